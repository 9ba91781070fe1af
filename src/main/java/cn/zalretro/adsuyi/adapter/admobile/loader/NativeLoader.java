/*
 * Loads loadCount feed ads in parallel through the base loader and wraps each in a NativeAdInfo
 * carrying the autoPlay flag. The whole collected list goes to the listener in one call.
 */
package cn.zalretro.adsuyi.adapter.admobile.loader;

import zalverio.library.ad.model.IAdmNativeAd;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.zalretro.adsuyi.adapter.admobile.info.NativeAdInfo;

import java.util.List;

public class NativeLoader extends AdmobileAdLoader {

    /**
     * Copied into every info this loader builds, so all of its ads share the same setting.
     */
    private boolean autoPlay;

    public NativeLoader(boolean autoPlay, String posId, int loadCount, boolean sound, boolean autoDownload,
                        String slotKey, ADSuyiNativeAdListener listener) {
        super(posId, loadCount, sound, autoDownload, slotKey, "flow", listener);
        this.autoPlay = autoPlay;
    }

    @Override
    protected ADSuyiAdInfo createInfo(IAdmNativeAd ad, String posId) {
        return buildInfo(ad, posId);
    }

    protected ADSuyiNativeAdInfo buildInfo(IAdmNativeAd ad, String posId) {
        NativeAdInfo info = new NativeAdInfo(posId, autoPlay);
        info.setAdapterAdInfo(ad);
        info.setAdListener((ADSuyiNativeAdListener) listener);
        return info;
    }

    @Override
    protected void notifyReceived(List adInfos) {
        // The full list is passed on, not just the first entry. It may hold fewer entries than
        // loadCount when some requests failed, for example 2 of 3.
        if (listener != null){
            ((ADSuyiNativeAdListener)listener).onAdReceive(adInfos);
        }

    }
}
