// Stand-in for the admobile ad library's entry point (zalverio.library.business.AdmobileAdClient), which can't be had here.
// Written from its caller (AdmobileAdLoader): no network; a load delivers, on the main thread, one blank ad of the asked
// kind (a reward video for REWARD_VIDEO and FULL_SCREEN_VIDEO); a load without a slot key fails.
// A blank reward video, once started, is exposed, played to the end, rewarded and closed.
package zalverio.library.business;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import zalverio.library.ad.IAdmobileAdClient;
import zalverio.library.ad.listener.AdLoadListener;
import zalverio.library.ad.listener.IAdmobileRewardListener;
import zalverio.library.ad.model.IAdmNativeAd;
import zalverio.library.ad.model.IAdmNativeRewardAd;

public class AdmobileAdClient {

    private static final AdmobileAdClient instance = new AdmobileAdClient();

    public static AdmobileAdClient getInstance() {
        return instance;
    }

    public IAdmobileAdClient getAdmobileAdClient() {
        return new BlankAdClient();
    }

    static class BlankAdClient implements IAdmobileAdClient {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean released;

        @Override
        public void setRewardVodSkipTime(int skipTime) {
        }

        @Override
        public void setRewardVodDirection(boolean vertical) {
        }

        @Override
        public void setAdSize(int width, int height) {
        }

        @Override
        public void loadAd(boolean sound, boolean autoDownload, final String adType, String posId, final String slotKey,
                           final AdLoadListener listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (released) {
                        return;
                    }
                    if (TextUtils.isEmpty(slotKey) || adType == null) {
                        listener.onFailed("no ad for slot '" + slotKey + "'");
                    } else if ("REWARD_VIDEO".equals(adType) || "FULL_SCREEN_VIDEO".equals(adType)) {
                        listener.onSuccess(new BlankRewardAd());
                    } else {
                        listener.onSuccess(new BlankAd());
                    }
                }
            });
        }

        @Override
        public void release() {
            released = true;
            handler.removeCallbacksAndMessages(null);
        }
    }

    static class BlankAd implements IAdmNativeAd {

        @Override
        public String getTitle() {
            return "广告";
        }
    }

    static class BlankRewardAd extends BlankAd implements IAdmNativeRewardAd {

        private IAdmobileRewardListener listener;

        @Override
        public void registerRewardListener(IAdmobileRewardListener listener) {
            this.listener = listener;
        }

        @Override
        public void startRewardVod(Activity activity) {
            if (listener != null) {
                listener.onAdExposure();
                listener.onVideoCompleted();
                listener.onAdReward();
                listener.onAdClose();
            }
        }
    }
}
