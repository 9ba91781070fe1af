// Stand-in for com.alipay.sdk.app.PayTask (the Alipay SDK's pay call), which no registry serves.
// A billing stand-in: no Alipay app, no payment. payV2 always answers unpaid (resultStatus other
// than "9000"); only a test's own call to setPaidForTest(true) makes it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paidForTest = false;

    public PayTask(Activity activity) {
    }

    /** For tests only: make the following payV2 calls answer paid (true) or unpaid (false). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (paidForTest) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", orderInfo);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "支付宝不可用，未支付");
            result.put("result", "");
        }
        return result;
    }
}
