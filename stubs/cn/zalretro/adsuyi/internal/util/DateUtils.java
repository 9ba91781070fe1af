// Stand-in for the ADSuyi SDK's date helper (cn.zalretro.adsuyi.internal.util.DateUtils), which can't be had here.
// Written from its caller (ClickCacheManager).
package cn.zalretro.adsuyi.internal.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 今天的日期，yyyy-MM-dd
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
