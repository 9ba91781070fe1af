// Stand-in for the ADSuyi SDK's full-screen video listener (cn.zalretro.adsuyi.ad.listener.ADSuyiFullScreenVodAdListener), which can't be had here.
// Written from its callers (FullScreenVodLoader, GdtFullScreenVodAdListener).
package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;

public interface ADSuyiFullScreenVodAdListener extends ADSuyiAdListener {

    void onAdReceive(ADSuyiAdInfo adInfo);

    void onVideoCache(ADSuyiAdInfo adInfo);

    void onAdExpose(ADSuyiAdInfo adInfo);

    void onAdClick(ADSuyiAdInfo adInfo);

    void onAdClose(ADSuyiAdInfo adInfo);

    void onVideoComplete(ADSuyiAdInfo adInfo);

    void onVideoError(ADSuyiAdInfo adInfo, ADSuyiError error);
}
