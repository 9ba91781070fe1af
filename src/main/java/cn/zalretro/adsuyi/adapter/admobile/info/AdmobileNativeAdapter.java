package cn.zalretro.adsuyi.adapter.admobile.info;

import zalverio.library.ad.model.IAdmNativeAd;

import cn.zalretro.adsuyi.ad.listener.ADSuyiAdListener;

/**
 * admobile 原生广告（插屏、信息流）的广告对象
 * @param <T>   ADSuyi广告事件监听类型
 */
public class AdmobileNativeAdapter<T extends ADSuyiAdListener> extends AdmobileAdAdapter<T, IAdmNativeAd> {

    public AdmobileNativeAdapter(String posId) {
        super(posId);
    }
}
