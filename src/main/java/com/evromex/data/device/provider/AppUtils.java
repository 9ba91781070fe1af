package com.evromex.data.device.provider;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.evromex.data.core.context.AppContextHolder;
import com.evromex.data.core.apps.AppListProvider;
import com.evromex.data.core.apps.entry.PackageEntry;
import com.evromex.data.common.bean.AppDetail;
import com.evromex.data.common.util.DateUtils;
import com.evromex.data.device.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {
    public static List<AppDetail> listApps(boolean skipSystem, boolean distinct) {
        List<AppDetail> result = new ArrayList<>();
        try {
            List<PackageEntry> list = AppListProvider.getPackageEntries();
            if (list == null || list.isEmpty()) {
                return result;
            }
            for (int i = 0; i < list.size(); i++) {
                PackageEntry packageEntry = list.get(i);
                if (packageEntry == null || TextUtils.isEmpty(packageEntry.getPackageName())) {
                    continue;
                }
                String pkgName = packageEntry.getPackageName();
                if (skipSystem) {
                    PackageInfo packageInfo = packageEntry.getPackageInfo(AppContextHolder.getInstance().getContext(), 0);
                    if (packageInfo == null || packageInfo.applicationInfo == null || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                }
                if (distinct) {
                    boolean isExist = false;
                    for (int j = 0; j < result.size(); j++) {
                        if (pkgName.equals(result.get(j).getPackageName())) {
                            isExist = true;
                            break;
                        }
                    }
                    if (isExist) {
                        continue;
                    }
                }
                AppDetail appDetail = new AppDetail(pkgName, DateUtils.getCurrentTime(), packageEntry.label, packageEntry.versionName, packageEntry.versionCode, packageEntry.installer);
                result.add(appDetail);
            }
            list.clear();
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        return result;
    }

    public static boolean isMainProcess() {
        return TextUtils.equals(PackageUtils.getPackageName(), getCurrentProcessName());
    }

    public static String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) AppContextHolder.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
        String processName = "";
        if (appProcessList != null && appProcessList.size() > 0) {
            for (int i = 0; i < appProcessList.size(); i++) {
                ActivityManager.RunningAppProcessInfo info = appProcessList.get(i);
                if (info.pid == pid) {
                    processName = info.processName;
                }
            }
        }
        return processName;
    }
}
