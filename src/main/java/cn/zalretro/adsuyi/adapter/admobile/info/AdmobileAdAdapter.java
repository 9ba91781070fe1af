package cn.zalretro.adsuyi.adapter.admobile.info;

import zalverio.library.ad.model.IAdmNativeAd;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiAdListener;

/**
 * admobile 广告在 ADSuyi 中的广告对象：持有 admobile 的广告和 ADSuyi 的事件监听
 * @param <T>   ADSuyi广告事件监听类型
 * @param <R>   admobile广告类型
 */
public class AdmobileAdAdapter<T extends ADSuyiAdListener, R extends IAdmNativeAd> implements ADSuyiAdInfo {

    private final String posId;
    private T adListener;
    private R adapterAdInfo;
    private boolean released;

    public AdmobileAdAdapter(String posId) {
        this.posId = posId;
    }

    public T getAdListener() {
        return adListener;
    }

    public void setAdListener(T adListener) {
        this.adListener = adListener;
    }

    @Override
    public R getAdapterAdInfo() {
        return adapterAdInfo;
    }

    public void setAdapterAdInfo(R adapterAdInfo) {
        this.adapterAdInfo = adapterAdInfo;
    }

    public boolean isReleased() {
        return released;
    }

    @Override
    public void release() {
        released = true;
        adListener = null;
        adapterAdInfo = null;
    }
}
