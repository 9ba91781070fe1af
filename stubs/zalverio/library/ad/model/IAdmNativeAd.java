// Stand-in for the admobile ad library's ad (zalverio.library.ad.model.IAdmNativeAd), which can't be had here.
// Written from its callers (the admobile loaders and infos).
package zalverio.library.ad.model;

public interface IAdmNativeAd {

    String getTitle();
}
