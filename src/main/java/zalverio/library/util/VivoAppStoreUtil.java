/*
 * Returns the app store package com.bbk.appstore's versionCode as text, but only when the device
 * brand contains "VIVO" in any case; otherwise it returns an empty string. It also returns an
 * empty string when the package lookup fails, since that exception is logged.
 */
package zalverio.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * vivo版本号
 */
public class VivoAppStoreUtil {
    public static String getVivoAppStoreVersion(Context context) {
        if(!Build.BRAND.toUpperCase().contains("VIVO")) return "";
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.bbk.appstore",0);
            if(packageInfo != null){
                version = packageInfo.versionCode+"";
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
