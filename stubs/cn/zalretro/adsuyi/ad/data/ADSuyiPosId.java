// Stand-in for the ADSuyi SDK's ad position setting (cn.zalretro.adsuyi.ad.data.ADSuyiPosId), which can't be had here.
// Written from its caller (ClickCacheManager): a position the server configured, whose clicks are counted.
package cn.zalretro.adsuyi.ad.data;

public class ADSuyiPosId {

    private final String posId;

    public ADSuyiPosId(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    /**
     * 是否本地兜底配置（服务端下发的配置为 false）
     */
    public boolean isLocalData() {
        return false;
    }

    /**
     * 是否统计点击
     */
    public boolean needClick() {
        return true;
    }
}
