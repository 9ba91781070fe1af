// Stand-in for the ADSuyi SDK's reward video listener (cn.zalretro.adsuyi.ad.listener.ADSuyiRewardVodAdListener), which can't be had here.
// Written from its callers (RewardVodLoader, AdmobileRewardVodInfo).
package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiRewardVodAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;

public interface ADSuyiRewardVodAdListener extends ADSuyiAdListener {

    void onAdReceive(ADSuyiRewardVodAdInfo adInfo);

    void onVideoCache(ADSuyiRewardVodAdInfo adInfo);

    void onAdExpose(ADSuyiRewardVodAdInfo adInfo);

    void onAdClick(ADSuyiRewardVodAdInfo adInfo);

    void onAdClose(ADSuyiRewardVodAdInfo adInfo);

    void onReward(ADSuyiRewardVodAdInfo adInfo);

    void onVideoComplete(ADSuyiRewardVodAdInfo adInfo);

    void onVideoError(ADSuyiRewardVodAdInfo adInfo, ADSuyiError error);
}
