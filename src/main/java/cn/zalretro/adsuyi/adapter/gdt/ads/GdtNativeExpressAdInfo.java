package cn.zalretro.adsuyi.adapter.gdt.ads;

import android.view.ViewGroup;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.zalretro.adsuyi.ad.widget.ADSuyiInterceptContainer;

import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * 广点通信息流模板广告（1.0）对象：模板广告视图放进点击拦截容器再画进容器
 */
public class GdtNativeExpressAdInfo extends BaseAdInfo<ADSuyiNativeAdListener, NativeExpressADView> implements ADSuyiNativeAdInfo {

    private final String posId;

    public GdtNativeExpressAdInfo(String posId, String platformPosId) {
        super(platformPosId);
        this.posId = posId;
    }

    @Override
    public void render(ViewGroup container) {
        if (getAdapterAdInfo() == null) {
            return;
        }
        ADSuyiInterceptContainer interceptContainer = new ADSuyiInterceptContainer(container.getContext());
        interceptContainer.setPosId(posId);
        interceptContainer.addResponseClickView(getAdapterAdInfo());
        container.removeAllViews();
        container.addView(interceptContainer);
    }
}
