/*
 * Wraps native express 1.0 ad views and forwards their events. A load turns every returned view
 * into a GdtNativeExpressAdInfo holding that view, and the whole list is delivered at once. The
 * later render-failure, exposure, click and close callbacks receive only the view. Each one looks
 * up the matching wrapper in adInfos through ADSuyiAdUtil.getAdInfoWithAdapterAdInfo and forwards
 * it, ignoring views with no match. release() frees the wrappers and clears the list.
 */
package cn.zalretro.adsuyi.adapter.gdt.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.zalretro.adsuyi.adapter.gdt.ads.GdtNativeExpressAdInfo;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流模板广告（1.0）事件监听类
 */
public class GdtNativeExpressAdListener
        extends GdtBaseAdListener<ADSuyiNativeAdListener>
        implements NativeExpressAD.NativeExpressADListener {

    /**
     * Wrappers from the latest load; every per-view callback looks up its wrapper in this list.
     */
    private List<ADSuyiNativeAdInfo> adInfos;
    private String posId;

    public GdtNativeExpressAdListener(String posId, String platformPosId, ADSuyiNativeAdListener adListener) {
        super(platformPosId, adListener);
        this.posId = posId;
    }

    @Override
    public void onNoAD(AdError adError) {
        onAdFailed(adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // A null or empty result is reported as a failure with a fixed code and message, not as an
        // empty success.
        if (list == null || list.isEmpty()) {
            onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
            return;
        }
        if (getAdListener() != null) {
            adInfos = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                GdtNativeExpressAdInfo adapter = new GdtNativeExpressAdInfo(posId, getPlatformPosId());
                adapter.setAdapterAdInfo(list.get(i));
                adapter.setAdListener(getAdListener());
                adInfos.add(adapter);
            }
            // Ads are delivered right after loading, before any render result is known; only
            // render failures are reported later.
            getAdListener().onAdReceive(adInfos);
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        if (getAdListener() != null) {
            // Finds the wrapper holding this view; when none matches, nothing is forwarded.
            ADSuyiNativeAdInfo info = ADSuyiAdUtil.getAdInfoWithAdapterAdInfo(adInfos, nativeExpressADView);
            if (info != null) {
                // The platform callback gives no error detail, so a fixed code of -1 and a generic
                // message are used.
                getAdListener().onRenderFailed(info, new ADSuyiError(-1, "unknown"));
            }
        }
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        if (getAdListener() != null) {
            ADSuyiNativeAdInfo info = ADSuyiAdUtil.getAdInfoWithAdapterAdInfo(adInfos, nativeExpressADView);
            if (info != null) {
                getAdListener().onAdExpose(info);
            }
        }
    }

    /**
     * Left empty because the ads were already delivered in onADLoaded.
     */
    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        if (getAdListener() != null) {
            ADSuyiNativeAdInfo info = ADSuyiAdUtil.getAdInfoWithAdapterAdInfo(adInfos, nativeExpressADView);
            if (info != null) {
                getAdListener().onAdClick(info);
            }
        }
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        if (getAdListener() != null) {
            ADSuyiNativeAdInfo info = ADSuyiAdUtil.getAdInfoWithAdapterAdInfo(adInfos, nativeExpressADView);
            if (info != null) {
                getAdListener().onAdClose(info);
            }
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void release() {
        super.release();
        // After the list is cleared, lookups in the per-view callbacks find no wrapper, so later
        // events are not forwarded.
        ADSuyiAdUtil.releaseList(adInfos);
        adInfos = null;
    }
}
