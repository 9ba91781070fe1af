// Stand-in for the GDT (Tencent Guangdiantong) SDK's interstitial listener (com.qq.e.ads.interstitial2.UnifiedInterstitialADListener), which can't be had here.
// Written from its callers (GdtInterstitialAdListener, GdtFullScreenVodAdListener).
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {

    void onADReceive();

    void onVideoCached();

    void onNoAD(AdError adError);

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();

    void onADOpened();
}
