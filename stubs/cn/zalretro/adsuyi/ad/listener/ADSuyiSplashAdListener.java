// Stand-in for the ADSuyi SDK splash listener (cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener), which can't be had here.
// Written from its caller (ActivityLauncher).
package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;

public interface ADSuyiSplashAdListener extends ADSuyiAdListener {

    void onADTick(long millisUntilFinished);

    void onAdSkip(ADSuyiAdInfo adInfo);

    void onAdReceive(ADSuyiAdInfo adInfo);

    void onAdExpose(ADSuyiAdInfo adInfo);

    void onAdClick(ADSuyiAdInfo adInfo);

    void onAdClose(ADSuyiAdInfo adInfo);
}
