// Stand-in for the admobile ad library's URL check (zalverio.library.net.UrlValidator), not available here;
// written from its caller HttpUtil, which asks whether a redirect's Location is a URL it can follow.
package zalverio.library.net;

import android.text.TextUtils;

public class UrlValidator {
    public static boolean isValid(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
