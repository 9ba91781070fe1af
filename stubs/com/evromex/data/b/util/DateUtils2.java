// Stand-in for the device-data library's time helper (com.evromex.data.b.util.DateUtils2), not available here;
// written from its caller AppUtils, which stamps each listed app with the current time (epoch ms).
package com.evromex.data.b.util;

public class DateUtils2 {
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
