// Stand-in for the ADSuyi SDK's interstitial listener (cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener), which can't be had here.
// Written from its callers (InterstitialLoader, GdtInterstitialAdListener).
package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;

public interface ADSuyiInterstitialAdListener extends ADSuyiAdListener {

    void onAdReceive(ADSuyiAdInfo adInfo);

    void onAdReady(ADSuyiAdInfo adInfo);

    void onAdExpose(ADSuyiAdInfo adInfo);

    void onAdClick(ADSuyiAdInfo adInfo);

    void onAdClose(ADSuyiAdInfo adInfo);
}
