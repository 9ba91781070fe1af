/*
 * Translates interstitial full-screen video callbacks into ADSuyi full-screen video events. The
 * caller must hand over the platform ad object through setInterstitialAd before the ad is
 * received, because onADReceive only builds the GdtInterstitialVodAdInfo wrapper when that object
 * is set. The wrapper then stands for the ad in every later event. On receipt a media listener is
 * attached, so that video completion and video errors also reach the ADSuyi listener. release()
 * drops the ad reference and frees the wrapper, after which events are ignored.
 */
package cn.zalretro.adsuyi.adapter.gdt.listener;

import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiFullScreenVodAdListener;
import cn.zalretro.adsuyi.adapter.gdt.ads.GdtInterstitialVodAdInfo;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

/**
 * 插屏全屏视频广告 事件监听类
 */
public class GdtFullScreenVodAdListener extends GdtBaseAdListener<ADSuyiFullScreenVodAdListener>
        implements UnifiedInterstitialADListener {

    /**
     * Platform ad object supplied by the caller; it is needed both to build the wrapper and to
     * attach the media listener.
     */
    private UnifiedInterstitialAD interstitialAd;
    private GdtInterstitialVodAdInfo vodAdInfo;

    public GdtFullScreenVodAdListener(String platformPosId, ADSuyiFullScreenVodAdListener adapterListener) {
        super(platformPosId, adapterListener);
    }

    /**
     * Must be called before the ad reports receipt; otherwise onADReceive does nothing and none of
     * the later events are forwarded.
     */
    public void setInterstitialAd(UnifiedInterstitialAD interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onADReceive() {
        if (getAdListener() != null && interstitialAd != null) {
            vodAdInfo = new GdtInterstitialVodAdInfo(getPlatformPosId());
            vodAdInfo.setAdapterAdInfo(interstitialAd);
            // Runs before onAdReceive, so the media listener is already in place when the receiver
            // acts on the ad.
            bindMediaListener();    //绑定媒体播放监听
            getAdListener().onAdReceive(vodAdInfo);
        }
    }

    @Override
    public void onVideoCached() {
        // Caching is reported separately from receipt and only once a wrapper exists.
        if (getAdListener() != null && vodAdInfo != null) {
            getAdListener().onVideoCache(vodAdInfo);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        onAdFailed(adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void onADExposure() {
        if (getAdListener() != null && vodAdInfo != null) {
            getAdListener().onAdExpose(vodAdInfo);
        }
    }

    @Override
    public void onADClicked() {
        if (getAdListener() != null && vodAdInfo != null) {
            getAdListener().onAdClick(vodAdInfo);
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        if (getAdListener() != null && vodAdInfo != null) {
            getAdListener().onAdClose(vodAdInfo);
        }
    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void release() {
        super.release();
        // With the ad reference cleared and vodAdInfo set to null below, every forwarding
        // callback, including the media ones, becomes a no-op.
        interstitialAd = null;
        if(vodAdInfo != null) {
            vodAdInfo.release();
            vodAdInfo = null;
        }
    }

    /**
     * 绑定切入式全屏广告播放视频的媒体监听器
     */
    private void bindMediaListener() {
        // Only completion and error are forwarded; the other playback stages are ignored. Each
        // forwarding callback checks the wrapper, so video events arriving after release are
        // dropped.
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
                if (getAdListener() != null && vodAdInfo != null) {
                    getAdListener().onVideoComplete(vodAdInfo);
                }
            }

            @Override
            public void onVideoError(AdError adError) {
                if (getAdListener() != null && vodAdInfo != null) {
                    // The platform error's code and message are copied into an ADSuyiError for the
                    // ADSuyi side.
                    getAdListener().onVideoError(vodAdInfo,
                            new ADSuyiError(adError.getErrorCode(), adError.getErrorMsg()));
                }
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
