// Stand-in for the ADSuyi SDK's reward video ad info (cn.zalretro.adsuyi.ad.data.ADSuyiRewardVodAdInfo), which can't be had here.
// Written from its caller (AdmobileRewardVodInfo).
package cn.zalretro.adsuyi.ad.data;

import android.app.Activity;

public interface ADSuyiRewardVodAdInfo extends ADSuyiAdInfo {

    void showRewardVod(Activity activity);

    boolean hasShown();

    boolean hasExpired();

    boolean isReady();
}
