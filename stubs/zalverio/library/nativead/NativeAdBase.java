// Stand-in for the admobile ad library's native ad (zalverio.library.nativead.NativeAdBase), not available here;
// written from its caller AdParser: it keeps what the ad JSON carries.
package zalverio.library.nativead;

import java.util.List;

public class NativeAdBase {
    protected String adUrl, imageUrl, title, content, scheme, icoUrl, pkg;
    protected List<String> clickReportList, impressionReportList, instReportList, dlReportList, dldReportList,
            openReportList, schemeReportList, imageList, reportUrls;
    protected boolean isJsonClick, touchEnabled;
    protected int materialType, noticeStyle;
    protected long duration;
    protected String noticeMarkImage, noticeMarkDarkImage;

    public NativeAdBase(String adUrl, String imageUrl, List<String> clickReportList, List<String> impressionReportList,
                        String title, String content, List<String> instReportList, List<String> dlReportList,
                        List<String> dldReportList, List<String> openReportList, String scheme, List<String> schemeReportList,
                        List<String> imageList, boolean isJsonClick, String icoUrl, String pkg, int materialType) {
        this.adUrl = adUrl;
        this.imageUrl = imageUrl;
        this.clickReportList = clickReportList;
        this.impressionReportList = impressionReportList;
        this.title = title;
        this.content = content;
        this.instReportList = instReportList;
        this.dlReportList = dlReportList;
        this.dldReportList = dldReportList;
        this.openReportList = openReportList;
        this.scheme = scheme;
        this.schemeReportList = schemeReportList;
        this.imageList = imageList;
        this.isJsonClick = isJsonClick;
        this.icoUrl = icoUrl;
        this.pkg = pkg;
        this.materialType = materialType;
    }

    public void setReportUrls(List<String> reportUrls) {
        this.reportUrls = reportUrls;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setNoticeStyle(int noticeStyle) {
        this.noticeStyle = noticeStyle;
    }

    public void setNoticeMarkImage(String noticeMarkImage) {
        this.noticeMarkImage = noticeMarkImage;
    }

    public void setNoticeMarkDarkImage(String noticeMarkDarkImage) {
        this.noticeMarkDarkImage = noticeMarkDarkImage;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public String getTitle() {
        return title;
    }

    public String getAdUrl() {
        return adUrl;
    }
}
