// Stand-in for the ADSuyi SDK's banner listener (cn.zalretro.adsuyi.ad.listener.ADSuyiBannerAdListener), which can't be had here.
// Written from its caller (GdtBannerAdListener).
package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;

public interface ADSuyiBannerAdListener extends ADSuyiAdListener {

    void onAdReceive(ADSuyiAdInfo adInfo);

    void onAdExpose(ADSuyiAdInfo adInfo);

    void onAdClick(ADSuyiAdInfo adInfo);

    void onAdClose(ADSuyiAdInfo adInfo);
}
