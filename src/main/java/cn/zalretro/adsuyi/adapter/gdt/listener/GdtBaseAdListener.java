/*
 * Common base for these listeners: it keeps the position id and target listener through the ADSuyi
 * adapter base class and reports the platform key "gdt" for each subclass.
 */
package cn.zalretro.adsuyi.adapter.gdt.listener;

import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterBaseAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiAdListener;

/**
 * 广点通各广告事件监听基类，主要用于一些公共的处理
 * @param <T>   ADSuyi广告事件监听类型
 */
public class GdtBaseAdListener<T extends ADSuyiAdListener> extends ADSuyiAdapterBaseAdListener<T> {

    public GdtBaseAdListener(String platformPosId, T adListener) {
        super(platformPosId, adListener);
    }

    /**
     * SDK 平台标识
     */
    @Override
    public String getPlatform() {
        return "gdt";
    }
}
