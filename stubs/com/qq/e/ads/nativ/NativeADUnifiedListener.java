// Stand-in for the GDT (Tencent Guangdiantong) SDK's self-rendered native ad listener (com.qq.e.ads.nativ.NativeADUnifiedListener), which can't be had here.
// Written from its callers (GdtNativeAdListener, GdtInnerNoticeAdListener).
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {

    void onADLoaded(List<NativeUnifiedADData> list);

    void onNoAD(AdError adError);
}
