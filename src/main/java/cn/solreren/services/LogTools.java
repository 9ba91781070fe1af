/*
 * Prints timestamped lines to standard output, with the time formatted by TimeTools. The three
 * levels use the same format, so the printed line doesn't show which level was called.
 */
package cn.solreren.services;

public class LogTools {
    
    public static void debug(Class<?> clazz, String info) {
        long currentTime = System.currentTimeMillis();
        System.out.println(String.format("%s 信息：%s。", TimeTools.getDateTimeString(currentTime), info));
    }

    public static void info(Class<?> clazz, String info) {
        long currentTime = System.currentTimeMillis();
        System.out.println(String.format("%s 信息：%s。", TimeTools.getDateTimeString(currentTime), info));
    }

    public static void error(Class<?> clazz, String info) {
        long currentTime = System.currentTimeMillis();
        System.out.println(String.format("%s 信息：%s。", TimeTools.getDateTimeString(currentTime), info));
    }

}
