/*
 * Wraps server endpoints for login, registration, calling, balance, history, recharge and payment,
 * one method each. Each method builds either a GET path with a query string or an OkHttp form
 * body, then passes it with the caller's callback to the get or post inherited from BaseService.
 * Every method has the same shape: the returned ReturnData only says whether building and
 * submitting threw, and the server's answer is left to the callback. Many requests read the stored
 * call key from CallBackPreferencesWrapper at call time, so whatever value is stored at that
 * moment is sent.
 */
package cn.solreren.services;

import okhttp3.FormBody;
import talvimex.sip.utils.CallBackPreferencesWrapper;

public class CallApiService extends BaseService {
    /**
     * Posts the credentials as form fields userid and passwd, plus os fixed to android; unlike
     * many requests here, no call key is added.
     */
    public ReturnData login2(String username,String password,HttpThirdApiResponseCallback callback){
        try{
            FormBody body = new FormBody.Builder().add("userid",username).add("passwd",password)
                    .add("os","android").build();
            post("/webapi/userlogin2020.jsp",body,callback);
        }
        catch (Exception ex){
            ex.printStackTrace();
            // Any exception thrown while building the body or inside post is caught and returned
            // as a FAIL result carrying its message, so callers must check the returned code
            // instead of catching.
            return new ReturnData(ErrorInfo.FAIL,ex.getMessage(),null);
        }
        // SUCCESS means only that the request reached post without an exception, not that the
        // server accepted the login.
        return new ReturnData(ErrorInfo.SUCCESS,null,null);
    }

    /**
     * Sends GET /user/index.do with m=geticode, the fixed agentid 121 and the stored call key;
     * unregister uses the same path with m=deleteuser.
     */
    public ReturnData getUnregisterCode(String userId,HttpThirdApiResponseCallback callback){
        try{
            // Values are inserted with %s exactly as given and nothing here URL-escapes them, so
            // callers must pass text that needs no escaping in a query string.
            String url = String.format("%s?m=geticode&userid=%s&agentid=%s&key=%s",
                    "/user/index.do",
                    userId,
                    "121",
                    CallBackPreferencesWrapper.getInstance().getPreferenceStringValue(CallBackPreferencesWrapper.PREF_CALL_KEY));
            get(url,callback);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return new ReturnData(ErrorInfo.FAIL,ex.getMessage(),null);
        }
        return new ReturnData(ErrorInfo.SUCCESS,null,null);
    }

    /**
     * Carries unregisterCode as icode, together with userid, agentid 121 and the stored call key,
     * to the path used by getUnregisterCode.
     */
    public ReturnData unregister(String userId,String unregisterCode,HttpThirdApiResponseCallback callback){
        try{
            String url = String.format("%s?m=deleteuser&userid=%s&icode=%s&agentid=%s&key=%s",
                    "/user/index.do",
                    userId,
                    unregisterCode,
                    "121",
                    CallBackPreferencesWrapper.getInstance().getPreferenceStringValue(CallBackPreferencesWrapper.PREF_CALL_KEY));
            get(url,callback);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return new ReturnData(ErrorInfo.FAIL,ex.getMessage(),null);
        }
        return new ReturnData(ErrorInfo.SUCCESS,null,null);
    }

    /**
     * Registers through a POST form: nickname is sent as suid, smsCode as icode and 121 as id, and
     * the key field is a signature derived from userId rather than the stored call key.
     */
    public ReturnData register(String userId,String password,String nickname,String smsCode
            ,HttpThirdApiResponseCallback callback){
        try{
            FormBody body = new FormBody.Builder().add("userid",userId).add("passwd",password)
                    .add("id","121")
                    .add("suid",nickname)
                    .add("icode",smsCode)
                    .add("key",CryptoTools.md5("YOUR_REGISTER_SIGN_KEY" + userId)).build();
            post("/webapi/usereg.jsp",body,callback);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return new ReturnData(ErrorInfo.FAIL,ex.getMessage(),null);
        }
        return new ReturnData(ErrorInfo.SUCCESS,null,null);
    }

    /**
     * Sends pnum as userid with agentid 121 to geticode.jsp; no key is attached, so this request
     * does not depend on the stored call key.
     */
    public ReturnData getCode(String pnum
            ,HttpThirdApiResponseCallback callback){
        try{
            String url = String.format("%s?userid=%s&agentid=%s",
                    "/webapi/geticode.jsp",
                    pnum,
                    "121");
            get(url,callback);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return new ReturnData(ErrorInfo.FAIL,ex.getMessage(),null);
        }
        return new ReturnData(ErrorInfo.SUCCESS,null,null);
    }

    /**
     * Sends userid, the called number and the stored call key to webcall2020.jsp; calledNumber
     * goes into the query unchanged, so any cleanup of the number is the caller's job.
     */
    public ReturnData webCall2020(String userName,String calledNumber
            ,HttpThirdApiResponseCallback callback){
        try{
            String url = String.format("%s?userid=%s&called=%s&key=%s",
                    "/webapi/webcall2020.jsp",
                    userName,
                    calledNumber,
                    CallBackPreferencesWrapper.getInstance().getPreferenceStringValue(CallBackPreferencesWrapper.PREF_CALL_KEY));
            get(url,callback);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return new ReturnData(ErrorInfo.FAIL,ex.getMessage(),null);
        }
        return new ReturnData(ErrorInfo.SUCCESS,null,null);
    }

    /**
     * Queries getmoney.jsp with a caller-chosen date value; getMoney sends this same request with
     * date fixed to r.
     */
    public ReturnData getBalance(String userId,String date
            ,HttpThirdApiResponseCallback callback){
        try{
            String url = String.format("%s?userid=%s&date=%s&key=%s",
                    "/webapi/getmoney.jsp",
                    userId,
                    date,
                    CallBackPreferencesWrapper.getInstance().getPreferenceStringValue(CallBackPreferencesWrapper.PREF_CALL_KEY));
            get(url,callback);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return new ReturnData(ErrorInfo.FAIL,ex.getMessage(),null);
        }
        return new ReturnData(ErrorInfo.SUCCESS,null,null);
    }

    /**
     * GETs listcdr.jsp with only userid and the stored call key.
     */
    public ReturnData getCallList(String userId
            ,HttpThirdApiResponseCallback callback){
        try{
            String url = String.format("%s?userid=%s&key=%s",
                    "/webapi/listcdr.jsp",
                    userId,
                    CallBackPreferencesWrapper.getInstance().getPreferenceStringValue(CallBackPreferencesWrapper.PREF_CALL_KEY));
            get(url,callback);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return new ReturnData(ErrorInfo.FAIL,ex.getMessage(),null);
        }
        return new ReturnData(ErrorInfo.SUCCESS,null,null);
    }

    /**
     * GETs paylist.jsp with userid and the call key; getRechargeList instead uses another path and
     * sends no user or key.
     */
    public ReturnData getRechargeLogList(String userId
            ,HttpThirdApiResponseCallback callback){
        try{
            String url = String.format("%s?userid=%s&key=%s",
                    "/webapi/paylist.jsp",
                    userId,
                    CallBackPreferencesWrapper.getInstance().getPreferenceStringValue(CallBackPreferencesWrapper.PREF_CALL_KEY));
            get(url,callback);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return new ReturnData(ErrorInfo.FAIL,ex.getMessage(),null);
        }
        return new ReturnData(ErrorInfo.SUCCESS,null,null);
    }

    /**
     * Uses operatype=1 on usermanager.jsp as a GET with userid, agentid 121 and key; changePwd
     * uses the same path with operatype=2 as a POST.
     */
    public ReturnData findPwd(String userId
            ,HttpThirdApiResponseCallback callback){
        try{
            String url = String.format("%s?operatype=1&userid=%s&agentid=%s&key=%s",
                    "/webapi/usermanager.jsp",
                    userId,
                    "121",
                    CallBackPreferencesWrapper.getInstance().getPreferenceStringValue(CallBackPreferencesWrapper.PREF_CALL_KEY));
            get(url,callback);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return new ReturnData(ErrorInfo.FAIL,ex.getMessage(),null);
        }
        return new ReturnData(ErrorInfo.SUCCESS,null,null);
    }

    /**
     * The arguments come old then new, while the form puts newPwd in passwd and oldPwd in
     * oldpasswd; swapping the arguments would swap what the server receives.
     */
    public ReturnData changePwd(String userId,String oldPwd,String newPwd
            ,HttpThirdApiResponseCallback callback){
        try{
            FormBody body = new FormBody.Builder().add("operatype","2").add("userid",userId)
                    .add("passwd",newPwd)
                    .add("oldpasswd",oldPwd)
                    .add("key",CallBackPreferencesWrapper.getInstance().getPreferenceStringValue(CallBackPreferencesWrapper.PREF_CALL_KEY)).build();
            post("/webapi/usermanager.jsp",body,callback);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return new ReturnData(ErrorInfo.FAIL,ex.getMessage(),null);
        }
        return new ReturnData(ErrorInfo.SUCCESS,null,null);
    }

    /**
     * The pattern is a single placeholder, so url is just the path: no query, no agentid and no
     * key.
     */
    public ReturnData getUpdate(HttpThirdApiResponseCallback callback){
        try{
            String url = String.format("%s",
                    "/webapi/updateinfo.xml");
            get(url,callback);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return new ReturnData(ErrorInfo.FAIL,ex.getMessage(),null);
        }
        return new ReturnData(ErrorInfo.SUCCESS,null,null);
    }

    /**
     * Calls userrechargeplan.do under /agentpoint/webapi with a=getlist and agentid 121, sending
     * no user or key.
     */
    public ReturnData getRechargeList(HttpThirdApiResponseCallback callback){
        try{
            String url = String.format("%s?a=getlist&agentid=%s",
                    "/agentpoint/webapi/userrechargeplan.do","121");
            get(url,callback);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return new ReturnData(ErrorInfo.FAIL,ex.getMessage(),null);
        }
        return new ReturnData(ErrorInfo.SUCCESS,null,null);
    }

    /**
     * Uses a=common on createrechargeorder.do and sends cnfId as planid, with no agentid or key.
     * quantity is formatted with %d, and a null Integer becomes the text null, giving
     * quantity=null.
     */
    public ReturnData genOrder(String userId,String type,Integer quantity,String cnfId
            ,HttpThirdApiResponseCallback callback){
        try{
            String url = String.format("%s?a=common&userid=%s&type=%s&quantity=%d&planid=%s",
                    "/agentpoint/webapi/createrechargeorder.do",
                    userId,
                    type,
                    quantity,
                    cnfId);
            get(url,callback);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return new ReturnData(ErrorInfo.FAIL,ex.getMessage(),null);
        }
        return new ReturnData(ErrorInfo.SUCCESS,null,null);
    }

    /**
     * Same endpoint as genOrder, but with a=weixin, the order_no and agentid 121;
     * getAlipayOrderInfo differs only in a=alipay.
     */
    public ReturnData getWxOrderInfo(String orderNo,HttpThirdApiResponseCallback callback){
        try{
            String url = String.format("%s?a=weixin&order_no=%s&agentid=%s",
                    "/agentpoint/webapi/createrechargeorder.do",orderNo,"121");
            get(url,callback);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return new ReturnData(ErrorInfo.FAIL,ex.getMessage(),null);
        }
        return new ReturnData(ErrorInfo.SUCCESS,null,null);
    }

    /**
     * Identical to getWxOrderInfo except that a is alipay.
     */
    public ReturnData getAlipayOrderInfo(String orderNo,HttpThirdApiResponseCallback callback){
        try{
            String url = String.format("%s?a=alipay&order_no=%s&agentid=%s",
                    "/agentpoint/webapi/createrechargeorder.do",orderNo,"121");
            get(url,callback);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return new ReturnData(ErrorInfo.FAIL,ex.getMessage(),null);
        }
        return new ReturnData(ErrorInfo.SUCCESS,null,null);
    }

    /**
     * Targets /user/shopapipayorder.do, adding m=pay before a=weixin; getShopAlipayOrderInfo
     * changes only a.
     */
    public ReturnData getShopWxOrderInfo(String orderNo,HttpThirdApiResponseCallback callback){
        try{
            String url = String.format("%s?m=pay&a=weixin&order_no=%s&agentid=%s",
                    "/user/shopapipayorder.do",orderNo,"121");
            get(url,callback);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return new ReturnData(ErrorInfo.FAIL,ex.getMessage(),null);
        }
        return new ReturnData(ErrorInfo.SUCCESS,null,null);
    }

    public ReturnData getShopAlipayOrderInfo(String orderNo,HttpThirdApiResponseCallback callback){
        try{
            String url = String.format("%s?m=pay&a=alipay&order_no=%s&agentid=%s",
                    "/user/shopapipayorder.do",orderNo,"121");
            get(url,callback);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return new ReturnData(ErrorInfo.FAIL,ex.getMessage(),null);
        }
        return new ReturnData(ErrorInfo.SUCCESS,null,null);
    }

    /**
     * The query is fixed inside the pattern, m=getappmodel with agentid 1, and only the path fills
     * %s.
     */
    public ReturnData getIndexTabs(HttpThirdApiResponseCallback callback){
        try{
            String url = String.format("%s?m=getappmodel&agentid=1",
                    "/commonaction.do");
            get(url,callback);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return new ReturnData(ErrorInfo.FAIL,ex.getMessage(),null);
        }
        return new ReturnData(ErrorInfo.SUCCESS,null,null);
    }

    /**
     * Equivalent to getBalance(userId, "r", callback): same path and parameters, with date fixed
     * to r.
     */
    public ReturnData getMoney(String userId
            ,HttpThirdApiResponseCallback callback){
        try{
            String url = String.format("%s?userid=%s&date=r&key=%s",
                    "/webapi/getmoney.jsp",
                    userId,
                    CallBackPreferencesWrapper.getInstance().getPreferenceStringValue(CallBackPreferencesWrapper.PREF_CALL_KEY));
            get(url,callback);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return new ReturnData(ErrorInfo.FAIL,ex.getMessage(),null);
        }
        return new ReturnData(ErrorInfo.SUCCESS,null,null);
    }

    /**
     * The path and its m=getadsetting query form the single format argument, so url is that string
     * unchanged; no key or agentid is sent.
     */
    public ReturnData getAdSetting(HttpThirdApiResponseCallback callback){
        try{
            String url = String.format("%s",
                    "/commonaction.do?m=getadsetting");
            get(url,callback);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return new ReturnData(ErrorInfo.FAIL,ex.getMessage(),null);
        }
        return new ReturnData(ErrorInfo.SUCCESS,null,null);
    }
}
