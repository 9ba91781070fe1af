package cn.zalretro.adsuyi.adapter.gdt.ads;

import cn.zalretro.adsuyi.ad.listener.ADSuyiInnerNoticeAdListener;

import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * 广点通应用内提示广告对象
 */
public class GdtNativeNoticeAdInfo extends BaseAdInfo<ADSuyiInnerNoticeAdListener, NativeUnifiedADData> {

    public GdtNativeNoticeAdInfo(String platformPosId) {
        super(platformPosId);
    }
}
