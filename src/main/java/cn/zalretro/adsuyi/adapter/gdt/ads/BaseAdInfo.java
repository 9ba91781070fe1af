package cn.zalretro.adsuyi.adapter.gdt.ads;

import cn.zalretro.adsuyi.ad.listener.ADSuyiAdListener;

/**
 * 持有广点通广告对象的广告对象
 * @param <T>   ADSuyi广告事件监听类型
 * @param <A>   广点通广告类型
 */
public class BaseAdInfo<T extends ADSuyiAdListener, A> extends BaseAdapter<T> {

    private A adapterAdInfo;

    public BaseAdInfo(String platformPosId) {
        super(platformPosId);
    }

    @Override
    public A getAdapterAdInfo() {
        return adapterAdInfo;
    }

    public void setAdapterAdInfo(A adapterAdInfo) {
        this.adapterAdInfo = adapterAdInfo;
    }
}
