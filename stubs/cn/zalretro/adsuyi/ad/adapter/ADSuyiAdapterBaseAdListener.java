// Stand-in for the ADSuyi SDK's base of the platform adapters' listeners (cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterBaseAdListener),
// which can't be had here. Written from its callers (the GDT adapter listeners): it holds the platform position id
// and the ADSuyi listener, and reports a platform's failure as an ADSuyiError naming platform and position.
package cn.zalretro.adsuyi.ad.adapter;

import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiAdListener;

public abstract class ADSuyiAdapterBaseAdListener<T extends ADSuyiAdListener> {

    private final String platformPosId;
    private T adListener;

    public ADSuyiAdapterBaseAdListener(String platformPosId, T adListener) {
        this.platformPosId = platformPosId;
        this.adListener = adListener;
    }

    public abstract String getPlatform();

    public String getPlatformPosId() {
        return platformPosId;
    }

    public T getAdListener() {
        return adListener;
    }

    public void onAdFailed(int code, String message) {
        if (adListener != null) {
            adListener.onAdFailed(ADSuyiError.createErrorDesc(getPlatform(), platformPosId, code, message));
        }
    }

    public void release() {
        adListener = null;
    }
}
