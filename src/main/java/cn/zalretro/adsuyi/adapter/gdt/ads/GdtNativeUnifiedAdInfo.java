package cn.zalretro.adsuyi.adapter.gdt.ads;

import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalretro.adsuyi.ad.ADSuyiNativeAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;

import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * 广点通自渲染信息流广告对象：标题画进容器
 */
public class GdtNativeUnifiedAdInfo extends BaseAdInfo<ADSuyiNativeAdListener, NativeUnifiedADData> implements ADSuyiNativeAdInfo {

    private final boolean mute;
    private ADSuyiNativeAd nativeAd;

    public GdtNativeUnifiedAdInfo(boolean mute, String platformPosId, ADSuyiNativeAd nativeAd) {
        super(platformPosId);
        this.mute = mute;
        this.nativeAd = nativeAd;
    }

    @Override
    public void render(ViewGroup container) {
        if (getAdapterAdInfo() == null || ADSuyiAdUtil.isReleased(nativeAd)) {
            return;
        }
        TextView adView = new TextView(container.getContext());
        adView.setText(getAdapterAdInfo().getTitle());
        container.removeAllViews();
        container.addView(adView);
    }

    /**
     * 释放广点通广告数据
     */
    public void releaseAdData() {
        if (getAdapterAdInfo() != null) {
            getAdapterAdInfo().destroy();
            setAdapterAdInfo(null);
        }
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        nativeAd = null;
        releaseAdData();
    }
}
