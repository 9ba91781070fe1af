// Stand-in for the ADSuyi SDK's click record (cn.zalretro.adsuyi.internal.storage.model.ClickRecord), which can't be had here.
// Written from its caller (ClickCacheManager): a position id and the date of its last reported click.
package cn.zalretro.adsuyi.internal.storage.model;

public class ClickRecord {

    private String posId;
    private String freDate;

    public ClickRecord() {
    }

    public ClickRecord(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getFreDate() {
        return freDate;
    }

    public void setFreDate(String freDate) {
        this.freDate = freDate;
    }
}
