// Stand-in for the ADSuyi ad-mediation SDK entry point (cn.zalretro.adsuyi.ADSuyiSdk), which can't be had here.
// Written from its callers (MyApplication, DatabaseManager): init keeps the application context; no network.
package cn.zalretro.adsuyi;

import android.content.Context;
import android.util.Log;

import cn.zalretro.adsuyi.config.ADSuyiInitConfig;

public class ADSuyiSdk {

    private static final ADSuyiSdk instance = new ADSuyiSdk();

    private Context context;

    public static ADSuyiSdk getInstance() {
        return instance;
    }

    public void init(Context context, ADSuyiInitConfig config) {
        this.context = context.getApplicationContext();
        Log.d("ADSuyiSdk", "init appId=" + config.getAppId());
    }

    public Context getContext() {
        return context;
    }
}
