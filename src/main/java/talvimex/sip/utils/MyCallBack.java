/*
 * Implements the callback service's operations: placing a callback call, fetching the account
 * balance and looking up where a number is registered. call and getBalance get the server address
 * from getMainUrl and pass their parameters to the inherited native interface. They run the reply
 * through parseHtml and return a user-facing message rather than throwing. Account data such as
 * the own phone number, area code, caller-ID choice and last request hash comes from the shared
 * CallBackPreferencesWrapper singleton.
 */
package talvimex.sip.utils;

import android.content.ContentValues;

import cn.solreren.hidecall.R;
import cn.solreren.services.CryptoTools;

import talvimex.sip.db.DBAdapter;
import talvimex.sip.ui.MyApplication;

public class MyCallBack extends AbstractCallBack {
    @Override
    public String getMainUrl() {
        String url = CallBackPreferencesWrapper.getInstance()
                .getPreferenceStringValue(CallBackPreferencesWrapper.PREF_MAIN_URL_KEY);
        if (StringTools.isNull(url)) {
            INativeInterface nativeInterface = new INativeInterface();
            url = nativeInterface.getUrl(CryptoTools.md5(MyApplication.getInstance().getCertInfo()));
        }else {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
        }
        return url;
    }

    @Override
    public String call(String number) {
        number = StringTools.convertToCallPhoneNumber(number);
        if (StringTools.isNull(number)) {
            return context.getString(R.string.call_param_null);
        }
        // Five to eight digits are taken as a local number without an area code, so 12345678 with
        // stored area code 010 becomes 01012345678.
        if (number.length() > 4 && number.length() < 9) {
            String sub_local_area_code = CallBackPreferencesWrapper.getInstance()
                    .getPreferenceStringValue(CallBackPreferencesWrapper.PREF_AREA_CODE_KEY);
            number = sub_local_area_code + number;
        }
        String last_call_md5 = CallBackPreferencesWrapper.getInstance()
                .getPreferenceStringValue(CallBackPreferencesWrapper.PREF_CALL_MD5_KEY);
        // The hash of own number, callee and current millisecond is compared with the one saved by
        // the previous call. It is then stored and sent along with this request.
        String md5 = CryptoTools.md5(CallBackPreferencesWrapper.getInstance()
                .getPhoneNumber() + number + System.currentTimeMillis());
        if (md5.equals(last_call_md5)) {
            return context.getString(R.string.call_fail, "该号码被过于频繁呼叫");
        }
        CallBackPreferencesWrapper.getInstance().setPreferenceStringValue(
                CallBackPreferencesWrapper.PREF_CALL_MD5_KEY, md5);

        String tc = CallBackPreferencesWrapper.getInstance()
                .getPreferenceStringValue(CallBackPreferencesWrapper.PREF_CHOOSE_TC_KEY);
        // The caller-ID choice picks the prefix. An empty prefix, or one the number already starts
        // with, leaves the number unchanged, so the prefix is never doubled.
        if (tc.equals(CallBackPreferencesWrapper.TC_SHOW)) {
            if (!StringTools.isNull(CallBackPreferencesWrapper.TC_PREFIX_SHOW)
                    && !number.startsWith(CallBackPreferencesWrapper.TC_PREFIX_SHOW)) {
                number = CallBackPreferencesWrapper.TC_PREFIX_SHOW + number;
            }
        } else {
            if (!StringTools.isNull(CallBackPreferencesWrapper.TC_PREFIX_HIDE)
                    && !number.startsWith(CallBackPreferencesWrapper.TC_PREFIX_HIDE)) {
                number = CallBackPreferencesWrapper.TC_PREFIX_HIDE + number;
            }
        }
        String ret = parseHtml(iNative.makeCall(getMainUrl(), CallBackPreferencesWrapper
                .getInstance().getPhoneNumber(), number, md5, CryptoTools
                .md5(MyApplication.getInstance().getCertInfo())));
        if (ret == null) {
            return context.getString(R.string.call_http_get_error);
        }
        // trim strips only characters up to U+0020, so the BOM survives for the check below. Any
        // other reply text is shown inside the failure message.
        ret = ret.trim();
        // the response starts with a byte order mark
        if (ret.startsWith("\ufeff1")) {
            return context.getString(R.string.call_success);
        }
        return context.getString(R.string.call_fail, ret);
    }

    @Override
    public String getBalance(String number) {
        if (StringTools.isNull(number)) {
            return context.getString(R.string.get_balance_param_null);
        }
        String ret = parseHtml(iNative.getBalance(getMainUrl(), number,
                CryptoTools.md5(MyApplication.getInstance().getCertInfo())));
        if (ret == null) {
            return context.getString(R.string.get_balance_http_get_error);
        }
        // A Ret of 0 means success. Any other reply, including one without a Ret tag, yields the
        // fixed fallback 0元|无.
        String error = StringTools.getValue(ret, "<Ret>", "</Ret>");
        if (!StringTools.isNull(error)) {
            if (error.equals("0")) {
                String bal = StringTools.getValue(ret, "<Val>", "</Val>");
                String valid = StringTools.getValue(ret, "<valid>", "</valid>");
                // Truncates to two decimals without rounding: 12.3456 (point at 2, length 7 > 4)
                // becomes 12.34, while 12.3 is kept as is.
                int pot = bal.indexOf(".");
                if (pot > -1) {
                    if (bal.length() > (pot + 2)) {
                        bal = bal.substring(0, pot + 3);
                    }
                }
                return bal + "元|" + valid;
            }
        }
        return "0元|无";
    }

    @Override
    public String getLocal(String number) {
        if (StringTools.isNull(number)) {
            return "";
        }
        // Every failure, including any exception, returns an empty string. So does a reply with
        // neither an error nor an OK status.
        String prefix = number;
        // 先从本地数据库找，如果找不到再到网上找
        try {
            String local_result = "";
            DBAdapter dbAdapter = new DBAdapter(context);
            dbAdapter.open();

            // The cache key is the first seven digits of a mobile number. For a 0-led number
            // longer than eight digits it is the four-digit area code, then three, so 01012345678
            // tries 0101, then 010. Other numbers go straight to the web lookup.
            if (StringTools.isChinaMobilePhoneNumber(number)) {
                prefix = number.substring(0, 7);
                local_result = dbAdapter.getLocal(prefix);
            } else if (number.startsWith("0")) {
                if (number.length() > 8) {
                    prefix = number.substring(0, 4);
                    local_result = dbAdapter.getLocal(prefix);
                    if (StringTools.isNull(local_result)) {
                        prefix = prefix.substring(0, 3);
                        local_result = dbAdapter.getLocal(prefix);
                    }
                }
            }

            dbAdapter.close();

            // 数据库中已经请求过该号码的归属地，不必再次刷新
            if (!StringTools.isNull(local_result)) {
                return local_result;
            }
            String url = String
                    .format("http://life.tenpay.com/cgi-bin/mobile/MobileQueryAttribution.cgi?chgmobile=%s", number);
            // The reply is decoded as GB2312.
            String ret = parseHtml(INativeInterface.doGet(url, ConstValues.GB2312));
            if (ret == null) {
                return "";
            }
            ret = ret.trim();
            if (ret.indexOf("<retmsg>error</retmsg>") > -1) {
                return "";
            }
            if (ret.indexOf("<retmsg>OK</retmsg>") > -1) {
                String province = StringTools.getValue(ret, "<province>",
                        "</province>");
                String city = StringTools.getValue(ret, "<city>", "</city>");
                String supplier = StringTools.getValue(ret, "<supplier>",
                        "</supplier>");
                // 存入数据库
                dbAdapter.open();
                // Saved under the prefix left from the lookup, e.g. 1381234 or 010, so later
                // numbers sharing it are answered from the database. The stored value is province,
                // city and carrier run together.
                ContentValues value = new ContentValues();
                if (StringTools.isChinaMobilePhoneNumber(prefix)) {
                    prefix = prefix.substring(0, 7);
                } else if (prefix.startsWith("0")) {
                    if (prefix.length() > 8) {
                        prefix = prefix.substring(0, 4);
                    }
                }
                value.put(DBAdapter.local_projection[1], prefix);
                value.put(DBAdapter.local_projection[2],
                        province + city + supplier);
                dbAdapter.insertLocal(value);
                dbAdapter.close();
                return province + city + supplier;
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

}
