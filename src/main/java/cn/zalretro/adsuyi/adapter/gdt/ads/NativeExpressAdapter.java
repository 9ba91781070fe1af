/*
 * Adapts a template-rendered native ad data object to the suite's native express info interface
 * and passes its ad and media events on to the suite's native and video listeners. Binding data
 * through setAdapterAdInfo registers this adapter as the ad event listener and starts rendering.
 * getNativeExpressAdView then wraps the ad's view in an intercept container that is built once and
 * reused. Video events reach a listener only after setVideoListener has registered the adapter as
 * media listener on a video ad. releaseAdapter detaches the container, destroys the data and
 * unbinds it.
 */
package cn.zalretro.adsuyi.adapter.gdt.ads;

import android.view.View;
import android.view.ViewGroup;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeExpressAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeVideoListener;
import cn.zalretro.adsuyi.ad.widget.ADSuyiInterceptContainer;
import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.MediaEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;

public abstract class NativeExpressAdapter extends BaseAdInfo implements ADSuyiNativeExpressAdInfo, AdEventListener, MediaEventListener {
    private ADSuyiNativeVideoListener videoListener;
    private ADSuyiInterceptContainer interceptContainer;
    private String posId;

    public NativeExpressAdapter(String posId,String adUnitId) {
        super(adUnitId);
        this.posId = posId;
    }

    @Override
    public void setAdapterAdInfo(Object adInfo) {
        // A non-null argument of any other type throws ClassCastException here; null passes the
        // cast and just clears the binding.
        bindAdData((NativeExpressADData2) adInfo);
    }

    public void bindAdData(NativeExpressADData2 data){
        super.setAdapterAdInfo(data);
        // This null check lets bindAdData(null) unbind without touching listeners, which is what
        // releaseAdapter relies on.
        if(getAdapterAdInfo() != null){
            //设置广告行为监听器
            ((NativeExpressADData2) getAdapterAdInfo()).setAdEventListener(this);
            //渲染广告
            ((NativeExpressADData2) getAdapterAdInfo()).render();
        }
    }

    @Override
    public View getNativeExpressAdView(ViewGroup container) {
        // Click and touch listeners on the passed container are cleared on every call, even when
        // the existing wrapper is returned.
        ADSuyiViewUtil.releaseClickTouchListener(container);
        // The wrapper is built only on the first call that finds bound data with a view. Later
        // calls return that same instance whatever container is passed, and the result stays null
        // until the ad has a view.
        if(interceptContainer == null && getAdapterAdInfo() != null && ((NativeExpressADData2) getAdapterAdInfo()).getAdView() != null){
            interceptContainer = new ADSuyiInterceptContainer(container.getContext());
            interceptContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            interceptContainer.setPosId(posId);
            interceptContainer.addResponseClickView(((NativeExpressADData2) getAdapterAdInfo()).getAdView());
        }
        return interceptContainer;
    }

    @Override
    public void render(ViewGroup container) {
        // The container only supplies the context; the wrapper is not added to it here.
        getNativeExpressAdView(container);
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    @Override
    public boolean isVideo() {
        return getAdapterAdInfo() != null && ((NativeExpressADData2) getAdapterAdInfo()).isVideoAd();
    }

    @Override
    public void setVideoListener(ADSuyiNativeVideoListener listener) {
        // For a non-video ad the listener is dropped, not stored, so calling this before data is
        // bound has no effect.
        if(isVideo()){
            this.videoListener = listener;
            ((NativeExpressADData2) getAdapterAdInfo()).setMediaListener(this);
        }
    }

    @Override
    public void onClick() {
        if(getAdListener() != null){
            ((ADSuyiNativeAdListener) getAdListener()).onAdClick(this);
        }
    }

    @Override
    public void onExposed() {
        if(getAdListener() != null){
            ((ADSuyiNativeAdListener) getAdListener()).onAdExpose(this);
        }
    }

    @Override
    public void onAdClosed() {
        if(getAdListener() != null){
            ((ADSuyiNativeAdListener) getAdListener()).onAdClose(this);
        }
    }

    @Override
    public void onVideoCache() {
        if(videoListener != null){
            videoListener.onVideoLoad(this);
        }
    }

    @Override
    public void onVideoStart() {
        if(videoListener != null){
            videoListener.onVideoStart(this);
        }
    }

    @Override
    public void onVideoPause() {
        if(videoListener != null){
            videoListener.onVideoPause(this);
        }
    }

    /**
     * Resume events are not forwarded to the video listener.
     */
    @Override
    public void onVideoResume() {

    }

    @Override
    public void onVideoComplete() {
        if(videoListener != null){
            videoListener.onVideoComplete(this);
        }
    }

    @Override
    public void onVideoError() {
        if(videoListener != null){
            // The error code is always -1 with a fixed message.
            videoListener.onVideoError(this,new ADSuyiError(-1,"\u5e7f\u70b9\u901a\u6a21\u677f2.0\u89c6\u9891\u64ad\u653e\u51fa\u9519"));
        }
    }

    @Override
    public void releaseAdapter() {
        // The container is removed from its parent so it does not stay in the host layout. The
        // data is destroyed before it is unbound, because bindAdData(null) clears the reference.
        super.releaseAdapter();
        videoListener = null;
        if(interceptContainer != null){
            ADSuyiViewUtil.removeSelfFromParent(interceptContainer);
            interceptContainer = null;
        }
        if(getAdapterAdInfo() != null){
            ((NativeExpressADData2) getAdapterAdInfo()).destroy();
            bindAdData(null);
        }
    }
}
