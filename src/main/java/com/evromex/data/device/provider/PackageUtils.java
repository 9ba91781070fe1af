package com.evromex.data.device.provider;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evromex.data.core.context.AppContextHolder;
import com.evromex.data.common.bean.AppInfo;
import com.evromex.data.device.IoUtils;
import com.evromex.data.device.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

    public static String getPackageName() {
        return AppContextHolder.getInstance().getContext().getPackageName();
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = getPackageInfo();
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        return versionName;
    }

    public static PackageInfo getPackageInfo() {
        PackageManager packageManager;
        PackageInfo packageInfo = null;
        try {
            packageManager = getPackageManager();
        } catch (Exception e) {
            Logger.log(e.getMessage());
            return packageInfo;
        }
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (Exception e2) {
            Logger.log(e2.getMessage());
            return packageInfo;
        }
        return packageInfo;
    }

    public static List<AppInfo> getInstalledApps(boolean z) {
        List<AppInfo> allAppInfo = new ArrayList<>();
        try {
            PackageManager packageManager = getPackageManager();
            List<String> allApplicationStr = listThirdPartyPackages();
            if (allApplicationStr == null || allApplicationStr.isEmpty()) {
                return  allAppInfo;
            }
            for (int i = 0; i < allApplicationStr.size(); i++) {
                PackageInfo packageInfo;
                try {
                    packageInfo = packageManager.getPackageInfo(allApplicationStr.get(i), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.log(e.getMessage());
                    continue;
                }
                if (packageInfo != null) {
                    AppInfo app = new AppInfo();
                    app.setPackageName(packageInfo.packageName);
                    app.setVersionName(packageInfo.versionName);
                    app.setVersionCode(packageInfo.versionCode + "");
                    app.setAppName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
                    allAppInfo.add(app);
                }
            }
            allApplicationStr.clear();
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        return allAppInfo;
    }

    /**
     * 用 pm list package -3 列出所有第三方应用
     */
    private static List<String> listThirdPartyPackages() {
        List<String> packageNames = new ArrayList<>();
        InputStreamReader isr = null;
        BufferedReader br = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("pm list package -3");
            isr = new InputStreamReader(process.getInputStream());
            br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                packageNames.add(line.replace("package:", ""));
            }
        } catch (Exception e) {
           //ignore
        } finally {
            IoUtils.closeQuietly(br,isr);
            if (process != null) {
                process.destroy();
            }
        }
        return packageNames;
    }
    public static PackageManager getPackageManager(){
        return AppContextHolder.getInstance().getContext().getPackageManager();
    }
}
