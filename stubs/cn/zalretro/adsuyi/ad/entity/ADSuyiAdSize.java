// Stand-in for the ADSuyi SDK ad size (cn.zalretro.adsuyi.ad.entity.ADSuyiAdSize), which can't be had here.
// Written from its callers (ActivityLauncher, ActivityDialer, ActivityQueryBalance, ActivityContentAd).
package cn.zalretro.adsuyi.ad.entity;

public class ADSuyiAdSize {

    private int width;
    private int height;

    public ADSuyiAdSize(int width) {
        this(width, 0);
    }

    public ADSuyiAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
