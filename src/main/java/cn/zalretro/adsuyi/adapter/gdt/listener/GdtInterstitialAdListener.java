/*
 * Maps interstitial ad callbacks to ADSuyi interstitial events. setInterstitialAd must be called
 * before the ad is received. onADReceive then wraps the ad in an InterstitialAdapter and reports
 * receipt and readiness together, without waiting for onVideoCached. Exposure, click and close are
 * forwarded with the same wrapper, and release() drops both references so that later events are
 * ignored.
 */
package cn.zalretro.adsuyi.adapter.gdt.listener;

import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;
import cn.zalretro.adsuyi.adapter.gdt.ads.InterstitialAdapter;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

/**
 * 广点通插屏 事件监听类
 */
public class GdtInterstitialAdListener
        extends GdtBaseAdListener<ADSuyiInterstitialAdListener>
        implements UnifiedInterstitialADListener {
    /**
     * Platform ad set by the caller; it is read on receipt to build the wrapper and to check its
     * pattern type.
     */
    private UnifiedInterstitialAD interstitialAd;
    /**
     * Wrapper created on receipt. It is null before that and after release, which makes the
     * exposure, click and close callbacks no-ops.
     */
    private InterstitialAdapter interstitialAdInfo;

    public GdtInterstitialAdListener(String platformPosId, ADSuyiInterstitialAdListener adListener) {
        super(platformPosId, adListener);
    }

    public void setInterstitialAd(UnifiedInterstitialAD interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onADReceive() {
        if (getAdListener() != null && interstitialAd != null) {
            interstitialAdInfo = new InterstitialAdapter(getPlatformPosId());
            interstitialAdInfo.setAdapterAdInfo(interstitialAd);
            bindMediaListener(); //绑定媒体播放监听
            getAdListener().onAdReceive(interstitialAdInfo);
            // Readiness is reported in the same call as receipt, so it does not depend on
            // onVideoCached.
            getAdListener().onAdReady(interstitialAdInfo);
        }
    }

    /**
     * Left empty because readiness was already reported in onADReceive.
     */
    @Override
    public void onVideoCached() {

    }

    @Override
    public void onNoAD(AdError adError) {
        onAdFailed(adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void onADExposure() {
        if (getAdListener() != null && interstitialAdInfo != null) {
            getAdListener().onAdExpose(interstitialAdInfo);
        }
    }

    @Override
    public void onADClicked() {
        if (getAdListener() != null && interstitialAdInfo != null) {
            getAdListener().onAdClick(interstitialAdInfo);
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        if (getAdListener() != null && interstitialAdInfo != null) {
            getAdListener().onAdClose(interstitialAdInfo);
        }
    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void release() {
        super.release();
        // Clearing the ad reference and the wrapper stops any further forwarding.
        interstitialAd = null;
        if (interstitialAdInfo != null) {
            interstitialAdInfo.release();
            interstitialAdInfo = null;
        }
    }

    /**
     * 绑定 广告播放视频的媒体监听器
     */
    private void bindMediaListener() {
        // 2 为视频类型的广告
        if (interstitialAd.getAdPatternType() == 2) {
            // The media listener is attached only for that pattern type, and each of its callbacks
            // is empty. As a result, video progress, completion and errors are not forwarded to
            // the ADSuyi listener.
            interstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {
                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoLoading() {
                }

                @Override
                public void onVideoReady(long l) {

                }

                @Override
                public void onVideoStart() {
                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onVideoError(AdError adError) {

                }

                @Override
                public void onVideoPageOpen() {

                }

                @Override
                public void onVideoPageClose() {

                }
            });
        }
    }
}
