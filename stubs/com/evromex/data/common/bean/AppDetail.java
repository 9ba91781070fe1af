// Stand-in for the device-data library's app record (com.evromex.data.common.bean.AppDetail), not available here;
// written from its caller AppUtils.listApps.
package com.evromex.data.common.bean;

public class AppDetail {
    private final String packageName;
    private final long time;
    private final String label, versionName, installer;
    private final int versionCode;

    public AppDetail(String packageName, long time, String label, String versionName, int versionCode, String installer) {
        this.packageName = packageName;
        this.time = time;
        this.label = label;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.installer = installer;
    }

    public String getPackageName() {
        return packageName;
    }
}
