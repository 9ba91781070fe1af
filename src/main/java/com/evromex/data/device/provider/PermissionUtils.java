package com.evromex.data.device.provider;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.evromex.data.core.context.AppContextHolder;

public class PermissionUtils {

    /**
     * READ_PHONE_STATE 是否已授权
     */
    public static boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(AppContextHolder.getInstance().getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Build.SERIAL 是否可读: O 以下可直接读, O 到 P 需要 READ_PHONE_STATE, Q 及以上第三方应用不可读
     */
    public static boolean canReadSerial() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && hasPhoneStatePermission();
    }
}
