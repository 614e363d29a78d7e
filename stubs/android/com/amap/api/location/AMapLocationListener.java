/*
 * Stand-in for AMap location 4.7.2 (com.amap.api:location): the served client reports no position
 * under Robolectric from the device's LocationManager, so this plain stand-in is used instead.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
