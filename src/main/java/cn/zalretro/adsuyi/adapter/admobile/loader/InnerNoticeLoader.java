/*
 * Loads a single inner-notice ad and wraps whatever ad object arrives in an InnerNoticeInfo bound
 * to the listener. The ad is then reported as received and afterwards as ready.
 */
package cn.zalretro.adsuyi.adapter.admobile.loader;

import zalverio.library.ad.model.IAdmNativeAd;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiInnerNoticeAdListener;
import cn.zalretro.adsuyi.adapter.admobile.info.InnerNoticeInfo;

import java.util.List;

public class InnerNoticeLoader extends AdmobileAdLoader{

    public InnerNoticeLoader(String posId, boolean sound, boolean autoDownload,
                             String slotKey, ADSuyiInnerNoticeAdListener listener) {
        super(posId, 1, sound, autoDownload, slotKey, "innernoticead",listener);
    }

    @Override
    protected ADSuyiAdInfo createInfo(IAdmNativeAd ad, String posId) {
        return buildInfo(ad, posId);
    }

    protected InnerNoticeInfo buildInfo(IAdmNativeAd ad, String posId) {
        // No subtype check is made, so every success yields an info and counts toward delivery.
        InnerNoticeInfo info = new InnerNoticeInfo(posId);
        info.setAdapterAdInfo(ad);
        info.setAdListener((ADSuyiInnerNoticeAdListener) listener);
        return info;
    }

    @Override
    protected void notifyReceived(List adInfos) {
        if (listener != null){
            // Only one request is made, so the list holds a single entry. onAdReceive is called
            // before onAdReady.
            InnerNoticeInfo info = (InnerNoticeInfo) adInfos.get(0);
            ((ADSuyiInnerNoticeAdListener)listener).onAdReceive(info);
            ((ADSuyiInnerNoticeAdListener)listener).onAdReady(info);
        }
    }

}
