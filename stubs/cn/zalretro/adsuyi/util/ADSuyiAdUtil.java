// Stand-in for the ADSuyi SDK's ad helper (cn.zalretro.adsuyi.util.ADSuyiAdUtil), which can't be had here. Written from its callers
// (the admobile loaders, the GDT adapter listeners).
package cn.zalretro.adsuyi.util;

import cn.zalretro.adsuyi.ad.ADSuyiNativeAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;

import java.util.List;

public class ADSuyiAdUtil {

    /**
     * 释放列表里的每条广告并清空列表
     */
    public static <T extends ADSuyiAdInfo> void releaseList(List<T> adInfos) {
        if (adInfos != null) {
            for (T adInfo : adInfos) {
                if (adInfo != null) {
                    adInfo.release();
                }
            }
            adInfos.clear();
        }
    }

    public static boolean isReleased(ADSuyiNativeAd nativeAd) {
        return nativeAd == null || nativeAd.isReleased();
    }

    /**
     * 找出持有该平台广告对象的广告
     */
    public static <T extends ADSuyiAdInfo> T getAdInfoWithAdapterAdInfo(List<T> adInfos, Object adapterAdInfo) {
        if (adInfos != null && adapterAdInfo != null) {
            for (T adInfo : adInfos) {
                if (adInfo != null && adInfo.getAdapterAdInfo() == adapterAdInfo) {
                    return adInfo;
                }
            }
        }
        return null;
    }
}
