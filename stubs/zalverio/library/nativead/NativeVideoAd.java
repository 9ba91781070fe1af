// Stand-in for the admobile ad library's native video ad (zalverio.library.nativead.NativeVideoAd), not available here;
// written from its caller AdParser: a native ad plus its video and the video's report lists.
package zalverio.library.nativead;

import java.util.List;

public class NativeVideoAd extends NativeAdBase {
    protected String videoUrl;
    protected int videoDuration;
    protected long videoSize;
    protected List<String> loadedReports, startReports, quarterReports, halfReports, threeQuarterReports,
            finishReports, playingErrorReports, cacheErrorReports;

    public NativeVideoAd(String adUrl, String imageUrl, List<String> clickReportList, List<String> impressionReportList,
                         String title, String content, List<String> instReportList, List<String> dlReportList,
                         List<String> dldReportList, List<String> openReportList, String scheme, List<String> schemeReportList,
                         List<String> imageList, boolean isJsonClick, String icoUrl, String pkg, int materialType) {
        super(adUrl, imageUrl, clickReportList, impressionReportList, title, content, instReportList, dlReportList,
                dldReportList, openReportList, scheme, schemeReportList, imageList, isJsonClick, icoUrl, pkg, materialType);
    }

    public void setVideoData(String videoUrl, int duration, long videoSize, List<String> loadedReports,
                             List<String> startReports, List<String> quarterReports, List<String> halfReports,
                             List<String> threeQuarterReports, List<String> finishReports,
                             List<String> playingErrorReports, List<String> cacheErrorReports) {
        this.videoUrl = videoUrl;
        this.videoDuration = duration;
        this.videoSize = videoSize;
        this.loadedReports = loadedReports;
        this.startReports = startReports;
        this.quarterReports = quarterReports;
        this.halfReports = halfReports;
        this.threeQuarterReports = threeQuarterReports;
        this.finishReports = finishReports;
        this.playingErrorReports = playingErrorReports;
        this.cacheErrorReports = cacheErrorReports;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
