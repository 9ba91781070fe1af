// Stand-in for the ADSuyi SDK's log helper (cn.zalretro.adsuyi.util.ADSuyiLogUtil), which can't be had here. Written from its callers.
package cn.zalretro.adsuyi.util;

import android.util.Log;

public class ADSuyiLogUtil {

    public static void d(String message) {
        Log.d("ADSuyi", message);
    }
}
