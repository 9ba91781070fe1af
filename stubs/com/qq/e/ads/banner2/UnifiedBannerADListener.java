// Stand-in for the GDT (Tencent Guangdiantong) SDK's banner listener (com.qq.e.ads.banner2.UnifiedBannerADListener), which can't be had here.
// Written from its caller (GdtBannerAdListener).
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {

    void onNoAD(AdError adError);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
