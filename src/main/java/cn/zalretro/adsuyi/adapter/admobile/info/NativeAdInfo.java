package cn.zalretro.adsuyi.adapter.admobile.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;

/**
 * admobile 信息流广告对象：图文广告，画进容器即曝光，点击回调 onAdClick
 */
public class NativeAdInfo extends AdmobileNativeAdapter<ADSuyiNativeAdListener> implements ADSuyiNativeAdInfo {

    private final boolean autoPlay;

    public NativeAdInfo(String posId, boolean autoPlay) {
        super(posId);
        this.autoPlay = autoPlay;
    }

    @Override
    public void render(ViewGroup container) {
        if (isReleased() || getAdapterAdInfo() == null) {
            return;
        }
        TextView adView = new TextView(container.getContext());
        adView.setText(getAdapterAdInfo().getTitle());
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdListener() != null) {
                    getAdListener().onAdClick(NativeAdInfo.this);
                }
            }
        });
        container.removeAllViews();
        container.addView(adView);
        if (getAdListener() != null) {
            getAdListener().onAdExpose(this);
        }
    }
}
