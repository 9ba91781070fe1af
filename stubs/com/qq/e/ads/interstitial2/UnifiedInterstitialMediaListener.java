// Stand-in for the GDT (Tencent Guangdiantong) SDK's interstitial video listener (com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener), which can't be had here.
// Written from its callers (GdtInterstitialAdListener, GdtFullScreenVodAdListener).
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialMediaListener {

    void onVideoInit();

    void onVideoLoading();

    void onVideoReady(long videoDuration);

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(AdError adError);

    void onVideoPageOpen();

    void onVideoPageClose();
}
