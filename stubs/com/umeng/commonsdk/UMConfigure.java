// Stand-in for the Umeng analytics SDK setup (com.umeng.commonsdk.UMConfigure), which can't be had here.
// Written from its caller (MyApplication): logs each call, sends nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        // pushSecret is ignored here; Umeng's own init keeps it for push.
        Log.d("UMConfigure", "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }

    public static void setProcessEvent(boolean enable) {
        Log.d("UMConfigure", "setProcessEvent " + enable);
    }
}
