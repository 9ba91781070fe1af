package cn.zalretro.adsuyi.adapter.admobile.info;

import zalverio.library.ad.model.IAdmNativeAd;

import cn.zalretro.adsuyi.ad.listener.ADSuyiInnerNoticeAdListener;

/**
 * admobile 应用内提示广告对象
 */
public class InnerNoticeInfo extends AdmobileAdAdapter<ADSuyiInnerNoticeAdListener, IAdmNativeAd> {

    public InnerNoticeInfo(String posId) {
        super(posId);
    }
}
