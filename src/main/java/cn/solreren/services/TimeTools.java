package cn.solreren.services;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTools {

    /** "yyyy-MM-dd" 转为毫秒 */
    public static long getTime(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
    }

    public static String getDateTimeString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /** 刷新时间：刚刚、N分钟前、N小时前，再早显示日期时间 */
    public static String generateTimeStr(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 3600 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < 24 * 3600 * 1000L) {
            return diff / (3600 * 1000L) + "小时前";
        }
        return getDateTimeString(time);
    }
}
