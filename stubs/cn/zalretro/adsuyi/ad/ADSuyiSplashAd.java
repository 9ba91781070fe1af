// Stand-in for the ADSuyi SDK splash ad (cn.zalretro.adsuyi.ad.ADSuyiSplashAd), which can't be had here.
// Written from its caller (ActivityLauncher): no network; a load reports a blank ad received, exposed, then closed.
package cn.zalretro.adsuyi.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;

public class ADSuyiSplashAd {

    private Activity activity;
    private ViewGroup container;
    private ADSuyiExtraParams extraParams;
    private boolean immersive;
    private ADSuyiSplashAdListener listener;

    public ADSuyiSplashAd(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public void setLocalExtraParams(ADSuyiExtraParams extraParams) {
        this.extraParams = extraParams;
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    public void setListener(ADSuyiSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String posId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || activity.isFinishing()) {
                    return;
                }
                ADSuyiAdInfo adInfo = new ADSuyiNativeAd.BlankAdInfo(null);
                listener.onAdReceive(adInfo);
                listener.onAdExpose(adInfo);
                listener.onAdClose(adInfo);
            }
        });
    }
}
