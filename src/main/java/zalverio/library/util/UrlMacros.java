/*
 * Fills placeholder tokens in tracking URLs with click coordinates and with the event time.
 */
package zalverio.library.util;

import zalverio.library.loader.ClickPosition;

/**
 * 宏替换
 */
public class UrlMacros {
    public static String replaceMacros(String url, ClickPosition clickPosition) {
        if (clickPosition == null) {
            // With no ClickPosition, every coordinate token becomes "0".
            return replaceClickMacros(url, 0, 0, 0, 0, 0, 0, 0, 0);
        } else {
            return replaceClickMacros(url, clickPosition.getDownX(), clickPosition.getDownY(),
                    clickPosition.getUpX(), clickPosition.getUpY(),
                    clickPosition.getDownSX(), clickPosition.getDownSY(),
                    clickPosition.getUpSX(), clickPosition.getUpSY());
        }
    }

    public static String replaceClickMacros(String url, int downX, int downY, int upX, int upY,
                                            int downSX, int downSY, int upSX, int upSY) {
        if (url == null) return null;
        try {
            // No token is a substring of another, so the order of these replacements does not
            // change the result; with downX 120, "x=IT_CLK_PNT_DOWN_X" becomes "x=120".
            url = url.replace("IT_CLK_PNT_DOWN_X", downX + "");
            url = url.replace("IT_CLK_PNT_DOWN_SX", downSX + "");
            url = url.replace("IT_CLK_PNT_DOWN_Y", downY + "");
            url = url.replace("IT_CLK_PNT_DOWN_SY", downSY + "");
            url = url.replace("IT_CLK_PNT_UP_X", upX + "");
            url = url.replace("IT_CLK_PNT_UP_SX", upSX + "");
            url = url.replace("IT_CLK_PNT_UP_Y", upY + "");
            url = url.replace("IT_CLK_PNT_UP_SY", upSY + "");
            // Brackets are percent-encoded after substitution, so "a[b]" becomes "a%5bb%5d".
            url = url.replace("[", "%5b");
            url = url.replace("]", "%5d");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String replaceTimeMacro(String url) {
        try {
            // The time is in whole seconds since the epoch. A null url causes a
            // NullPointerException, which is caught, and null is returned.
            url = url.replace("EVENT_TIME", System.currentTimeMillis() / 1000 + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
}
