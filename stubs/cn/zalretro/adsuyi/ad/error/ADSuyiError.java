// Stand-in for the ADSuyi SDK error (cn.zalretro.adsuyi.ad.error.ADSuyiError), which can't be had here.
// Written from its callers (the app's ad listeners print it; the adapters create it).
package cn.zalretro.adsuyi.ad.error;

public class ADSuyiError {

    private int code;
    private String error;

    public ADSuyiError(int code, String error) {
        this.code = code;
        this.error = error;
    }

    /**
     * 平台广告位加载失败（适配器上报）
     */
    public static ADSuyiError createErrorDesc(String platform, String posId, int code, String message) {
        return new ADSuyiError(code, "platform: " + platform + ", posId: " + posId + ", " + message);
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "ADSuyiError{code=" + code + ", error='" + error + "'}";
    }
}
