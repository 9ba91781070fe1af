// Stand-in for the device-data library's time helper (com.evromex.data.common.util.DateUtils), not available here;
// written from its caller AppUtils, which stamps each listed app with the current time (epoch ms).
package com.evromex.data.common.util;

public class DateUtils {
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
