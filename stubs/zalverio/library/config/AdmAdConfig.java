// Stand-in for the admobile ad library's settings (zalverio.library.config.AdmAdConfig), which can't be had here.
// Written from its callers (ToastUtil, NetworkState): it keeps the context the host gives it at init.
package zalverio.library.config;

import android.content.Context;

public class AdmAdConfig {

    private static final AdmAdConfig instance = new AdmAdConfig();

    private Context context;

    public static AdmAdConfig getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
