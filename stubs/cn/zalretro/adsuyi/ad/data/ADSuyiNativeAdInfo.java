// Stand-in for the ADSuyi SDK native ad info (cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo), which can't be had here.
// Written from its callers: NativeAdAdapter has the ad drawn into its item's container.
package cn.zalretro.adsuyi.ad.data;

import android.view.ViewGroup;

public interface ADSuyiNativeAdInfo extends ADSuyiAdInfo {

    /**
     * 把广告画进容器（带关闭按钮，关闭时回调 onAdClose）
     */
    void render(ViewGroup container);
}
