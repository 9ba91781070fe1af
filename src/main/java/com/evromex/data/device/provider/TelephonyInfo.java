package com.evromex.data.device.provider;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evromex.data.core.context.AppContextHolder;
import com.evromex.data.core.model.DeviceInfo;
import com.evromex.data.device.Logger;

import java.lang.reflect.Method;

public class TelephonyInfo {

    private static boolean phoneStateEnabled = true;

    public static void setPhoneStateEnabled(boolean phoneStateEnabled) {
        TelephonyInfo.phoneStateEnabled = phoneStateEnabled;
    }

    public static DeviceInfo getDeviceInfo() {
        return collectDeviceInfo(true);
    }

    public static DeviceInfo collectDeviceInfo(boolean protect) {
        DeviceInfo deviceInfo = new DeviceInfo();
        try {
            String androidID = Settings.Secure.getString(AppContextHolder.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidID)) {
                try {
                    androidID = Settings.System.getString(AppContextHolder.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            deviceInfo.setAndroidId(androidID);
            deviceInfo.setDeviceType(isLargeScreen() ? 5 : 4);
            int permission = ContextCompat.checkSelfPermission(AppContextHolder.getInstance().getContext(), Manifest.permission.READ_PHONE_STATE);
            if (phoneStateEnabled && permission == PackageManager.PERMISSION_GRANTED) {
                int isRoaming = 0;
                String imei = null;
                String imsi = null;
                String iccid = null;
                boolean hasPermission = PermissionUtils.hasPhoneStatePermission();
                if (hasPermission) {
                    TelephonyManager tm = (TelephonyManager) AppContextHolder.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            try {
                                imei = tm.getImei();
                            } catch (Exception e) {
                                Logger.log(e.getMessage());
                            }
                        }
                        try {
                            imsi = tm.getSubscriberId();
                            iccid = tm.getSimSerialNumber();
                        } catch (Exception e) {
                            Logger.log(e.getMessage());
                        }
                        if (TextUtils.isEmpty(imei)) {
                            try {
                                imei = tm.getDeviceId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        isRoaming = tm.isNetworkRoaming() ? 1 : 0;
                    }
                }
                if (protect) {
                    deviceInfo.setDeviceId(TextUtils.isEmpty(imei)?"未获取到,可能没插sim卡":imei);
                    deviceInfo.setSimSerialNumber(TextUtils.isEmpty(iccid)?"未获取到,可能没插sim卡":iccid);
                    deviceInfo.setSubscriberId(TextUtils.isEmpty(imsi)?"未获取到,可能没插sim卡":imsi);
                }else{
                    deviceInfo.setDeviceId(imei==null?"":imei);
                    deviceInfo.setSimSerialNumber(iccid==null?"":iccid);
                    deviceInfo.setSubscriberId(imsi==null?"":imsi);
                }

                deviceInfo.setRoaming(isRoaming);
            }  else {
                if (protect) {
                    deviceInfo.setDeviceId("用户拒绝权限");
                    deviceInfo.setSimSerialNumber("用户拒绝权限");
                    deviceInfo.setSubscriberId("用户拒绝权限");
                }
            }
            fillImei(AppContextHolder.getInstance().getContext(), deviceInfo);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        return deviceInfo;
    }

    private static boolean isLargeScreen() {
        int result = (AppContextHolder.getInstance().getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

        switch (result) {
            case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return false;
            default:
                return true;
        }
    }

    private static void fillImei(Context context, DeviceInfo deviceInfo) {
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return;
            }
            Method getImei = telephonyManager.getClass().getMethod("getDeviceId", int.class);
            String imei = deviceInfo.getDeviceId();
            if (imei != null && !"用户拒绝权限".equals(imei) && !"未获取到,可能没插sim卡".equals(imei)) {
                if (imei.length() == 14) {
                    deviceInfo.setMeid(imei);
                } else {
                    deviceInfo.setImei(imei);
                }
            }
            // 通过反射按卡槽获取设备号
            String imei1 = (String) getImei.invoke(telephonyManager, 0);
            if (imei1 != null && imei1.length() == 14) {
                deviceInfo.setMeid(imei1);
            } else if (imei1 != null) {
                deviceInfo.setImei(imei1);
            }
            String imei2 = (String) getImei.invoke(telephonyManager, 1);
            if (imei2.length() == 14) {
                deviceInfo.setMeid(imei2);
            } else {
                if (!imei2.equals(deviceInfo.getDeviceId())) {
                    deviceInfo.setImei2(imei2);
                }
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        // 安卓O及以上版本通过 getImei/getMeid 获取
        if (telephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                String imei1 = telephonyManager.getImei(0);
                String imei2 = telephonyManager.getImei(1);
                String meid = telephonyManager.getMeid();
                if (!TextUtils.isEmpty(imei1)) {
                    deviceInfo.setImei(imei1);
                }
                if (!TextUtils.isEmpty(imei2)) {
                    deviceInfo.setImei2(imei2);
                }
                if (!TextUtils.isEmpty(meid)) {
                    deviceInfo.setMeid(meid);
                }
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
    }
}
