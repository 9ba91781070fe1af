// Stand-in for the GDT (Tencent Guangdiantong) SDK's interstitial ad (com.qq.e.ads.interstitial2.UnifiedInterstitialAD), which can't be had here.
// Written from its callers (the GDT interstitial adapters and the ADSuyi example): no network; a load reports, on the
// main thread, a blank ad received (or no ad when the position id is empty); show reports it exposed and, when a
// video listener is set, its video played to the end.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {

    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5004, "没有广告"));
                } else {
                    listener.onADReceive();
                }
            }
        });
    }

    public void show(Activity activity) {
        listener.onADExposure();
        if (mediaListener != null) {
            mediaListener.onVideoStart();
            mediaListener.onVideoComplete();
        }
    }

    /**
     * 广告类型：1 图片，2 视频
     */
    public int getAdPatternType() {
        return 1;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }
}
