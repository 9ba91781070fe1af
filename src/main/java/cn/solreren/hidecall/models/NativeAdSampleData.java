package cn.solreren.hidecall.models;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;

/**
 * 信息流列表里的一条广告
 */
public class NativeAdSampleData {

    private ADSuyiNativeAdInfo nativeAdInfo;

    public NativeAdSampleData(ADSuyiNativeAdInfo nativeAdInfo) {
        this.nativeAdInfo = nativeAdInfo;
    }

    public ADSuyiNativeAdInfo getNativeAdInfo() {
        return nativeAdInfo;
    }
}
