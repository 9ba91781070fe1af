package cn.zalretro.adsuyi;

import android.app.Activity;
import android.os.Looper;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiInterstitialAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiRewardVodAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiRewardVodAdListener;
import cn.zalretro.adsuyi.adapter.admobile.loader.NativeLoader;
import cn.zalretro.adsuyi.config.ADSuyiInitConfig;
import cn.zalretro.adsuyi.adapter.admobile.loader.RewardVodLoader;
import cn.zalretro.adsuyi.adapter.gdt.listener.GdtInterstitialAdListener;
import cn.zalretro.adsuyi.storage.ClickCacheManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * ADSuyi 宿主的一段：经 admobile 适配器加载激励视频和信息流广告并播放激励视频，
 * 把广点通插屏走过收到、曝光、点击、关闭，在点击缓存里记一次点击。每个回调到达时打印。
 * 运行：mvn -B test -Dtest=AdSuyiExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdSuyiExample {

    /**
     * Prints only. A load that goes wrong shows up as an onAdFailed line, not as a failed test.
     */
    @Test
    public void run() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADSuyiSdk.getInstance().init(activity, new ADSuyiInitConfig.Builder().appId("example").build());

        // The slot key must not be empty. In AdSuyiTest an empty key makes this load fail with
        // -10002.
        new RewardVodLoader(2, "admobile-reward", true, false, "slot-key", 5, new ADSuyiRewardVodAdListener() {
            public void onAdReceive(ADSuyiRewardVodAdInfo adInfo) { print("reward video: onAdReceive"); }
            public void onVideoCache(ADSuyiRewardVodAdInfo adInfo) {
                print("reward video: onVideoCache, showing it");
                // Shown from onVideoCache, so playback starts only once the video is cached.
                adInfo.showRewardVod(activity);
            }
            public void onAdExpose(ADSuyiRewardVodAdInfo adInfo) { print("reward video: onAdExpose"); }
            public void onAdClick(ADSuyiRewardVodAdInfo adInfo) { print("reward video: onAdClick"); }
            public void onAdClose(ADSuyiRewardVodAdInfo adInfo) { print("reward video: onAdClose"); }
            public void onReward(ADSuyiRewardVodAdInfo adInfo) { print("reward video: onReward"); }
            public void onVideoComplete(ADSuyiRewardVodAdInfo adInfo) { print("reward video: onVideoComplete"); }
            public void onVideoError(ADSuyiRewardVodAdInfo adInfo, ADSuyiError error) { print("reward video: onVideoError " + error); }
            public void onAdFailed(ADSuyiError error) { print("reward video: onAdFailed " + error); }
        }).load();

        // Requests 1 ad. A count of 0 fails at once with -10001 and sends no request.
        new NativeLoader(false, "admobile-native", 1, false, false, "slot-key", new ADSuyiNativeAdListener() {
            public void onAdReceive(List<ADSuyiNativeAdInfo> adInfoList) { print("native: onAdReceive " + adInfoList.size() + " ad(s)"); }
            public void onAdExpose(ADSuyiNativeAdInfo adInfo) { print("native: onAdExpose"); }
            public void onAdClick(ADSuyiNativeAdInfo adInfo) { print("native: onAdClick"); }
            public void onAdClose(ADSuyiNativeAdInfo adInfo) { print("native: onAdClose"); }
            public void onRenderFailed(ADSuyiNativeAdInfo adInfo, ADSuyiError error) { print("native: onRenderFailed " + error); }
            public void onAdFailed(ADSuyiError error) { print("native: onAdFailed " + error); }
        }).load();
        // Loader callbacks run only when the main looper is idled, so nothing above prints before
        // this line.
        shadowOf(Looper.getMainLooper()).idle();

        GdtInterstitialAdListener gdtListener = new GdtInterstitialAdListener("gdt-interstitial", new ADSuyiInterstitialAdListener() {
            public void onAdReceive(ADSuyiAdInfo adInfo) { print("gdt interstitial: onAdReceive"); }
            public void onAdReady(ADSuyiAdInfo adInfo) {
                print("gdt interstitial: onAdReady, showing it");
                ((ADSuyiInterstitialAdInfo) adInfo).showInterstitial(activity);
            }
            public void onAdExpose(ADSuyiAdInfo adInfo) { print("gdt interstitial: onAdExpose"); }
            public void onAdClick(ADSuyiAdInfo adInfo) { print("gdt interstitial: onAdClick"); }
            public void onAdClose(ADSuyiAdInfo adInfo) { print("gdt interstitial: onAdClose"); }
            public void onAdFailed(ADSuyiError error) { print("gdt interstitial: onAdFailed " + error); }
        });
        UnifiedInterstitialAD interstitialAD = new UnifiedInterstitialAD(activity, "gdt-interstitial", gdtListener);
        // The listener must hold the ad before loading so that onAdReady can show it.
        gdtListener.setInterstitialAd(interstitialAD);
        interstitialAD.loadAD();
        // Lets the callbacks from loadAD run.
        shadowOf(Looper.getMainLooper()).idle();
        // 用户点了广告再关掉：广点通 SDK 回调这两个事件
        gdtListener.onADClicked();
        gdtListener.onADClosed();
        // After release, the listener passes on no further events.
        gdtListener.release();

        ClickCacheManager clickCache = ClickCacheManager.getInstance();
        // With a limit of 1, a single recorded click is enough to stop needsReport.
        clickCache.setClickLimit(1);
        // Expected to print true here and false after the click, as the storage test checks.
        print("click cache: needs report for admobile-native? " + clickCache.needsReport("admobile-native"));
        clickCache.recordClick("admobile-native");
        print("click cache: click recorded; needs report again today? " + clickCache.needsReport("admobile-native"));
    }

    /**
     * All output goes through here.
     */
    private static void print(String line) {
        System.out.println(line);
    }
}
