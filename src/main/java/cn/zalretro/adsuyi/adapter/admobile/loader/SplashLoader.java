/*
 * Loads a single splash ad and, once it arrives, builds a SplashAdView in the supplied container,
 * shows it and then notifies the listener. The view is kept so that release can tear it down
 * before the base releases the client and collected infos.
 */
package cn.zalretro.adsuyi.adapter.admobile.loader;

import zalverio.library.ad.model.IAdmNativeAd;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;
import cn.zalretro.adsuyi.ad.widget.ADSuyiSplashAdContainer;
import cn.zalretro.adsuyi.adapter.admobile.info.AdmobileAdAdapter;
import cn.zalretro.adsuyi.adapter.admobile.view.SplashAdView;

import java.util.List;

public class SplashLoader extends AdmobileAdLoader{

    private SplashAdView splashDisplay;

    private ADSuyiSplashAdContainer container;

    /**
     * Passed unchanged to showSplash.
     */
    private boolean waitForLoad;

    public SplashLoader(ADSuyiSplashAdContainer container, boolean waitForLoad, String posId,
                        boolean sound, boolean autoDownload, String slotKey, ADSuyiSplashAdListener listener) {
        super(posId, 1, sound, autoDownload, slotKey, "splashad",listener);
        this.container = container;
        this.waitForLoad = waitForLoad;
    }

    @Override
    protected ADSuyiAdInfo createInfo(IAdmNativeAd ad, String posId) {
        return buildInfo(ad, posId);
    }

    @Override
    public void release() {
        // Cleared before the view and base are released so callbacks during teardown do not reach
        // the caller; the base clears it again.
        listener = null;
        releaseDisplay();
        super.release();
    }

    protected AdmobileAdAdapter<ADSuyiSplashAdListener, IAdmNativeAd> buildInfo(IAdmNativeAd ad, String posId) {
        AdmobileAdAdapter<ADSuyiSplashAdListener, IAdmNativeAd> info = new AdmobileAdAdapter<>(posId);
        info.setAdapterAdInfo(ad);
        info.setAdListener((ADSuyiSplashAdListener) listener);
        return info;
    }

    @Override
    protected void notifyReceived(List adInfos) {
        // Without a container nothing is shown and the listener is not told, even though an ad
        // arrived.
        if (container != null && listener != null){
            AdmobileAdAdapter<ADSuyiSplashAdListener, IAdmNativeAd> info = (AdmobileAdAdapter<ADSuyiSplashAdListener, IAdmNativeAd>) adInfos.get(0);
            splashDisplay = new SplashAdView(container, info, (ADSuyiSplashAdListener) listener);
            // The view is created and showSplash is called before onAdReceive, so the listener
            // hears of the ad only after display was requested.
            splashDisplay.showSplash(waitForLoad);
            ((ADSuyiSplashAdListener) listener).onAdReceive(info);
        }

    }

    /**
     * Each view is released at most once, since the field is nulled right after release.
     */
    private void releaseDisplay() {
        if (splashDisplay != null) {
            splashDisplay.release();
            splashDisplay = null;
        }
    }

}
