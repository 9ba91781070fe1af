/*
 * Issues GET requests and follows 301, 302 and 303 redirects by hand, because openConnection turns
 * off automatic redirects. fetchUrl only triggers the requests and discards any body, while
 * resolveFinalUrl returns the last URL it reached. Both methods recurse with reCount + 1 and
 * disconnect in finally. HTTPS connections take their hostname verifier and socket factory from
 * the SslManager singleton.
 */
package zalverio.library.util;

import zalverio.library.net.SslManager;
import zalverio.library.net.UrlValidator;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * http请求工具类
 */

public class HttpUtil {

    /**
     * 请求链接，最多跟随5次重定向
     */
    public static void fetchUrl(String url, String userAgent, int reCount) {
        // Called with reCount 0, at most five requests run: the first one plus four redirects.
        if (reCount >= 5) return;
        InputStream is = null;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = openConnection(url, userAgent);
            int code = urlConnection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == code) {
                is = urlConnection.getInputStream();
            } else if (isRedirectCode(code)) {
                // The Location header is resolved against the connection's current URL, so a
                // relative value such as "/next" becomes absolute. Only locations accepted by
                // UrlValidator are followed.
                String location = new URL(urlConnection.getURL(), urlConnection.getHeaderField("Location")).toString();
                if (UrlValidator.isValid(location)) {
                    fetchUrl(location, userAgent, reCount + 1);
                }
            } else {
                is = urlConnection.getErrorStream();
            }
        } catch (Throwable e) {
        } finally {
            // The nested redirect call runs before this finally block, so the outer connection
            // stays open until the whole chain returns.
            closeConnection(urlConnection);
            closeQuietly(is);
        }
    }

    /**
     * 获取最终需要请求的链接
     */
    public static String resolveFinalUrl(String url, String userAgent, int reCount) {
        // At the hop limit, the current URL is returned without another request.
        if (reCount >= 5) return url;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = openConnection(url, userAgent);
            int code = urlConnection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == code) {
                return url;
            } else if (isRedirectCode(code)) {
                String location = urlConnection.getHeaderField("Location");
                return HttpUtil.resolveFinalUrl(new URL(urlConnection.getURL(), location).toString(), userAgent, reCount + 1);
            } else {
                return url;
            }
        } catch (Throwable e) {
            // Any failure returns the URL reached so far instead of propagating.
            return url;
        } finally {
            closeConnection(urlConnection);
        }
    }

    /**
     * Only builds and configures the connection; no network traffic happens until the caller asks
     * for the response code. Connect and read timeouts are 3000 ms each.
     */
    private static HttpURLConnection openConnection(String urlStr, String userAgent) throws IOException {
        HttpURLConnection httpURLConnection;
        URL url = new URL(urlStr);
        if (urlStr != null && urlStr.startsWith("https://")) {
            httpURLConnection = (HttpsURLConnection) url.openConnection();
            ((HttpsURLConnection) httpURLConnection).setHostnameVerifier(SslManager.getInstance().getHostnameVerifier());
            ((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(SslManager.getInstance().getSSLSocketFactory());
        } else {
            httpURLConnection = (HttpURLConnection) url.openConnection();
        }
        httpURLConnection.setRequestProperty("accept", "*/*");
        httpURLConnection.setRequestProperty("connection", "Keep-Alive");
        if (!TextUtils.isEmpty(userAgent))
            httpURLConnection.setRequestProperty("User-Agent", userAgent);
        httpURLConnection.setRequestMethod("GET");
        httpURLConnection.setConnectTimeout(3000);
        httpURLConnection.setReadTimeout(3000);
        httpURLConnection.setUseCaches(false);
        // Automatic redirects are off so the callers can count hops themselves.
        httpURLConnection.setInstanceFollowRedirects(false);
        return httpURLConnection;
    }

    private static void closeConnection(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes each non-null item and logs any failure, so one failing close does not stop the rest.
     */
    private static void closeQuietly(Closeable... closeables) {
        if (closeables != null && closeables.length > 0) {
            for (int i = 0; i < closeables.length; i++) {
                Closeable closeable = closeables[i];
                if (closeable != null) {
                    try {
                        closeable.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Only 301, 302 and 303 count as redirects; other 3xx codes fall through to the non-redirect
     * branch.
     */
    private static boolean isRedirectCode(int code) {
        return HttpURLConnection.HTTP_MOVED_PERM == code || HttpURLConnection.HTTP_MOVED_TEMP == code || HttpURLConnection.HTTP_SEE_OTHER == code;
    }
}
