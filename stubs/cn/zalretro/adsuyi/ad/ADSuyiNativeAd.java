// Stand-in for the ADSuyi SDK native ad loader (cn.zalretro.adsuyi.ad.ADSuyiNativeAd), which can't be had here.
// Written from its callers (ActivityDialer, ActivityQueryBalance, ActivityContentAd): no network; a load delivers
// a list of blank ad infos of the asked count; a blank ad drawn into a container is exposed and its close button closes it.
package cn.zalretro.adsuyi.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;

public class ADSuyiNativeAd {

    private Activity activity;
    private ADSuyiExtraParams extraParams;
    private ADSuyiNativeAdListener listener;
    private String sceneId;

    public ADSuyiNativeAd(Activity activity) {
        this.activity = activity;
    }

    public void setLocalExtraParams(ADSuyiExtraParams extraParams) {
        this.extraParams = extraParams;
    }

    public void setListener(ADSuyiNativeAdListener listener) {
        this.listener = listener;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public boolean isMute() {
        return extraParams != null && extraParams.isNativeAdPlayWithMute();
    }

    /**
     * 宿主页面已结束时广告随之释放
     */
    public boolean isReleased() {
        return activity == null || activity.isFinishing();
    }

    public void loadAd(String posId, final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || activity.isFinishing()) {
                    return;
                }
                List<ADSuyiNativeAdInfo> adInfoList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    adInfoList.add(new BlankAdInfo(listener));
                }
                listener.onAdReceive(adInfoList);
            }
        });
    }

    /**
     * 空白广告：一行“广告”字样和一个关闭按钮
     */
    static class BlankAdInfo implements ADSuyiNativeAdInfo {

        private ADSuyiNativeAdListener listener;

        BlankAdInfo(ADSuyiNativeAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void render(ViewGroup container) {
            LinearLayout adView = new LinearLayout(container.getContext());
            TextView tvAd = new TextView(container.getContext());
            tvAd.setText("广告");
            adView.addView(tvAd, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView tvClose = new TextView(container.getContext());
            tvClose.setText("×");
            tvClose.setContentDescription("关闭");
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClose(BlankAdInfo.this);
                }
            });
            adView.addView(tvClose);
            container.removeAllViews();
            container.addView(adView);
            listener.onAdExpose(this);
        }
    }
}
