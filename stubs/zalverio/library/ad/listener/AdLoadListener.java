// Stand-in for the admobile ad library's load listener (zalverio.library.ad.listener.AdLoadListener), which can't be had here.
// Written from its caller (AdmobileAdLoader).
package zalverio.library.ad.listener;

import zalverio.library.ad.model.IAdmNativeAd;

public interface AdLoadListener {

    void onSuccess(IAdmNativeAd ad);

    void onFailed(String message);
}
