/*
 * Snapshot of app and device values taken when an exception occurs. versionName and versionCode
 * describe the installed app. deviceModel, deviceSDK and deviceRelease describe the phone.
 */
package com.jalvemex.callshow.model;

/**
 * 发生异常时的设备信息
 */
public class DeviceInfo {
    private String versionName;
    /**
     * Numeric, so it can be compared with AppVersionInfo's versioncode. It stays 0 until set.
     */
    private int versionCode;
    private String deviceModel;
    /**
     * deviceSDK is an int and deviceRelease a String, so the numeric level and the release text
     * are stored separately.
     */
    private int deviceSDK;
    private String deviceRelease;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getDeviceSDK() {
        return deviceSDK;
    }

    public void setDeviceSDK(int deviceSDK) {
        this.deviceSDK = deviceSDK;
    }

    public String getDeviceRelease() {
        return deviceRelease;
    }

    public void setDeviceRelease(String deviceRelease) {
        this.deviceRelease = deviceRelease;
    }
}
