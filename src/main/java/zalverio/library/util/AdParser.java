/*
 * Turns one JSON ad description into a NativeAdBase, a NativeVideoAd or a NativeRewardAd. parseAd
 * first reads the fields that all three types share, then picks the type from adMaterialType: 0 or
 * a missing key gives a plain ad, and any other value gives a video ad, which becomes a reward ad
 * when requestRewardVideo is true. Every URL list goes through parseStringArray, so a missing
 * array becomes an empty list, not null. Empty input or any parse failure yields null.
 */
package zalverio.library.util;

import zalverio.library.nativead.NativeAdBase;
import zalverio.library.nativead.NativeRewardAd;
import zalverio.library.nativead.NativeVideoAd;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义ad解析
 */
public class AdParser {
    /**
     * Returns null for empty or malformed JSON. The flags useOpenSkip and autoPlay and the value
     * fullCloseSeconds are applied only in the reward branch; the plain and video branches ignore
     * them.
     */
    public static NativeAdBase parseAd(String jsonAdNative, boolean requestRewardVideo, boolean useOpenSkip, boolean autoPlay, int fullCloseSeconds) {
        if (TextUtils.isEmpty(jsonAdNative)) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonAdNative);
            String title = jsonObject.optString("title");
            String content = jsonObject.optString("content");
            String pkg = jsonObject.optString("pkg");
            // The JSON key is spelled "schemeSuccessDealyTime" and must match exactly. optInt
            // gives 0 when the key is absent, and this value later goes to setDuration, not to the
            // video length.
            int schemeSuccessReportDelay = jsonObject.optInt("schemeSuccessDealyTime");
            int noticeStyle = jsonObject.optInt("noticeStyle");
            String noticeMarkImage = jsonObject.optString("noticeMarkImage");
            String noticeMarkDarkImage = jsonObject.optString("noticeMarkDarkImage");
            int materialType = 0;
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // leaves materialType at 0.
            if (!jsonObject.isNull("materialType")) {
                materialType = jsonObject.optInt("materialType");
            }
            // "uri" takes priority over "url"; optString returns "" for a missing key, so the
            // fallback runs when "uri" is absent or empty.
            String adUrl = jsonObject.optString("uri");
            if (TextUtils.isEmpty(adUrl)) {
                adUrl = jsonObject.optString("url");
            }
            String imageUrl = jsonObject.optString("imageUrl");
            // optString returns "" rather than null for a missing key, so in practice the empty
            // check decides whether "imageid" is used as the fallback.
            if (imageUrl == null || imageUrl.equals("")) {
                imageUrl = jsonObject.optString("imageid");
            }
            List<String> imageList = parseStringArray(jsonObject.optJSONArray("imageList"));
            if (imageList == null)
                imageList = new ArrayList<String>();
            // When imageList has no usable entries, the single imageUrl is added, so the list
            // holds at least one element; that element is an empty string when neither image key
            // is set.
            if (0 >= imageList.size()) {
                imageList.add(imageUrl);
            }
            List<String> clickReportList = parseStringArray(jsonObject.optJSONArray("clickreport"));
            List<String> impressionReportList = parseStringArray(jsonObject.optJSONArray("displayreport"));
            List<String> instReportList = parseStringArray(jsonObject.optJSONArray("installed"));
            List<String> dlReportList = parseStringArray(jsonObject.optJSONArray("startDownload"));
            List<String> dldReportList = parseStringArray(jsonObject.optJSONArray("downloaded"));
            List<String> openReportList = parseStringArray(jsonObject.optJSONArray("open"));
            List<String> schemeSuccessReportList = parseStringArray(jsonObject.optJSONArray("schemeSuccessReport"));
            // optBoolean gives false when "json" is missing or is not a boolean.
            boolean isJsonClick = jsonObject.optBoolean("json");
            String icoUrl = jsonObject.optString("adico");
            List<String> schemeReportList = parseStringArray(jsonObject.optJSONArray("schemereport"));
            String scheme = jsonObject.optString("scheme");
            int linkLoadType = jsonObject.optInt("linkLoadType");
            NativeAdBase nativeAd = null;
            // adMaterialType selects the class. For example, 0 gives NativeAdBase, while 1 gives
            // NativeVideoAd when requestRewardVideo is false and NativeRewardAd when it is true.
            int materialTypeCustom = jsonObject.optInt("adMaterialType");

            if (0 == materialTypeCustom) {
                nativeAd = new NativeAdBase(adUrl, imageUrl, clickReportList, impressionReportList, title, content, instReportList, dlReportList, dldReportList, openReportList, scheme, schemeReportList, imageList, isJsonClick, icoUrl, pkg, materialType);
                nativeAd.setReportUrls(schemeSuccessReportList);
                nativeAd.setDuration(schemeSuccessReportDelay);
                nativeAd.setNoticeStyle(noticeStyle);
                nativeAd.setNoticeMarkImage(noticeMarkImage);
                nativeAd.setNoticeMarkDarkImage(noticeMarkDarkImage);
                // Touch is enabled only when linkLoadType is exactly 1; any other value, including
                // 0 when the key is missing, disables it.
                nativeAd.setTouchEnabled(1 == linkLoadType);
            } else {
                String videoUrl = jsonObject.optString("videoUrl");
                List<String> videoLoadedReportList = parseStringArray(jsonObject.optJSONArray("videoLoadedReport"));
                List<String> videoStartReportList = parseStringArray(jsonObject.optJSONArray("videoStartReport"));
                List<String> videoQuarterReportList = parseStringArray(jsonObject.optJSONArray("videoQuarterReport"));
                List<String> videoHalfReportList = parseStringArray(jsonObject.optJSONArray("videoHalfReport"));
                List<String> videoThreeQuarterReportList = parseStringArray(jsonObject.optJSONArray("videoThreeQuarterReport"));
                List<String> videoFinishReportList = parseStringArray(jsonObject.optJSONArray("videoFinishReport"));
                List<String> videoPlayingErrorReportList = parseStringArray(jsonObject.optJSONArray("videoPlayingErrorReport"));
                List<String> videoCacheErrorReportList = parseStringArray(jsonObject.optJSONArray("videoCacheErrorReport"));
                // duration and videoSize describe the video itself and are passed to setVideoData,
                // separately from the scheme delay that goes to setDuration.
                int duration = jsonObject.optInt("duration");
                long videoSize = jsonObject.optLong("videoSize");
                if (requestRewardVideo) {
                    // skipTime from the JSON becomes the close delay in seconds, while the
                    // caller's useOpenSkip decides whether skipping is enabled at all.
                    int skipTime = jsonObject.optInt("skipTime");
                    String endCardHtmlStr = jsonObject.optString("videoEndHtml");
                    List<String> videoSkipReportList = parseStringArray(jsonObject.optJSONArray("videoSkipReport"));
                    List<String> videoCloseReportList = parseStringArray(jsonObject.optJSONArray("videoCloseReport"));
                    List<String> videoMuteReportList = parseStringArray(jsonObject.optJSONArray("videoMuteReport"));
                    List<String> videoUnmuteReportList = parseStringArray(jsonObject.optJSONArray("videoUnmuteReport"));
                    List<String> videoCallBackReportList = parseStringArray(jsonObject.optJSONArray("videoCallBackReport"));
                    NativeRewardAd rewardVideoNativeAd = new NativeRewardAd(adUrl, imageUrl, clickReportList,
                            impressionReportList, title, content, instReportList, dlReportList, dldReportList, openReportList, scheme, schemeReportList, imageList, isJsonClick, icoUrl, pkg, materialType);
                    rewardVideoNativeAd.setVideoData(videoUrl, duration, videoSize, videoLoadedReportList, videoStartReportList, videoQuarterReportList,
                            videoHalfReportList, videoThreeQuarterReportList, videoFinishReportList,
                            videoPlayingErrorReportList, videoCacheErrorReportList);
                    rewardVideoNativeAd.setRewardData(endCardHtmlStr, videoSkipReportList, videoCloseReportList, videoMuteReportList, videoUnmuteReportList, videoCallBackReportList);
                    rewardVideoNativeAd.setSkipEnabled(useOpenSkip);
                    rewardVideoNativeAd.setCloseSeconds(skipTime);
                    // The boolean autoPlay is mapped to mode 1 when true and 0 when false.
                    rewardVideoNativeAd.setAutoPlayMode(autoPlay ? 1 : 0);
                    rewardVideoNativeAd.setFullCloseSeconds(fullCloseSeconds);
                    rewardVideoNativeAd.setReportUrls(schemeSuccessReportList);
                    rewardVideoNativeAd.setDuration(schemeSuccessReportDelay);
                    rewardVideoNativeAd.setNoticeStyle(noticeStyle);
                    rewardVideoNativeAd.setNoticeMarkImage(noticeMarkImage);
                    rewardVideoNativeAd.setNoticeMarkDarkImage(noticeMarkDarkImage);
                    rewardVideoNativeAd.setTouchEnabled(1 == linkLoadType);
                    nativeAd = rewardVideoNativeAd;
                } else {
                    NativeVideoAd nativeVideoAd = new NativeVideoAd(adUrl, imageUrl, clickReportList,
                            impressionReportList, title, content, instReportList, dlReportList, dldReportList, openReportList, scheme, schemeReportList, imageList, isJsonClick, icoUrl, pkg, materialType);
                    nativeVideoAd.setVideoData(videoUrl, duration, videoSize, videoLoadedReportList, videoStartReportList, videoQuarterReportList,
                            videoHalfReportList, videoThreeQuarterReportList, videoFinishReportList,
                            videoPlayingErrorReportList, videoCacheErrorReportList);
                    nativeVideoAd.setReportUrls(schemeSuccessReportList);
                    nativeVideoAd.setDuration(schemeSuccessReportDelay);
                    nativeVideoAd.setNoticeStyle(noticeStyle);
                    nativeVideoAd.setNoticeMarkImage(noticeMarkImage);
                    nativeVideoAd.setNoticeMarkDarkImage(noticeMarkDarkImage);
                    nativeVideoAd.setTouchEnabled(1 == linkLoadType);
                    nativeAd = nativeVideoAd;
                }
            }
            return nativeAd;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies each array element as a string and drops empty ones, so ["a", "", "b"] gives [a, b].
     * A null or empty array yields a new empty list, never null.
     */
    private static List<String> parseStringArray(JSONArray jsonArray) {
        List<String> stringList = new ArrayList<String>();
        if (jsonArray != null && jsonArray.length() > 0) {
            String itemValue;
            for (int i = 0; i < jsonArray.length(); ++i) {
                itemValue = jsonArray.optString(i);
                if (!TextUtils.isEmpty(itemValue)) {
                    stringList.add(itemValue);
                }
            }
        }
        return stringList;
    }
}
