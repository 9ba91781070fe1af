package cn.zalretro.adsuyi.adapter.gdt.ads;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiAdListener;

/**
 * 广点通广告在 ADSuyi 中的广告对象基类：持有广点通广告位id和 ADSuyi 的事件监听
 * @param <T>   ADSuyi广告事件监听类型
 */
public class BaseAdapter<T extends ADSuyiAdListener> implements ADSuyiAdInfo {

    private final String platformPosId;
    private T adListener;
    private boolean released;

    public BaseAdapter(String platformPosId) {
        this.platformPosId = platformPosId;
    }

    public T getAdListener() {
        return adListener;
    }

    public void setAdListener(T adListener) {
        this.adListener = adListener;
    }

    public boolean isReleased() {
        return released;
    }

    @Override
    public void release() {
        released = true;
        releaseAdapter();
    }

    /**
     * 释放平台相关的数据，子类释放各自的广告对象
     */
    public void releaseAdapter() {
        adListener = null;
    }
}
