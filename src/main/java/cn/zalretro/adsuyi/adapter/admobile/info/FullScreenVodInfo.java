package cn.zalretro.adsuyi.adapter.admobile.info;

import zalverio.library.ad.model.IAdmNativeRewardAd;

import cn.zalretro.adsuyi.ad.listener.ADSuyiFullScreenVodAdListener;

/**
 * admobile 全屏视频广告对象
 */
public class FullScreenVodInfo extends AdmobileAdAdapter<ADSuyiFullScreenVodAdListener, IAdmNativeRewardAd> {

    public FullScreenVodInfo(String posId) {
        super(posId);
    }
}
