// Stand-in for the device-data library's context holder (com.evromex.data.core.context.AppContextHolder), not available here;
// written from its callers in com.evromex.data.device.provider: it holds the host's context, set by the host at start.
package com.evromex.data.core.context;

import android.content.Context;

public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private Context context;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
