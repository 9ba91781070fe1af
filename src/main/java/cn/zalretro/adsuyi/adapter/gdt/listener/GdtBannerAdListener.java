/*
 * Bridges the platform's banner callbacks to an ADSuyi banner listener. A successful load creates
 * a BaseAdapter wrapper keyed by the platform position id and hands it on, and exposure, close and
 * click events are then forwarded with that same wrapper. Load failures go to the inherited
 * onAdFailed, and release() frees both the base state and the wrapper.
 */
package cn.zalretro.adsuyi.adapter.gdt.listener;

import cn.zalretro.adsuyi.ad.listener.ADSuyiBannerAdListener;
import cn.zalretro.adsuyi.adapter.gdt.ads.BaseAdapter;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.comm.util.AdError;

/**
 * 横幅广告 事件监听类
 */
public class GdtBannerAdListener extends GdtBaseAdListener<ADSuyiBannerAdListener> implements UnifiedBannerADListener {

    /**
     * Wrapper for the current ad. It is null before the first receipt and after release, which
     * turns the exposure, close and click callbacks into no-ops.
     */
    private BaseAdapter bannerAd;

    public GdtBannerAdListener(String platformPosId, ADSuyiBannerAdListener adListener) {
        super(platformPosId, adListener);
    }

    @Override
    public void onNoAD(AdError adError) {
        onAdFailed(adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void onADReceive() {
        if (getAdListener() != null) {
            // Frees any wrapper from an earlier receipt, so a repeated onADReceive does not leave
            // the old one unreleased.
            releaseAd();
            bannerAd = new BaseAdapter<>(getPlatformPosId());
            getAdListener().onAdReceive(bannerAd);
        }
    }

    @Override
    public void onADExposure() {
        if (getAdListener() != null && bannerAd != null) {
            getAdListener().onAdExpose(bannerAd);
        }
    }

    @Override
    public void onADClosed() {
        if (getAdListener() != null && bannerAd != null) {
            getAdListener().onAdClose(bannerAd);
        }
    }

    @Override
    public void onADClicked() {
        if (getAdListener() != null && bannerAd != null) {
            getAdListener().onAdClick(bannerAd);
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpenOverlay() {

    }

    @Override
    public void onADCloseOverlay() {

    }

    @Override
    public void release() {
        super.release();
        releaseAd();
    }

    private void releaseAd() {
        if(bannerAd != null) {
            bannerAd.release();
            bannerAd = null;
        }
    }
}
