// Stand-in for the device-data library's app list (com.evromex.data.core.apps.AppListProvider), not available here;
// written from its caller AppUtils: the packages the PackageManager reports as installed.
package com.evromex.data.core.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evromex.data.core.apps.entry.PackageEntry;
import com.evromex.data.core.context.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class AppListProvider {
    public static List<PackageEntry> getPackageEntries() {
        Context context = AppContextHolder.getInstance().getContext();
        PackageManager pm = context.getPackageManager();
        List<PackageEntry> entries = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            String label = info.applicationInfo == null ? info.packageName : String.valueOf(info.applicationInfo.loadLabel(pm));
            entries.add(new PackageEntry(info.packageName, label, info.versionName, info.versionCode,
                    pm.getInstallerPackageName(info.packageName)));
        }
        return entries;
    }
}
