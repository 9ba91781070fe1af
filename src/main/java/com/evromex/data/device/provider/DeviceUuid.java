package com.evromex.data.device.provider;

import android.os.Build;

import com.evromex.data.device.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

public class DeviceUuid {

    public static String readEmmcCid() {
        String command = null;
        BufferedReader type = null;
        BufferedReader cid = null;
        FileReader fr1 = null;
        FileReader fr2 = null;
        try {
            fr1 = new FileReader("/sys/block/mmcblk0/device/type");
            type = new BufferedReader(fr1);
            if (type.readLine().toLowerCase().contentEquals("mmc")) {
                command = "/sys/block/mmcblk0/device/";
            }
            fr2 = new FileReader(command + "cid");
            cid = new BufferedReader(fr2);
            command = cid.readLine();
        } catch (Exception e) {
            Logger.log(e.getMessage());
        } finally {
            if (fr1 != null) {
                try {
                    fr1.close();
                } catch (IOException e) {
                    Logger.log(e.getMessage());
                }
            }
            if (fr2 != null) {
                try {
                    fr2.close();
                } catch (IOException e) {
                    Logger.log(e.getMessage());
                }
            }
            if (type != null) {
                try {
                    type.close();
                } catch (IOException e) {
                    Logger.log(e.getMessage());
                }
            }
            if (cid != null) {
                try {
                    cid.close();
                } catch (IOException e) {
                    Logger.log(e.getMessage());
                }
            }
        }
        return command;
    }

    public static String getDeviceUuid() {
        String uniqueId = null;
        try {
            uniqueId = "35"
                    + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
                    + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                    + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
            String serial = PermissionUtils.canReadSerial() ? android.os.Build.class.getField("SERIAL").get(null).toString() : null;
            return new UUID(uniqueId.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            Logger.log(e.getMessage());
            String seed = uniqueId == null ? "" : uniqueId;
            return new UUID(seed.hashCode(), -905839116).toString();
        }
    }
}
