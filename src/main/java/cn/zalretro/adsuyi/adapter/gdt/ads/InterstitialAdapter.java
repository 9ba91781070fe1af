/*
 * Wraps a unified interstitial ad object behind the suite's interstitial info interface and shows
 * it at most once per adapter instance; after release the bound ad is cleared, so later show calls
 * do nothing.
 */
package cn.zalretro.adsuyi.adapter.gdt.ads;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.data.ADSuyiInterstitialAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class InterstitialAdapter extends BaseAdInfo<ADSuyiInterstitialAdListener, UnifiedInterstitialAD> implements ADSuyiInterstitialAdInfo {
    private boolean shown;
    public InterstitialAdapter(String adUnitId) {
        super(adUnitId);
    }

    @Override
    public void showInterstitial(Activity activity) {
        // Because isReady always returns true and hasExpired always returns false here, only a
        // null activity, a released adapter, a missing ad object or an earlier show can stop the
        // call.
        if(activity == null || isReleased() || !isReady() || getAdapterAdInfo() == null || hasShown() || hasExpired()){
            return;
        }
        // The flag is set before show, so a second call returns early even if the first show
        // fails.
        shown = true;
        getAdapterAdInfo().show(activity);
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public boolean hasShown() {
        return shown;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        // Clearing after the base release makes getAdapterAdInfo null, which alone blocks any
        // later showInterstitial call.
        setAdapterAdInfo(null);
    }
}
