// Stand-in for the admobile ad library's reward video ad (zalverio.library.nativead.NativeRewardAd), not available here;
// written from its caller AdParser: a video ad plus its end card, reward reports and skip/close settings.
package zalverio.library.nativead;

import java.util.List;

public class NativeRewardAd extends NativeVideoAd {
    protected String endCardHtml;
    protected List<String> skipReports, closeReports, muteReports, unmuteReports, callBackReports;
    protected boolean skipEnabled;
    protected int closeSeconds, autoPlayMode, fullCloseSeconds;

    public NativeRewardAd(String adUrl, String imageUrl, List<String> clickReportList, List<String> impressionReportList,
                          String title, String content, List<String> instReportList, List<String> dlReportList,
                          List<String> dldReportList, List<String> openReportList, String scheme, List<String> schemeReportList,
                          List<String> imageList, boolean isJsonClick, String icoUrl, String pkg, int materialType) {
        super(adUrl, imageUrl, clickReportList, impressionReportList, title, content, instReportList, dlReportList,
                dldReportList, openReportList, scheme, schemeReportList, imageList, isJsonClick, icoUrl, pkg, materialType);
    }

    public void setRewardData(String endCardHtml, List<String> skipReports, List<String> closeReports,
                              List<String> muteReports, List<String> unmuteReports, List<String> callBackReports) {
        this.endCardHtml = endCardHtml;
        this.skipReports = skipReports;
        this.closeReports = closeReports;
        this.muteReports = muteReports;
        this.unmuteReports = unmuteReports;
        this.callBackReports = callBackReports;
    }

    public void setSkipEnabled(boolean skipEnabled) {
        this.skipEnabled = skipEnabled;
    }

    public void setCloseSeconds(int closeSeconds) {
        this.closeSeconds = closeSeconds;
    }

    public void setAutoPlayMode(int autoPlayMode) {
        this.autoPlayMode = autoPlayMode;
    }

    public void setFullCloseSeconds(int fullCloseSeconds) {
        this.fullCloseSeconds = fullCloseSeconds;
    }

    public int getCloseSeconds() {
        return closeSeconds;
    }
}
