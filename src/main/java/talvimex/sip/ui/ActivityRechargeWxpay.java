/*
 * Lets the user type a recharge sum in yuan and starts a WeChat Pay payment for it. The click
 * handler checks the entry and converts it to fen. payV2 then chains two server calls: genOrder
 * creates an order and returns its id in "datas", and getWxOrderInfo returns the prepay fields,
 * which are copied into a PayReq and sent through the IWXAPI created in onCreate. Each server
 * reply is parsed on the UI thread via runOnUiThread. A status of 1 is the only value that moves
 * the chain forward; any other status shows the server's msg in a toast and stops.
 */
package talvimex.sip.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.solreren.hidecall.R;
import cn.solreren.services.CallApiService;
import cn.solreren.services.GsonTools;
import cn.solreren.services.HttpThirdApiResponseCallback;
import cn.solreren.services.LogTools;
import cn.solreren.services.ReturnData;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.StringTools;

public class ActivityRechargeWxpay extends MyBaseActivity implements android.view.View.OnClickListener {

    /**
     * One service instance makes both chained calls in payV2.
     */
    private CallApiService mCallApiService = new CallApiService();
    private EditText etAmount;
    /**
     * Created in onCreate without an app id; an id is registered only just before each payment
     * request is sent.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_wxpay);
        viewInit();

        // Runs in onCreate, so it is set before any click can reach payV2, which dereferences api
        // inside the nested callback.
        api = WXAPIFactory.createWXAPI(this, null);
    }

    @Override
    protected void viewInit() {
        super.viewInit();
        showBackButton();
        setMyTitle("微信充值");
        // onClick reads this field's text as a decimal yuan amount.
        etAmount = (EditText)findViewById(R.id.et_amount);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok : {
                String strAmount = etAmount.getText().toString();
                // An empty entry shows a dialog and returns focus to the field without calling the
                // server.
                if (StringTools.isNull(strAmount)) {
                    TalvimexDialog talvimexDialog = new TalvimexDialog(this, null, getString(R.string.recharge_dg_title),
                            "充值金额不能为空！", true, false, false);
                    talvimexDialog.show();
                    etAmount.requestFocus();
                    return;
                }
                // Starts at 0 so that a parse failure, swallowed by the empty catch, falls through
                // to the <= 0 check below.
                Integer amount = 0;
                try {
                    // Converts yuan to fen, rounded to the nearest fen. For example, "5.5" gives
                    // 550. "0.004" gives 0.4, which rounds to 0 and is rejected, and "-1" gives
                    // -100, which is also rejected.
                    amount = (int) Math.round(Double.parseDouble(strAmount) * 100);
                } catch (Exception ex) {}
                // This one check rejects non-numeric text, zero, negatives and amounts below one
                // fen.
                if (amount <= 0) {
                    TalvimexDialog talvimexDialog = new TalvimexDialog(this, null, getString(R.string.recharge_dg_title),
                            "充值金额不能小于1！", true, false, false);
                    talvimexDialog.show();
                    etAmount.requestFocus();
                    return;
                }
                payV2(amount);
            } break;
        }
    }

    /////////////////// 务必注意，微信支付以“分”为单位。而阿里支付以“元”为单位。//////////////
    public void payV2(final int amount) {
        // Order type "5" carries the amount in fen and an empty package id. The ReturnData
        // overload of the callback is empty, so only the string reply moves the flow on.
        mCallApiService.genOrder(CallBackPreferencesWrapper.getInstance().getPhoneNumber(), "5",
                amount, "", new HttpThirdApiResponseCallback() {
                    @Override
                    public void apiResponse(String requestTag, String responseString) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Parsing runs on the UI thread because its result feeds toasts
                                // and the WeChat SDK call.
                                JsonObject oRet = (JsonObject) GsonTools.fromJson(responseString, JsonObject.class);
                                Integer status = GsonTools.parseJsonNodeAsInt(oRet, "status");
                                String msg = GsonTools.parseJsonNodeAsString(oRet, "msg");
                                if (status != null && status.equals(1)) {
                                    // On success, "datas" holds only the new order id as a string,
                                    // and that id is passed to the next request.
                                    String orderId = GsonTools.parseJsonNodeAsString(oRet, "datas");

                                    //向后台请求应用下单
                                    mCallApiService.getWxOrderInfo(orderId, new HttpThirdApiResponseCallback() {
                                                @Override
                                                public void apiResponse(String requestTag, final String responseString) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // These inner variables shadow the outer oRet,
                                                            // status and msg. In this reply, "datas" is an
                                                            // object of prepay fields.
                                                            JsonObject oRet = (JsonObject) GsonTools.fromJson(responseString, JsonObject.class);
                                                            JsonObject datas = GsonTools.parseJsonNodeAsObject(oRet, "datas");
                                                            Integer status = GsonTools.parseJsonNodeAsInt(oRet, "status");
                                                            String msg = GsonTools.parseJsonNodeAsString(oRet, "msg");
                                                            if (status != null && status.equals(1)) {
                                                                String appid = GsonTools.parseJsonNodeAsString(datas, "appid");
                                                                String partnerid = GsonTools.parseJsonNodeAsString(datas, "partnerid");
                                                                String prepayid = GsonTools.parseJsonNodeAsString(datas, "prepayid");
                                                                String noncestr = GsonTools.parseJsonNodeAsString(datas, "noncestr");
                                                                String timestamp = GsonTools.parseJsonNodeAsString(datas, "timestamp");
                                                                String pkg = GsonTools.parseJsonNodeAsString(datas, "package");
                                                                String sign = GsonTools.parseJsonNodeAsString(datas, "sign");
                                                                // When the package field is missing, it falls back
                                                                // to the fixed value "Sign=WXPay".
                                                                if (StringTools.isNull(pkg)) pkg = "Sign=WXPay";

                                                                // Registers the id stored under PREF_WX_APP_ID,
                                                                // which ActivityRecharges.wxPay writes from a prepay
                                                                // reply; req.appId below is still taken from this
                                                                // reply.
                                                                api.registerApp(CallBackPreferencesWrapper.getInstance().getPreferenceStringValue("PREF_WX_APP_ID"));

                                                                PayReq req = new PayReq();
                                                                req.appId = appid;
                                                                req.partnerId = partnerid;
                                                                req.prepayId = prepayid;
                                                                req.nonceStr = noncestr;
                                                                req.timeStamp = timestamp;
                                                                req.packageValue = pkg;
                                                                req.sign = sign;

                                                                // Logs the whole request, including its sign field.
                                                                LogTools.info(ActivityRechargeWxpay.class, "req:" + GsonTools.toJson(req));
                                                                // sendReq only dispatches the request; nothing in
                                                                // this class waits for or reads the payment outcome.
                                                                api.sendReq(req);
                                                            } else {
                                                                Toast.makeText(ActivityRechargeWxpay.this, "统一下单失败：" + msg, Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void apiResponse(String requestTag, ReturnData rd) {

                                                }
                                            }
                                    );
                                } else {
                                    // Order creation failed, so the chain stops here and the
                                    // server's msg is shown.
                                    Toast.makeText(ActivityRechargeWxpay.this, "生成订单失败：" + msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void apiResponse(String requestTag, ReturnData rd) {

                    }
                }
        );
    }
}
