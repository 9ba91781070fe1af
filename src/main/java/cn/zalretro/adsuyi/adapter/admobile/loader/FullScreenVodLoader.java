/*
 * Loads a single full-screen video ad and keeps only results that are IAdmNativeRewardAd, wrapping
 * each in a FullScreenVodInfo. The first result is reported as both received and cached. The
 * requested orientation reaches the client through the getDirection override that the base load
 * reads before requesting.
 */
package cn.zalretro.adsuyi.adapter.admobile.loader;

import zalverio.library.ad.model.IAdmNativeAd;
import zalverio.library.ad.model.IAdmNativeRewardAd;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiFullScreenVodAdListener;
import cn.zalretro.adsuyi.adapter.admobile.info.FullScreenVodInfo;
import cn.zalretro.adsuyi.util.ADSuyiLogUtil;

import java.util.List;

public class FullScreenVodLoader extends AdmobileAdLoader{

    private final boolean vertical;

    public FullScreenVodLoader(int direction, String posId, boolean sound, boolean autoDownload, String slotKey,
                               ADSuyiFullScreenVodAdListener listener) {
        super(posId, 1, sound, autoDownload, slotKey, "fullscreenvod",listener);
        // direction 2 means vertical
        vertical = 2 == direction;
    }

    /**
     * Read by the base load to set the video direction. Any direction value other than 2 gives
     * false.
     */
    @Override
    public boolean getDirection() {
        return vertical;
    }

    @Override
    protected ADSuyiAdInfo createInfo(IAdmNativeAd ad, String posId) {
        return buildInfo(ad, posId);
    }
    protected FullScreenVodInfo buildInfo(IAdmNativeAd ad , String posId) {
        // Other ad types produce null, which the base skips while still counting the reply. A lone
        // wrong-typed result therefore ends in failure -10002.
        if (ad instanceof IAdmNativeRewardAd) {
            FullScreenVodInfo info = new FullScreenVodInfo(posId);
            info.setAdapterAdInfo((IAdmNativeRewardAd) ad);
            info.setAdListener((ADSuyiFullScreenVodAdListener) listener);
            return info;
        } else {
            ADSuyiLogUtil.d("当前广告对象不是激励视频");
        }
        return null;
    }

    @Override
    protected void notifyReceived(List adInfos) {
        if (listener != null){
            // The base calls this only with a non-empty list, and loadCount is 1 here, so the
            // first entry is the only one.
            FullScreenVodInfo info = (FullScreenVodInfo) adInfos.get(0);
            ((ADSuyiFullScreenVodAdListener)listener).onAdReceive(info);
            ((ADSuyiFullScreenVodAdListener)listener).onVideoCache(info);
        }

    }

}
