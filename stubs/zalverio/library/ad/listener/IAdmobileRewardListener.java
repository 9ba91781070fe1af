// Stand-in for the admobile ad library's reward video listener (zalverio.library.ad.listener.IAdmobileRewardListener),
// which can't be had here. Written from its caller (AdmobileRewardVodInfo).
package zalverio.library.ad.listener;

import zalverio.library.ad.model.IAdmNativeRewardAd;

public interface IAdmobileRewardListener {

    void onAdClick();

    void onAdExposure();

    void onAdClose();

    void onAdReward();

    void onVideoCompleted();

    void onVideoError();

    void onVideoSkip();

    IAdmNativeRewardAd getAdmNativeRewardAd();
}
