// Stand-in for the ADSuyi SDK's native video listener (cn.zalretro.adsuyi.ad.listener.ADSuyiNativeVideoListener), which can't be had here.
// Written from its caller (NativeExpressAdapter).
package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;

public interface ADSuyiNativeVideoListener {

    void onVideoLoad(ADSuyiNativeAdInfo adInfo);

    void onVideoStart(ADSuyiNativeAdInfo adInfo);

    void onVideoPause(ADSuyiNativeAdInfo adInfo);

    void onVideoComplete(ADSuyiNativeAdInfo adInfo);

    void onVideoError(ADSuyiNativeAdInfo adInfo, ADSuyiError error);
}
