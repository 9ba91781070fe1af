package zalverio.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalverio.library.loader.ClickPosition;
import zalverio.library.nativead.NativeAdBase;
import zalverio.library.nativead.NativeRewardAd;
import zalverio.library.nativead.NativeVideoAd;

@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {
    private HttpServer server;
    private String base;
    /**
     * The handler runs on the HttpServer's thread, not the test's thread, so the list is
     * synchronized.
     */
    private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws Exception {
        // /a -> /b -> /final, /r/N -> /r/N+1 forever, /bad -> an ftp URL; anything else answers 200
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.add(path);
            String location = null;
            // Each /r/N redirects to /r/N+1 without end, so only a redirect limit ends the chain.
            if (path.startsWith("/r/")) location = base + "/r/" + (Integer.parseInt(path.substring(3)) + 1);
            if (path.equals("/a")) location = base + "/b";
            if (path.equals("/b")) location = base + "/final";
            if (path.equals("/bad")) location = "ftp://127.0.0.1/x";
            if (location != null) exchange.getResponseHeaders().set("Location", location);
            exchange.sendResponseHeaders(location != null ? 302 : 200, -1);
            exchange.close();
        });
        server.start();
        // base is set after start, but the handler reads it only when a request comes in, and no
        // test sends one before this point.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void urlMacrosPutTheClickIntoTheUrl() {
        String url = "http://a/c?p=[IT_CLK_PNT_DOWN_X,IT_CLK_PNT_DOWN_Y,IT_CLK_PNT_UP_X,IT_CLK_PNT_UP_Y]"
                + "&s=IT_CLK_PNT_DOWN_SX,IT_CLK_PNT_DOWN_SY,IT_CLK_PNT_UP_SX,IT_CLK_PNT_UP_SY";
        // Square brackets come out as lowercase %5b and %5d, while commas stay as they are.
        assertEquals("http://a/c?p=%5b1,2,3,4%5d&s=5,6,7,8",
                UrlMacros.replaceMacros(url, new ClickPosition(1, 2, 3, 4, 5, 6, 7, 8)));
        // A null click position fills every macro with 0.
        assertEquals("http://a/c?p=%5b0,0,0,0%5d&s=0,0,0,0", UrlMacros.replaceMacros(url, null));
        assertNull(UrlMacros.replaceMacros(null, null));
    }

    @Test
    public void adParserMakesEachKindOfAd() {
        NativeAdBase ad = AdParser.parseAd("{title:'T', url:'http://u', imageid:'i'}", false, false, false, 0);
        // assertSame on the class, not instanceof, so a subclass would fail here.
        assertSame(NativeAdBase.class, ad.getClass());
        assertEquals("T", ad.getTitle());
        assertEquals("http://u", ad.getAdUrl());

        String video = "{title:'V', uri:'http://v', adMaterialType:1, videoUrl:'http://v.mp4', skipTime:5}";
        NativeAdBase videoAd = AdParser.parseAd(video, false, false, false, 0);
        assertSame(NativeVideoAd.class, videoAd.getClass());
        assertEquals("http://v.mp4", ((NativeVideoAd) videoAd).getVideoUrl());

        NativeAdBase rewardAd = AdParser.parseAd(video, true, true, true, 3);
        assertSame(NativeRewardAd.class, rewardAd.getClass());
        // 5 comes from skipTime in the JSON, not from the 3 passed as the last argument.
        assertEquals(5, ((NativeRewardAd) rewardAd).getCloseSeconds());

        assertNull(AdParser.parseAd("", false, false, false, 0));
        // Empty or malformed input gives null instead of an exception.
        assertNull(AdParser.parseAd("not json", false, false, false, 0));
    }

    @Test
    public void resolveFinalUrlFollowsRedirectsUpToFive() {
        assertEquals(base + "/final", HttpUtil.resolveFinalUrl(base + "/a", "UA", 0));
        // After five redirects, /r/0 through /r/4, the sixth Location /r/5 is returned without
        // being requested, as the hit count of 5 confirms.
        assertEquals(base + "/r/5", HttpUtil.resolveFinalUrl(base + "/r/0", "UA", 0));
        assertEquals(5, hits.stream().filter(p -> p.startsWith("/r/")).count());
    }

    @Test
    public void fetchUrlFollowsOnlyValidLocationsUpToFive() {
        HttpUtil.fetchUrl(base + "/a", "UA", 0);
        assertEquals("[/a, /b, /final]", hits.toString());
        hits.clear();
        HttpUtil.fetchUrl(base + "/bad", "UA", 0);
        // A Location that is not http is not followed, so only /bad itself is requested.
        assertEquals(1, hits.size());
        hits.clear();
        HttpUtil.fetchUrl(base + "/r/0", "UA", 0);
        // The chain stops after five requests, /r/0 through /r/4.
        assertEquals(5, hits.size());
    }

    @Test
    public void systemPropertyFallsBackToItsDefault() {
        assertEquals("dflt", SystemPropertyUtil.getSystemProperty("no.such.property", "dflt"));
    }
}
