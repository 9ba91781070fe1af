// Stand-in for the admobile ad library's SSL settings (zalverio.library.net.SslManager), not available here;
// written from its caller HttpUtil: it hands out the platform's default verifier and socket factory.
package zalverio.library.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class SslManager {
    private static final SslManager INSTANCE = new SslManager();

    public static SslManager getInstance() {
        return INSTANCE;
    }

    public HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
