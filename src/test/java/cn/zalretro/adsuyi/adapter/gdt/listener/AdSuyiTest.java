package cn.zalretro.adsuyi.adapter.gdt.listener;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.MediaEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiInterstitialAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiFullScreenVodAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdSuyiTest {

    /**
     * Callbacks are recorded in arrival order and compared as the list's toString.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The info passed to onAdReady. It is cast to ADSuyiInterstitialAdInfo to show it.
     */
    private ADSuyiAdInfo ready;
    private ADSuyiNativeAdInfo clicked;
    private List<ADSuyiNativeAdInfo> nativeAds;
    private ADSuyiError error;

    private final ADSuyiInterstitialAdListener interstitialListener = new ADSuyiInterstitialAdListener() {
        public void onAdReceive(ADSuyiAdInfo adInfo) { events.add("receive"); }
        public void onAdReady(ADSuyiAdInfo adInfo) { ready = adInfo; events.add("ready"); }
        public void onAdExpose(ADSuyiAdInfo adInfo) { events.add("expose"); }
        public void onAdClick(ADSuyiAdInfo adInfo) { events.add("click"); }
        public void onAdClose(ADSuyiAdInfo adInfo) { events.add("close"); }
        public void onAdFailed(ADSuyiError e) { error = e; events.add("failed"); }
    };

    @Test
    public void noAdReachesOnAdFailed() {
        GdtInterstitialAdListener listener = new GdtInterstitialAdListener("gdt-pos", interstitialListener);
        // onNoAD becomes onAdFailed. It keeps the code 5004, and the message names "gdt", the
        // position and the platform's own text.
        listener.onNoAD(new AdError(5004, "没有广告"));
        assertEquals("[failed]", events.toString());
        assertEquals(5004, error.getCode());
        assertTrue(error.getError(), error.getError().contains("gdt") && error.getError().contains("gdt-pos")
                && error.getError().contains("没有广告"));
    }

    @Test
    public void interstitialShowsOnceAndIsSilentAfterRelease() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GdtInterstitialAdListener listener = new GdtInterstitialAdListener("gdt-pos", interstitialListener);
        // The ad is set before onADReceive so that the info given to onAdReady can show it.
        listener.setInterstitialAd(new UnifiedInterstitialAD(activity, "gdt-pos", listener));
        // One onADReceive produces both receive and ready.
        listener.onADReceive();
        ((ADSuyiInterstitialAdInfo) ready).showInterstitial(activity);
        ((ADSuyiInterstitialAdInfo) ready).showInterstitial(activity);
        listener.onADClicked();
        listener.onADClosed();
        // Two showInterstitial calls give a single expose.
        assertEquals("[receive, ready, expose, click, close]", events.toString());

        // After release, late clicks and no-ad reports are dropped, so the count stays at 5.
        listener.release();
        listener.onADClicked();
        listener.onNoAD(new AdError(1, "late"));
        assertEquals(5, events.size());
    }

    @Test
    public void videoInterstitialClosesOnlyWhenClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GdtInterstitialAdListener listener = new GdtInterstitialAdListener("gdt-pos", interstitialListener);
        listener.setInterstitialAd(new UnifiedInterstitialAD(activity, "gdt-pos", listener) {
            // With the pattern type forced to 2, close must still come only from onADClosed.
            public int getAdPatternType() { return 2; }
        });
        listener.onADReceive();
        ((ADSuyiInterstitialAdInfo) ready).showInterstitial(activity);
        listener.onADClosed();
        // The same order as the plain interstitial, without the click.
        assertEquals("[receive, ready, expose, close]", events.toString());
    }

    @Test
    public void fullScreenVideoClosesOnlyWhenClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GdtFullScreenVodAdListener listener = new GdtFullScreenVodAdListener("gdt-pos", new ADSuyiFullScreenVodAdListener() {
            public void onAdReceive(ADSuyiAdInfo adInfo) { }
            public void onVideoCache(ADSuyiAdInfo adInfo) { }
            public void onAdExpose(ADSuyiAdInfo adInfo) { events.add("expose"); }
            public void onAdClick(ADSuyiAdInfo adInfo) { }
            public void onAdClose(ADSuyiAdInfo adInfo) { events.add("close"); }
            public void onVideoComplete(ADSuyiAdInfo adInfo) { events.add("complete"); }
            public void onVideoError(ADSuyiAdInfo adInfo, ADSuyiError e) { }
            public void onAdFailed(ADSuyiError e) { }
        });
        UnifiedInterstitialAD ad = new UnifiedInterstitialAD(activity, "gdt-pos", listener);
        listener.setInterstitialAd(ad);
        listener.onADReceive();
        // close must arrive last, after complete, and only once onADClosed is called.
        ad.show(activity);
        listener.onADClosed();
        assertEquals("[expose, complete, close]", events.toString());
    }

    @Test
    public void expressAdEventsReachTheInfoOfTheirView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GdtNativeExpressAdListener listener = new GdtNativeExpressAdListener("pos", "gdt-pos", new ADSuyiNativeAdListener() {
            public void onAdReceive(List<ADSuyiNativeAdInfo> adInfoList) { nativeAds = adInfoList; }
            public void onAdExpose(ADSuyiNativeAdInfo adInfo) { events.add("expose"); }
            public void onAdClick(ADSuyiNativeAdInfo adInfo) { clicked = adInfo; events.add("click"); }
            public void onAdClose(ADSuyiNativeAdInfo adInfo) { events.add("close"); }
            public void onRenderFailed(ADSuyiNativeAdInfo adInfo, ADSuyiError e) { events.add("renderFailed"); }
            public void onAdFailed(ADSuyiError e) { events.add("failed"); }
        });
        NativeExpressADView first = new NativeExpressADView(activity);
        NativeExpressADView second = new NativeExpressADView(activity);
        // Each loaded view gets its own info, in list order.
        listener.onADLoaded(Arrays.asList(first, second));
        // A click on the second view must reach the info at index 1.
        listener.onADClicked(second);
        // Exposure of a view that was never loaded is ignored.
        listener.onADExposure(new NativeExpressADView(activity));
        assertEquals("[click]", events.toString());
        assertSame(nativeAds.get(1), clicked);

        // An empty list reports a failure instead of an empty onAdReceive.
        listener.onADLoaded(new ArrayList<NativeExpressADView>());
        assertEquals("[click, failed]", events.toString());
    }

    @Test
    public void express2ReportsFailureWhenNoAdRenders() {
        GdtNativeExpress2AdListener listener = new GdtNativeExpress2AdListener("pos", "gdt-pos", new ADSuyiNativeAdListener() {
            public void onAdReceive(List<ADSuyiNativeAdInfo> adInfoList) { events.add("receive"); }
            public void onAdExpose(ADSuyiNativeAdInfo adInfo) { }
            public void onAdClick(ADSuyiNativeAdInfo adInfo) { }
            public void onAdClose(ADSuyiNativeAdInfo adInfo) { }
            public void onRenderFailed(ADSuyiNativeAdInfo adInfo, ADSuyiError e) { }
            public void onAdFailed(ADSuyiError e) { events.add("failed"); }
        });
        // A stub whose render always calls back onRenderFail.
        NativeExpressADData2 failing = new NativeExpressADData2() {
            AdEventListener adListener;
            public void setAdEventListener(AdEventListener l) { adListener = l; }
            public void setMediaListener(MediaEventListener l) { }
            public void render() { adListener.onRenderFail(); }
            // Never reached in a way that matters, because render fails before any view is needed.
            public View getAdView() { return null; }
            public boolean isVideoAd() { return false; }
            public void destroy() { }
        };
        // The same failing ad twice. When no ad renders, receive must not fire and failure is
        // reported once.
        listener.onLoadSuccess(Arrays.asList(failing, failing));
        assertEquals("[failed]", events.toString());
    }
}
