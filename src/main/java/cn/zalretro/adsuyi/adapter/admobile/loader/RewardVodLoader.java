/*
 * Loads a single reward-video ad, passing skip time and orientation to the client through
 * overrides the base load reads. The result is wrapped in an AdmobileRewardVodInfo and reported as
 * received, then cached. Results that are not IAdmNativeRewardAd are dropped.
 */
package cn.zalretro.adsuyi.adapter.admobile.loader;

import zalverio.library.ad.model.IAdmNativeAd;
import zalverio.library.ad.model.IAdmNativeRewardAd;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiRewardVodAdListener;
import cn.zalretro.adsuyi.adapter.admobile.info.AdmobileRewardVodInfo;
import cn.zalretro.adsuyi.util.ADSuyiLogUtil;

import java.util.List;

public class RewardVodLoader extends AdmobileAdLoader{

    private boolean vertical;
    /**
     * Handed unchanged to setRewardVodSkipTime before the request is made.
     */
    private int skipTime;

    public RewardVodLoader(int direction, String posId, boolean sound, boolean autoDownload,
                           String slotKey, int skipTime, ADSuyiRewardVodAdListener listener) {
        super(posId, 1, sound, autoDownload, slotKey, "rewardvod",listener);
        this.skipTime = skipTime;
        // direction 2 means vertical
        vertical = 2 == direction;
    }

    @Override
    protected int getSkipTime() {
        return skipTime;
    }

    /**
     * A direction of 2 gives true; every other value gives false.
     */
    @Override
    protected boolean getDirection() {
        return vertical;
    }

    @Override
    protected ADSuyiAdInfo createInfo(IAdmNativeAd ad, String posId) {
        return buildInfo(ad, posId);
    }

    protected AdmobileRewardVodInfo buildInfo(IAdmNativeAd ad , String posId) {
        // A non-reward ad returns null, which the base skips. A lone such reply ends in failure
        // -10002.
        if (ad instanceof IAdmNativeRewardAd) {
            AdmobileRewardVodInfo info = new AdmobileRewardVodInfo(posId);
            info.setAdapterAdInfo((IAdmNativeRewardAd) ad);
            info.setAdListener((ADSuyiRewardVodAdListener) listener);
            return info;
        } else {
            ADSuyiLogUtil.d("当前广告对象不是激励视频");
        }
        return null;
    }

    @Override
    protected void notifyReceived(List adInfos) {
        if (listener != null){
            // One request is made, so the first entry is the only one.
            AdmobileRewardVodInfo info = (AdmobileRewardVodInfo) adInfos.get(0);
            ((ADSuyiRewardVodAdListener)listener).onAdReceive(info);
            ((ADSuyiRewardVodAdListener)listener).onVideoCache(info);
        }

    }

}
