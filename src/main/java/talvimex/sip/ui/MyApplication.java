/*
 * Holds the process-wide application singleton and runs startup and shutdown work. On creation it
 * starts logcat capture when a stored preference is set, then initializes the ad SDK and the
 * analytics SDK. The ad SDK's privacy consent is the inverse of the stored IS_FRIST_RUN flag. On
 * termination, capture is stopped under the same preference. The remaining methods read package
 * metadata from the package manager, build a display version string and read the device's line
 * number. sInstance is assigned in the constructor, so getInstance and getContext return null
 * until the framework has constructed this object.
 */
package talvimex.sip.ui;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.zalretro.adsuyi.ADSuyiSdk;
import cn.zalretro.adsuyi.config.ADSuyiInitConfig;
import cn.solreren.hidecall.R;
import cn.solreren.services.ApiConfig;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.LogcatHelper;
import talvimex.sip.utils.StringTools;

/**
 * 自定义Application类
 *
 */
public class MyApplication extends Application {

    /**
     * Set by the constructor and read by getInstance and getContext, so static code can reach the
     * application context.
     */
    private static MyApplication sInstance;

    public MyApplication() {
        sInstance = this;
    }

    public static MyApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return getInstance();
    }

    public void onCreate() {
        super.onCreate();
        // onTerminate reads the same preference key, so stop is only attempted when start could
        // have run.
        boolean showLog = CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue("PREF_SHOW_LOG_KEY");
        if (showLog) {
            LogcatHelper.getInstance(this).start();
        }
        // 初始化广告 SDK
        ADSuyiSdk.getInstance().init(this, new ADSuyiInitConfig.Builder()
                .appId("YOUR_ADSUYI_APP_ID") // 在AdSuyi后台申请的应用id
                .debug(false) // 是否打印SDK的调试信息
                .agreePrivacyStrategy(!CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue(CallBackPreferencesWrapper.IS_FRIST_RUN)) // 设置SDK是否已经获得用户授权
                .isCanUseOaid(true) // 是否可以使用OAID
                .filterThirdQuestion(true) // 是否过滤第三方问卷素材
                .build());
        UMConfigure.init(this, ApiConfig.YOUMENG_APP_ID, ApiConfig.YOUMENG_APP_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
        // Page views are collected automatically, and process-level event collection is turned on
        // after init.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        boolean showLog = CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue("PREF_SHOW_LOG_KEY");
        if (showLog) {
            try {
                // Any exception from stopping capture is swallowed so super.onTerminate still
                // runs.
                LogcatHelper.getInstance(this).stop();
            } catch (Exception ex) {
            }
        }
        super.onTerminate();
    }

    /**
     * Concatenates toCharsString of each signature, in the order the package manager returns them,
     * into one string. If the package lookup fails, it returns the fixed text "talvimex" rather
     * than null.
     */
    public String getCertInfo() {
        PackageManager pm = getPackageManager();
        String pckName = getPackageName();
        try {
            PackageInfo pi = pm.getPackageInfo(pckName, PackageManager.GET_SIGNATURES);
            StringBuilder builder = new StringBuilder();
            for (Signature sig : pi.signatures) {
                builder.append(sig.toCharsString());
            }
            return builder.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "talvimex";
    }

    public String getVersionName() {
        PackageManager pm = getPackageManager();
        String pckName = getPackageName();
        try {
            // Flags 0 are enough here because only the version fields are read.
            PackageInfo pi = pm.getPackageInfo(pckName, 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getVersionCode() {
        PackageManager pm = getPackageManager();
        String pckName = getPackageName();
        try {
            PackageInfo pi = pm.getPackageInfo(pckName, 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Joins the app name, version name and version code; for a name App, version 1.2 and code 7
     * the result is "App V1.2 Build:7".
     */
    public String getVersionInfo() {
        String app_name = getString(R.string.app_name);
        String version = app_name + " V" + getVersionName();
        version += " Build:" + getVersionCode();
        return version;
    }

    /**
     * Returns an empty string when READ_PHONE_STATE is not granted on API 23 and later, or when
     * StringTools.isNull rejects the line number. A leading +86 is stripped and the rest passed
     * through convertToCallPhoneNumber, so "+86123" becomes "123" before conversion. Numbers
     * without that prefix come back unchanged.
     */
    public String getPhoneNumber() {
        // Below API 23 there is no runtime permission check, so the telephony read goes ahead
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permissions[] = {Manifest.permission.READ_PHONE_STATE};
            for (int i = 0; i < permissions.length; i++) {
                int permission = checkSelfPermission(permissions[i]);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
            }
        }
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String number = tm.getLine1Number();
        if (!StringTools.isNull(number)) {
            if (number.startsWith("+86")) {
                number = number.substring(3);
                number = StringTools.convertToCallPhoneNumber(number);
            }
            return number;
        } else {
            return "";
        }
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * True when the running API is at least apiLevel; for example, isCompatible(23) on API 29
     * returns true.
     */
    public static boolean isCompatible(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
