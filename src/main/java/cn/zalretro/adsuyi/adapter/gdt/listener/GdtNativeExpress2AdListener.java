/*
 * Delivers native express 2.0 ads only after each loaded item has finished rendering. Each item
 * gets a NativeExpressAdapter whose render callbacks report to onItemRendered. Items wait in
 * pendingAdInfos and move to adInfos when they render successfully. When the count of finished
 * renders reaches the number loaded, the rendered list is sent in one onAdReceive call, or a
 * failure is reported if none rendered, and the items still pending are released.
 */
package cn.zalretro.adsuyi.adapter.gdt.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.zalretro.adsuyi.adapter.gdt.ads.NativeExpressAdapter;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;

import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流模板广告（2.0）事件监听类
 */
public class GdtNativeExpress2AdListener extends GdtBaseAdListener<ADSuyiNativeAdListener> implements
        NativeExpressAD2.AdLoadListener {
    /**
     * Successfully rendered wrappers, ready for delivery.
     */
    private List<ADSuyiNativeAdInfo> adInfos;
    /**
     * Wrappers whose render has not yet succeeded; whatever remains here is freed once all renders
     * finish.
     */
    private List<ADSuyiNativeAdInfo> pendingAdInfos;
    /**
     * Number of items in the load; it is the target that loadedCount is compared against.
     */
    private int totalCount;
    /**
     * Count of finished renders, successful or not.
     */
    private int loadedCount;
    private String posId;

    public GdtNativeExpress2AdListener(String posId, String platformPosId, ADSuyiNativeAdListener adListener) {
        super(platformPosId, adListener);
        this.posId = posId;
    }

    @Override
    public void onLoadSuccess(List<NativeExpressADData2> list) {
        if (list == null || list.isEmpty()) {
            onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
            return;
        }

        if (getAdListener() != null) {
            pendingAdInfos = new ArrayList<>();
            adInfos = new ArrayList<>();
            totalCount = list.size();
            for (int i = 0; i < list.size(); i++) {
                NativeExpressAdapter adapter = new NativeExpressAdapter(posId, getPlatformPosId()) {
                    @Override
                    public void onRenderSuccess() {
                        onItemRendered(true, this);
                    }

                    @Override
                    public void onRenderFail() {
                        onItemRendered(false, this);
                    }
                };
                pendingAdInfos.add(adapter);
                adapter.setAdListener(getAdListener());
                // The adapter is added to the pending list before its data is bound, so it is
                // already tracked when its render result arrives.
                adapter.bindAdData(list.get(i));
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        onAdFailed(adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void release() {
        super.release();
        ADSuyiAdUtil.releaseList(adInfos);
        adInfos = null;
        ADSuyiAdUtil.releaseList(pendingAdInfos);
        pendingAdInfos = null;
    }

    /**
     * 渲染完成（成功或失败）
     *
     * @param success 渲染是否成功
     */
    private void onItemRendered(boolean success, NativeExpressAdapter adapter) {
        // Counted on every outcome, so a failed render still moves toward completion. For example,
        // with 3 items, 2 successes and 1 failure, the third callback reaches 3 and delivers a
        // list of 2.
        loadedCount++;
        // A wrapper released in the meantime is not delivered; it stays pending and is freed
        // below.
        if (success && adapter != null && !adapter.isReleased()) {
            if (adInfos != null) {
                pendingAdInfos.remove(adapter);
                adInfos.add(adapter);
            }
        }
        if (loadedCount >= totalCount) {
            if (getAdListener() != null) {
                if (adInfos != null && adInfos.size() > 0) {
                    getAdListener().onAdReceive(adInfos);
                } else {
                    // Reached when no item rendered successfully; the whole load is then reported
                    // as failed.
                    onAdFailed(-1, "\u5e7f\u544a\u6e32\u67d3\u5931\u8d25");
                }
            }
            // The remaining pending items are failures or released wrappers, so they are freed
            // here.
            ADSuyiAdUtil.releaseList(pendingAdInfos);
            pendingAdInfos = null;
        }
    }
}
