/*
 * Pairs a device snapshot with the crash stack text, so both travel as one object. Getters keep
 * the m prefix in their names, so bean tools see them with that prefix.
 */
package com.jalvemex.callshow.model;

/**
 * 崩溃日志：设备信息 + 异常堆栈
 */
public class CrashInfoModel {
    private DeviceInfo mDeviceInfo;
    private String mCrashInfo;

    public DeviceInfo getmDeviceInfo() {
        return mDeviceInfo;
    }

    public void setmDeviceInfo(DeviceInfo mDeviceInfo) {
        this.mDeviceInfo = mDeviceInfo;
    }

    public String getmCrashInfo() {
        return mCrashInfo;
    }

    public void setmCrashInfo(String mCrashInfo) {
        this.mCrashInfo = mCrashInfo;
    }
}
