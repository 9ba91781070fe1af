// Stand-in for the ADSuyi SDK's template native ad info (cn.zalretro.adsuyi.ad.data.ADSuyiNativeExpressAdInfo), which can't be had here.
// Written from its caller (NativeExpressAdapter).
package cn.zalretro.adsuyi.ad.data;

import android.view.View;
import android.view.ViewGroup;

import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeVideoListener;

public interface ADSuyiNativeExpressAdInfo extends ADSuyiNativeAdInfo {

    View getNativeExpressAdView(ViewGroup container);

    boolean isNativeExpress();

    boolean isVideo();

    void setVideoListener(ADSuyiNativeVideoListener listener);
}
