// Stand-in for the ADSuyi SDK's config gate (cn.zalretro.adsuyi.internal.util.ConfigGate), which can't be had here.
// Written from its caller (ClickCacheManager): clicks are counted only when the click limit set is above zero.
package cn.zalretro.adsuyi.internal.util;

public class ConfigGate {

    public static boolean allowClick(int clickLimit) {
        return clickLimit > 0;
    }
}
