/*
 * Shows a short toast with AdmAdConfig's context, doing nothing when the context is null or the
 * text is empty. Only on API level 25 (N_MR1) does it go through ToastCompat's wrapped handler;
 * other levels use a plain Toast. Any exception is logged.
 */
package zalverio.library.util;

import zalverio.library.config.AdmAdConfig;

import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 适配toast
 */
public class ToastUtil {
    public static void showToast(String msg) {
        if (AdmAdConfig.getInstance().getContext() == null || TextUtils.isEmpty(msg))
            return;
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                ToastCompat.showCompatToast(AdmAdConfig.getInstance().getContext(), msg, Toast.LENGTH_SHORT);
            } else {
                Toast.makeText(AdmAdConfig.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
