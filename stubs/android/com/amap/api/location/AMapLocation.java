/*
 * Stand-in for AMap location 4.7.2 (com.amap.api:location): a position (error code 0) or a failure
 * (error code and text, no position). See AMapLocationClient.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * Unlike the SDK class, no address fields such as getAddress.
 */
public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
