// Stand-in for the device-data library's app bean (com.evromex.data.common.bean.AppInfo), not available here;
// written from its caller PackageUtils.getInstalledApps.
package com.evromex.data.common.bean;

public class AppInfo {
    private String packageName, versionName, versionCode, appName;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
