// Stand-in for the ADSuyi SDK's interstitial ad info (cn.zalretro.adsuyi.ad.data.ADSuyiInterstitialAdInfo), which can't be had here.
// Written from its caller (InterstitialAdapter).
package cn.zalretro.adsuyi.ad.data;

import android.app.Activity;

public interface ADSuyiInterstitialAdInfo extends ADSuyiAdInfo {

    void showInterstitial(Activity activity);

    boolean hasShown();

    boolean hasExpired();

    boolean isReady();
}
