/*
 * Turns a native unified ad load into an in-app notice ad. Only the first returned item is wrapped
 * in a GdtNativeNoticeAdInfo, which also receives the ADSuyi listener for its own later events.
 * Receipt and readiness are then reported back to back, and load failures go through the inherited
 * onAdFailed.
 */
package cn.zalretro.adsuyi.adapter.gdt.listener;

import cn.zalretro.adsuyi.ad.listener.ADSuyiInnerNoticeAdListener;
import cn.zalretro.adsuyi.adapter.gdt.ads.GdtNativeNoticeAdInfo;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 应用内提示广告事件监听
 */
public class GdtInnerNoticeAdListener
        extends GdtBaseAdListener<ADSuyiInnerNoticeAdListener>
        implements NativeADUnifiedListener {

    public GdtInnerNoticeAdListener(String platformPosId, ADSuyiInnerNoticeAdListener adListener) {
        super(platformPosId, adListener);
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        if (getAdListener() != null) {
            // An empty list reports nothing, neither success nor failure.
            if (!list.isEmpty()) {
                NativeUnifiedADData nativeUnifiedADData = list.get(0);
                GdtNativeNoticeAdInfo adapter = new GdtNativeNoticeAdInfo(getPlatformPosId());
                adapter.setAdapterAdInfo(nativeUnifiedADData);
                adapter.setAdListener(getAdListener());
                getAdListener().onAdReceive(adapter);
                getAdListener().onAdReady(adapter);
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        onAdFailed(adError.getErrorCode(), adError.getErrorMsg());
    }
}
