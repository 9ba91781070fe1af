// Stand-in for the admobile ad library's client (zalverio.library.ad.IAdmobileAdClient), which can't be had here.
// Written from its caller (AdmobileAdLoader).
package zalverio.library.ad;

import zalverio.library.ad.listener.AdLoadListener;

public interface IAdmobileAdClient {

    void setRewardVodSkipTime(int skipTime);

    void setRewardVodDirection(boolean vertical);

    void setAdSize(int width, int height);

    void loadAd(boolean sound, boolean autoDownload, String adType, String posId, String slotKey, AdLoadListener listener);

    void release();
}
