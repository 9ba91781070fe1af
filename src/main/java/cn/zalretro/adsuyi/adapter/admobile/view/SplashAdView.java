package cn.zalretro.adsuyi.adapter.admobile.view;

import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import zalverio.library.ad.model.IAdmNativeAd;

import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;
import cn.zalretro.adsuyi.ad.widget.ADSuyiSplashAdContainer;
import cn.zalretro.adsuyi.adapter.admobile.info.AdmobileAdAdapter;

/**
 * admobile 开屏广告的展示：广告和跳过按钮画进容器，倒计时结束或跳过后关闭
 */
public class SplashAdView {

    private static final long SHOW_MILLIS = 5000;

    private ADSuyiSplashAdContainer container;
    private AdmobileAdAdapter<ADSuyiSplashAdListener, IAdmNativeAd> info;
    private ADSuyiSplashAdListener listener;
    private CountDownTimer countDownTimer;

    public SplashAdView(ADSuyiSplashAdContainer container, AdmobileAdAdapter<ADSuyiSplashAdListener, IAdmNativeAd> info,
                        ADSuyiSplashAdListener listener) {
        this.container = container;
        this.info = info;
        this.listener = listener;
    }

    /**
     * @param waitForLoad 是否等广告素材加载完再展示（admobile 开屏到这里时已加载完，立即展示）
     */
    public void showSplash(boolean waitForLoad) {
        if (container == null || info.getAdapterAdInfo() == null) {
            return;
        }
        TextView adView = new TextView(container.getContext());
        adView.setText(info.getAdapterAdInfo().getTitle());
        adView.setGravity(Gravity.CENTER);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(info);
                }
            }
        });
        TextView skipView = new TextView(container.getContext());
        skipView.setText("跳过");
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdSkip(info);
                }
                close();
            }
        });
        container.removeAllViews();
        container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(skipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        if (listener != null) {
            listener.onAdExpose(info);
        }
        countDownTimer = new CountDownTimer(SHOW_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onADTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                close();
            }
        }.start();
    }

    private void close() {
        if (listener != null) {
            listener.onAdClose(info);
        }
        release();
    }

    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        listener = null;
    }
}
