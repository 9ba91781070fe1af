// Stand-in for the ADSuyi SDK's in-app notice listener (cn.zalretro.adsuyi.ad.listener.ADSuyiInnerNoticeAdListener), which can't be had here.
// Written from its callers (InnerNoticeLoader, GdtInnerNoticeAdListener).
package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;

public interface ADSuyiInnerNoticeAdListener extends ADSuyiAdListener {

    void onAdReceive(ADSuyiAdInfo adInfo);

    void onAdReady(ADSuyiAdInfo adInfo);
}
