/*
 * Builds self-rendered native ad wrappers from a unified native load. Each non-null item becomes a
 * GdtNativeUnifiedAdInfo that carries the mute flag of the owning ADSuyiNativeAd and the ADSuyi
 * listener. The whole list is delivered in one onAdReceive call. release() frees and drops the
 * list, while releaseInfos() only asks each wrapper to release its ad data and keeps the list.
 */
package cn.zalretro.adsuyi.adapter.gdt.listener;

import cn.zalretro.adsuyi.ad.ADSuyiNativeAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.zalretro.adsuyi.adapter.gdt.ads.GdtNativeUnifiedAdInfo;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GdtNativeAdListener
        extends GdtBaseAdListener<ADSuyiNativeAdListener>
        implements NativeADUnifiedListener {

    private List<ADSuyiNativeAdInfo> adInfos;
    /**
     * Owning request: it supplies the mute setting and is checked so that results arriving after
     * it was released are discarded.
     */
    private ADSuyiNativeAd nativeAd;

    public GdtNativeAdListener(ADSuyiNativeAd nativeAd, String platformPosId, ADSuyiNativeAdListener adListener) {
        super(platformPosId, adListener);
        this.nativeAd = nativeAd;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // A null or empty result is reported as a failure with a fixed code and message, not as an
        // empty success.
        if (list == null || list.isEmpty()) {
            onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
            return;
        }
        // After the listener or the owning ad has been released, the results are dropped without
        // any callback.
        if (getAdListener() == null || ADSuyiAdUtil.isReleased(nativeAd)) return;
        adInfos = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            NativeUnifiedADData data = list.get(i);
            // Null entries are skipped, so the delivered list can be shorter than the loaded one;
            // for example, 3 items with one null yield 2 wrappers.
            if (data != null) {
                GdtNativeUnifiedAdInfo adapter = new GdtNativeUnifiedAdInfo(nativeAd.isMute(), getPlatformPosId(), nativeAd);
                adapter.setAdapterAdInfo(data);
                adapter.setAdListener(getAdListener());
                adInfos.add(adapter);
            }
        }
        getAdListener().onAdReceive(adInfos);
    }


    @Override
    public void onNoAD(AdError adError) {
        onAdFailed(adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void release() {
        super.release();
        this.nativeAd = null;
        ADSuyiAdUtil.releaseList(adInfos);
        adInfos = null;
    }


    /**
     * 对每条已加载的自渲染广告调用其数据释放处理
     */
    public void releaseInfos() {

        if (adInfos != null && adInfos.size() > 0) {
            // The try wraps the whole loop, so an exception from one item ends the pass and is
            // printed instead of reaching the caller.
            try {
                for (int i = 0; i < adInfos.size(); i++) {
                    ADSuyiNativeAdInfo adInfo = adInfos.get(i);
                    if (adInfo != null) {
                        // Only GdtNativeUnifiedAdInfo entries have ad data to release; entries of
                        // other types are skipped.
                        if (adInfo instanceof GdtNativeUnifiedAdInfo) {
                            ((GdtNativeUnifiedAdInfo) adInfo).releaseAdData();
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }
    }

}
