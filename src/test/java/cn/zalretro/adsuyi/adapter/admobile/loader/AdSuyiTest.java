package cn.zalretro.adsuyi.adapter.admobile.loader;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiRewardVodAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiRewardVodAdListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdSuyiTest {

    /**
     * Callbacks are recorded in arrival order and compared as the list's toString.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set by onAdReceive. The test shows the video through it.
     */
    private ADSuyiRewardVodAdInfo rewardVod;
    private List<ADSuyiNativeAdInfo> nativeAds;
    /**
     * Holds the error from the last onAdFailed.
     */
    private ADSuyiError error;

    private final ADSuyiRewardVodAdListener rewardListener = new ADSuyiRewardVodAdListener() {
        public void onAdReceive(ADSuyiRewardVodAdInfo adInfo) { rewardVod = adInfo; events.add("receive"); }
        public void onVideoCache(ADSuyiRewardVodAdInfo adInfo) { events.add("cache"); }
        public void onAdExpose(ADSuyiRewardVodAdInfo adInfo) { events.add("expose"); }
        public void onAdClick(ADSuyiRewardVodAdInfo adInfo) { events.add("click"); }
        public void onAdClose(ADSuyiRewardVodAdInfo adInfo) { events.add("close"); }
        public void onReward(ADSuyiRewardVodAdInfo adInfo) { events.add("reward"); }
        public void onVideoComplete(ADSuyiRewardVodAdInfo adInfo) { events.add("complete"); }
        public void onVideoError(ADSuyiRewardVodAdInfo adInfo, ADSuyiError e) { events.add("videoError"); }
        public void onAdFailed(ADSuyiError e) { error = e; events.add("failed"); }
    };

    private final ADSuyiNativeAdListener nativeListener = new ADSuyiNativeAdListener() {
        public void onAdReceive(List<ADSuyiNativeAdInfo> adInfoList) { nativeAds = adInfoList; events.add("receive"); }
        public void onAdExpose(ADSuyiNativeAdInfo adInfo) { events.add("expose"); }
        public void onAdClick(ADSuyiNativeAdInfo adInfo) { events.add("click"); }
        public void onAdClose(ADSuyiNativeAdInfo adInfo) { events.add("close"); }
        public void onRenderFailed(ADSuyiNativeAdInfo adInfo, ADSuyiError e) { events.add("renderFailed"); }
        public void onAdFailed(ADSuyiError e) { error = e; events.add("failed"); }
    };

    @Test
    public void rewardVideoLoadReachesReceiveAndCacheThenShowRewardsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new RewardVodLoader(2, "reward-pos", true, false, "slot", 5, rewardListener).load();
        // Load callbacks arrive only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[receive, cache]", events.toString());

        rewardVod.showRewardVod(activity);
        // The second show must add no events: the list below holds one expose through close.
        rewardVod.showRewardVod(activity);
        // On show, the order is expose, complete, reward, close.
        assertEquals("[receive, cache, expose, complete, reward, close]", events.toString());
        assertTrue(rewardVod.hasShown());
    }

    @Test
    public void failedLoadReachesOnAdFailedWithPlatformPositionAndMessage() {
        // An empty slot key fails with -10002, and the message names the platform, the position
        // and "no ad for slot".
        new RewardVodLoader(2, "reward-pos", true, false, "", 5, rewardListener).load();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed]", events.toString());
        assertEquals(-10002, error.getCode());
        assertTrue(error.getError(), error.getError().contains("admobile")
                && error.getError().contains("reward-pos") && error.getError().contains("no ad for slot"));

        // 请求条数为 0：不请求，直接失败
        events.clear();
        new NativeLoader(false, "native-pos", 0, false, false, "slot", nativeListener).load();
        // There is no idle here because a count of 0 fails synchronously, with -10001.
        assertEquals("[failed]", events.toString());
        assertEquals(-10001, error.getCode());
    }

    @Test
    public void nativeLoadDeliversAllAdsAtOnceAndARenderedAdIsExposed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new NativeLoader(false, "native-pos", 3, false, false, "slot", nativeListener).load();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[receive]", events.toString());
        // All three ads arrive in a single onAdReceive call.
        assertEquals(3, nativeAds.size());

        FrameLayout container = new FrameLayout(activity);
        // Rendering the ad into the container exposes it. A click on the rendered view then
        // reaches onAdClick.
        nativeAds.get(1).render(container);
        container.getChildAt(0).performClick();
        assertEquals("[receive, expose, click]", events.toString());
    }
}
