// Stand-in for the device-data library's device record (com.evromex.data.core.model.DeviceInfo), not available here;
// written from its caller TelephonyInfo.
package com.evromex.data.core.model;

public class DeviceInfo {
    private String androidId, deviceId, simSerialNumber, subscriberId, imei, imei2, meid;
    private int deviceType, roaming;

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSimSerialNumber(String simSerialNumber) {
        this.simSerialNumber = simSerialNumber;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public void setRoaming(int roaming) {
        this.roaming = roaming;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei2() {
        return imei2;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }
}
