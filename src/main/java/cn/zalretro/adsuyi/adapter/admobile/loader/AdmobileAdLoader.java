/*
 * Requests one or more ads of a single type from the AdmobileAdClient obtained at construction. It
 * builds an info object for each success through the subclass's createInfo and reports the batch
 * once every request has answered. load configures the client and fires loadCount requests, all
 * sharing this object as the callback. onSuccess and onFailed both funnel into handleAd, which
 * counts replies. After release the listener and list are null, so late replies store nothing and
 * notify no one.
 */
package cn.zalretro.adsuyi.adapter.admobile.loader;

import zalverio.library.ad.IAdmobileAdClient;
import zalverio.library.ad.listener.AdLoadListener;
import zalverio.library.ad.model.IAdmNativeAd;
import zalverio.library.business.AdmobileAdClient;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiAdListener;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AdmobileAdLoader<T extends ADSuyiAdInfo, R extends ADSuyiAdListener> implements AdLoadListener {

    private final String posId;
    private final boolean sound, autoDownload;
    private final String adType;
    private final String slotKey;
    private final int loadCount;
    /**
     * Counts success and failure replies together. With loadCount 3, two successes and one failure
     * deliver the two infos once the third reply arrives.
     */
    private int receivedCount = 0;
    private int adWidth, adHeight;
    protected R listener;

    /**
     * Taken when the object is constructed. release nulls it, after which load reports failure
     * -10001.
     */
    private IAdmobileAdClient adClient = AdmobileAdClient.getInstance().getAdmobileAdClient();

    private List<T> adInfos = new ArrayList<>();

    public AdmobileAdLoader(String posId, int loadCount, final boolean sound, boolean autoDownload,
                            final String slotKey, final String type, R listener) {
        this.posId = posId;
        this.loadCount = loadCount;
        this.sound = sound;
        this.autoDownload = autoDownload;
        this.slotKey = slotKey;
        // Converted once to the SDK's type string; an unrecognised type yields null.
        this.adType = toAdType(type);
        this.listener = listener;
    }

    public void load(){
        int loadCount = this.loadCount;
        // A non-positive count or a missing client fails at once with code -10001 and an empty
        // message, and no request is made.
        if (loadCount <= 0 || adClient == null){
            notifyFailed(-10001, "");
            return;
        }
        // Reward video gets both skip time and direction; full-screen video gets direction only.
        // Both come from the subclass overrides.
        if ("REWARD_VIDEO".equals(adType)) {
            adClient.setRewardVodSkipTime(getSkipTime());
            adClient.setRewardVodDirection(getDirection());
        }else if ("FULL_SCREEN_VIDEO".equals(adType)) {
            adClient.setRewardVodDirection(getDirection());
        }
        adClient.setAdSize(adWidth,adHeight);
        // Each iteration issues a separate request. Replies are matched only by count, not by
        // request, so their order does not matter.
        for (int i = 0; i < loadCount; i++) {
            adClient.loadAd(sound, autoDownload, adType, posId, slotKey, this);
        }
    }

    @Override
    public void onSuccess(IAdmNativeAd ad) {
        handleAd(ad, null);
    }

    @Override
    public void onFailed(String message) {
        handleAd(null, message);
    }

    /**
     * Drops the listener first so no callback fires during teardown. It then releases and nulls
     * the client, and releases and nulls the collected infos.
     */
    public void release() {
        listener = null;
        if (adClient != null) {
            adClient.release();
            adClient = null;
        }
        ADSuyiAdUtil.releaseList(adInfos);
        adInfos = null;
    }

    /**
     * 处理广告
     */
    private void handleAd(IAdmNativeAd ad, String message) {
        // A success whose createInfo returns null, such as a wrong ad subtype, is not stored but
        // still counts as a reply.
        if (ad != null && adInfos != null) {
            T adInfo = createInfo(ad, posId);
            if (adInfo != null) {
                adInfos.add(adInfo);
            }
        }
        ++ receivedCount;
        // With at least one stored info the whole list is delivered; otherwise failure -10002 is
        // reported.
        if (receivedCount >= loadCount) {
            if (adInfos != null && adInfos.size() > 0){
                notifyReceived(adInfos);
            }else {
                // The message comes from the last reply only. If that reply was a success, message
                // is null and the concatenation yields "null".
                notifyFailed(-10002, "" + message);
            }
        }
    }

    private void notifyFailed(int code, String message) {
        if (listener != null){
            listener.onAdFailed(ADSuyiError.createErrorDesc("admobile", posId, code, message));
        }
    }

    protected abstract void notifyReceived(List<T> adInfos);

    protected abstract T createInfo(IAdmNativeAd ad, String posId);

    /**
     * Defaults used by load. The reward and full-screen video loaders override these.
     */
    protected int getSkipTime(){return 0;}

    protected boolean getDirection(){return false;}

    /**
     * Maps the framework's type names to the SDK's type strings. "interstitial" shares "STARTUP"
     * with "splashad", and any other name gives null.
     */
    private String toAdType(String adsuyiAdType){
        if ("splashad".equals(adsuyiAdType)){
            return "STARTUP";
        }else if ("banner".equals(adsuyiAdType)){
            return "BANNER";
        }else if ("flow".equals(adsuyiAdType)){
            return "INFORMATION";
        }else if ("rewardvod".equals(adsuyiAdType)){
            return "REWARD_VIDEO";
        }else if ("fullscreenvod".equals(adsuyiAdType)){
            return "FULL_SCREEN_VIDEO";
        }else if ("interstitial".equals(adsuyiAdType)){
            return "STARTUP";
        }else if ("innernoticead".equals(adsuyiAdType)){
            return "INNER_NOTICE";
        }
        return null;
    }
}
