/*
 * Loads a single interstitial ad through the base loader, whose type mapping requests it with the
 * same SDK type string as a splash ad. Each result is wrapped in an AdmobileNativeAdapter and
 * reported as received, then ready.
 */
package cn.zalretro.adsuyi.adapter.admobile.loader;

import zalverio.library.ad.model.IAdmNativeAd;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;
import cn.zalretro.adsuyi.adapter.admobile.info.AdmobileNativeAdapter;

import java.util.List;

public class InterstitialLoader extends AdmobileAdLoader {

    public InterstitialLoader(String posId, boolean sound, boolean autoDownload, String slotKey,
                              ADSuyiInterstitialAdListener listener) {
        super(posId, 1, sound, autoDownload, slotKey, "interstitial", listener);
    }

    @Override
    protected ADSuyiAdInfo createInfo(IAdmNativeAd ad, String posId) {
        return buildInfo(ad, posId);
    }

    protected AdmobileNativeAdapter buildInfo(IAdmNativeAd ad, String posId) {
        AdmobileNativeAdapter info = new AdmobileNativeAdapter(posId);
        info.setAdapterAdInfo(ad);
        // The listener is stored without a cast; the cast to the interstitial listener happens
        // only when notifying.
        info.setAdListener(listener);
        return info;
    }

    @Override
    protected void notifyReceived(List adInfos) {
        if (listener != null){
            // A single request is made, so the first entry is the only one.
            AdmobileNativeAdapter info = (AdmobileNativeAdapter) adInfos.get(0);
            ((ADSuyiInterstitialAdListener)listener).onAdReceive(info);
            ((ADSuyiInterstitialAdListener)listener).onAdReady(info);
        }
    }

}
