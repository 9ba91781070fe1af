// Stand-in for the device-data library's logger (com.evromex.data.device.Logger), not available here;
// written from its callers in com.evromex.data.device.provider: one line to the Android log.
package com.evromex.data.device;

import android.util.Log;

public class Logger {
    public static void log(String msg) {
        Log.d("DeviceData", String.valueOf(msg));
    }
}
