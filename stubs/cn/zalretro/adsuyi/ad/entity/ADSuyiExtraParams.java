// Stand-in for the ADSuyi SDK per-request settings (cn.zalretro.adsuyi.ad.entity.ADSuyiExtraParams), which can't be had here.
// Written from its callers (ActivityLauncher, ActivityDialer, ActivityQueryBalance, ActivityContentAd).
package cn.zalretro.adsuyi.ad.entity;

public class ADSuyiExtraParams {

    private ADSuyiAdSize adSize;
    private ADSuyiAdSize nativeAdMediaViewSize;
    private boolean nativeAdPlayWithMute;

    public boolean isNativeAdPlayWithMute() {
        return nativeAdPlayWithMute;
    }

    public static class Builder {

        private ADSuyiExtraParams params = new ADSuyiExtraParams();

        public Builder adSize(ADSuyiAdSize adSize) {
            params.adSize = adSize;
            return this;
        }

        public Builder nativeAdMediaViewSize(ADSuyiAdSize size) {
            params.nativeAdMediaViewSize = size;
            return this;
        }

        public Builder nativeAdPlayWithMute(boolean mute) {
            params.nativeAdPlayWithMute = mute;
            return this;
        }

        public ADSuyiExtraParams build() {
            return params;
        }
    }
}
