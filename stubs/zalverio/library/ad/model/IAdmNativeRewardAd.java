// Stand-in for the admobile ad library's reward video ad (zalverio.library.ad.model.IAdmNativeRewardAd), which can't be had here.
// Written from its caller (AdmobileRewardVodInfo).
package zalverio.library.ad.model;

import android.app.Activity;

import zalverio.library.ad.listener.IAdmobileRewardListener;

public interface IAdmNativeRewardAd extends IAdmNativeAd {

    void registerRewardListener(IAdmobileRewardListener listener);

    void startRewardVod(Activity activity);
}
