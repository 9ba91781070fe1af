// Stand-in for the ADSuyi SDK ad info (cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo), which can't be had here.
// Written from its callers: the listeners hand it to the app; the adapters' infos implement it.
package cn.zalretro.adsuyi.ad.data;

public interface ADSuyiAdInfo {

    /**
     * 释放广告（ADSuyiAdUtil.releaseList）
     */
    default void release() {
    }

    /**
     * 平台的广告对象（ADSuyiAdUtil.getAdInfoWithAdapterAdInfo）
     */
    default Object getAdapterAdInfo() {
        return null;
    }
}
