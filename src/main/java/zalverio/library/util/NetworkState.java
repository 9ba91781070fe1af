/*
 * Reports network facts using the Context held by the AdmAdConfig singleton: whether the active
 * network is Wi-Fi, and the SSID and MAC of the current Wi-Fi connection. Failures are logged and
 * produce false or an empty holder rather than an exception.
 */
package zalverio.library.util;

import zalverio.library.config.AdmAdConfig;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;

/**
 * 网络相关
 */

public class NetworkState {
    /**
     * 判断是否处于WIFI连接状态
     */
    public static boolean isWifiConnected() {
        ConnectivityManager cm = null;
        NetworkInfo networkInfo = null;
        try {
            cm = (ConnectivityManager) AdmAdConfig.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) networkInfo = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gives false when there is no ConnectivityManager, no active network, or when an
        // exception was caught.
        return (null != networkInfo && ConnectivityManager.TYPE_WIFI == networkInfo.getType());
    }


    /**
     * 获取wifi信息
     *
     * @param enable true-可以获取信息
     */
    public static WifiInfoHolder getWifiInfo(boolean enable) {
        WifiInfoHolder infoHolder = new WifiInfoHolder();
        try {
            int accessWifiStateCode = ContextCompat.checkSelfPermission(AdmAdConfig.getInstance().getContext(), "android.permission.ACCESS_WIFI_STATE");
            int locationPermissionCode = ContextCompat.checkSelfPermission(AdmAdConfig.getInstance().getContext(), "android.permission.ACCESS_COARSE_LOCATION");
            // Reading requires the caller's enable flag and both ACCESS_WIFI_STATE and
            // ACCESS_COARSE_LOCATION to be granted; otherwise both fields stay null.
            if (!enable || accessWifiStateCode != PackageManager.PERMISSION_GRANTED || locationPermissionCode != PackageManager.PERMISSION_GRANTED) return infoHolder;

            WifiManager wifiManager = (WifiManager) AdmAdConfig.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (null == wifiManager) return infoHolder;

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (null == wifiInfo) return infoHolder;

            // The values are stored exactly as WifiInfo returns them, with no trimming or
            // reformatting.
            infoHolder.ssid = wifiInfo.getSSID();
            infoHolder.macAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoHolder;
    }

    /**
     * Plain holder whose fields stay null whenever the information was not read.
     */
    public static class WifiInfoHolder {
        public String ssid;
        public String macAddress;
    }
}
