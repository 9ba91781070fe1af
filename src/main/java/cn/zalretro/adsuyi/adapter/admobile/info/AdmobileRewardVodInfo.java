/*
 * Wraps one loaded reward-video ad object so it can be played once, and forwards the ad SDK's
 * playback callbacks to the stored reward-video listener. showRewardVod marks the ad as shown,
 * registers this object as the reward listener and only then starts playback. Each callback is
 * dropped when no listener is set. The ad object and listener come from the superclass setters,
 * which the loader fills before handing this object out.
 */
package cn.zalretro.adsuyi.adapter.admobile.info;

import zalverio.library.ad.listener.IAdmobileRewardListener;
import zalverio.library.ad.model.IAdmNativeRewardAd;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.data.ADSuyiRewardVodAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiRewardVodAdListener;

public class AdmobileRewardVodInfo
        extends AdmobileAdAdapter<ADSuyiRewardVodAdListener, IAdmNativeRewardAd>
        implements IAdmobileRewardListener, ADSuyiRewardVodAdInfo {

    /**
     * Set when playback starts and never cleared, so a second showRewardVod call on the same
     * instance returns without doing anything.
     */
    private boolean shown;

    public AdmobileRewardVodInfo(String posId) {
        super(posId);
    }

    @Override
    public void showRewardVod(Activity activity) {
        // Returns silently for a null activity, when isReleased() reports true, or when the ad was
        // already shown. With isReady fixed to true and hasExpired fixed to false here, those two
        // checks never stop the call.
        if (activity == null || isReleased() || !isReady() || hasShown() || hasExpired()){
            return;
        }
        if (getAdapterAdInfo() != null) {
            shown = true;
            // Registered before startRewardVod so that callbacks emitted as playback begins reach
            // this object.
            getAdapterAdInfo().registerRewardListener(this);
            getAdapterAdInfo().startRewardVod(activity);
        }
    }

    @Override
    public boolean hasShown() {
        return shown;
    }

    @Override
    public void onAdClick() {
        if (getAdListener() != null){
            getAdListener().onAdClick(this);
        }
    }

    @Override
    public void onAdExposure() {
        if (getAdListener() != null){
            getAdListener().onAdExpose(this);
        }
    }

    @Override
    public void onAdClose() {
        if (getAdListener() != null){
            getAdListener().onAdClose(this);
        }
    }

    @Override
    public void onAdReward() {
        if (getAdListener() != null){
            getAdListener().onReward(this);
        }
    }

    @Override
    public void onVideoCompleted() {
        if (getAdListener() != null){
            getAdListener().onVideoComplete(this);
        }
    }

    @Override
    public void onVideoError() {
        if (getAdListener() != null){
            // The SDK callback carries no detail, so a fixed code -1 with the text "unknown" is
            // reported.
            getAdListener().onVideoError(this, new ADSuyiError(-1, "unknown"));
        }
    }

    @Override
    public void onVideoSkip() {

    }

    @Override
    public IAdmNativeRewardAd getAdmNativeRewardAd() {
        return getAdapterAdInfo();
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
