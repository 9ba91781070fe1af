package cn.zalretro.adsuyi.adapter.gdt.ads;

import cn.zalretro.adsuyi.ad.listener.ADSuyiFullScreenVodAdListener;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * 广点通插屏全屏视频广告对象
 */
public class GdtInterstitialVodAdInfo extends BaseAdInfo<ADSuyiFullScreenVodAdListener, UnifiedInterstitialAD> {

    public GdtInterstitialVodAdInfo(String platformPosId) {
        super(platformPosId);
    }
}
