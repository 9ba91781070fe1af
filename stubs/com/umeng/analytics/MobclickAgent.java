// Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent), which can't be had here.
// Written from its callers (MyApplication, ActivityLogin, ActivityRegister, ActivityUnregister, ActivityRecharge):
// logs each call, sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.d(TAG, "setPageCollectionMode " + mode);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        Log.d(TAG, "onEventObject " + eventId + " " + params);
    }

    public static void onProfileSignIn(String userId) {
        Log.d(TAG, "onProfileSignIn " + userId);
    }

    public static void onProfileSignOff() {
        Log.d(TAG, "onProfileSignOff");
    }
}
