// Stand-in for the ADSuyi SDK base ad listener (cn.zalretro.adsuyi.ad.listener.ADSuyiAdListener), which can't be had here.
// Written from its callers: every ad listener reports a failed load the same way.
package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.error.ADSuyiError;

public interface ADSuyiAdListener {

    void onAdFailed(ADSuyiError error);
}
