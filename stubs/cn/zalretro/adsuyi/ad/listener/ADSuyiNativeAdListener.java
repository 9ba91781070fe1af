// Stand-in for the ADSuyi SDK native ad listener (cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener), which can't be had here.
// Written from its callers (ActivityDialer, ActivityQueryBalance, ActivityContentAd).
package cn.zalretro.adsuyi.ad.listener;

import java.util.List;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;

public interface ADSuyiNativeAdListener extends ADSuyiAdListener {

    void onAdReceive(List<ADSuyiNativeAdInfo> adInfoList);

    void onAdExpose(ADSuyiNativeAdInfo adInfo);

    void onAdClick(ADSuyiNativeAdInfo adInfo);

    void onAdClose(ADSuyiNativeAdInfo adInfo);

    void onRenderFailed(ADSuyiNativeAdInfo adInfo, ADSuyiError error);
}
