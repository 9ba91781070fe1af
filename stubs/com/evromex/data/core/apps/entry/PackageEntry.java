// Stand-in for the device-data library's installed-package entry (com.evromex.data.core.apps.entry.PackageEntry), not available here;
// written from its caller AppUtils: name, label, version and installer of one package.
package com.evromex.data.core.apps.entry;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageEntry {
    private final String packageName;
    public String label;
    public String versionName;
    public int versionCode;
    public String installer;

    public PackageEntry(String packageName, String label, String versionName, int versionCode, String installer) {
        this.packageName = packageName;
        this.label = label;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.installer = installer;
    }

    public String getPackageName() {
        return packageName;
    }

    public PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            return null;
        }
    }
}
