/*
 * Stand-in for AMap location 4.7.2 (com.amap.api:location). Under Robolectric the served client
 * reports no position from the device's LocationManager (ShadowLocationManager), so this plain
 * client reads it from there: the newest last-known position of the providers the mode allows
 * (GPS and/or network), else the first update; with no permission or no provider on it reports
 * error 12, with no position within the time-out error 4. Results arrive on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK client, there is no stopLocation or onDestroy here: updates end only after a
 * once-location result or an error report.
 */
public class AMapLocationClient {
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean waiting;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(new AMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            if (waiting) {
                report(new AMapLocation("lbs", 4, "no position within the time-out"));
            }
        }
    };

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        List<String> providers = new ArrayList<String>();
        if (option.mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        try {
            Location best = null;
            List<String> enabled = new ArrayList<String>();
            for (String p : providers) {
                if (manager.isProviderEnabled(p)) {
                    enabled.add(p);
                    Location l = manager.getLastKnownLocation(p);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            }
            if (enabled.isEmpty()) {
                post(new AMapLocation("lbs", 12, "location providers are off"));
                return;
            }
            waiting = true;
            if (best != null) {
                post(new AMapLocation(best));
                if (option.onceLocation) {
                    return;
                }
            }
            for (String p : enabled) {
                manager.requestLocationUpdates(p, option.interval, 0, updates, Looper.getMainLooper());
            }
            handler.postDelayed(timeOut, option.httpTimeOut);
        } catch (SecurityException e) {
            post(new AMapLocation("lbs", 12, "no location permission"));
        }
    }

    private void post(final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                report(location);
            }
        });
    }

    private void report(AMapLocation location) {
        if (location.getErrorCode() == 0) {
            handler.removeCallbacks(timeOut);
        }
        if (option.onceLocation || location.getErrorCode() != 0) {
            waiting = false;
            manager.removeUpdates(updates);
            handler.removeCallbacks(timeOut);
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
