// Stand-in of AMap's location SDK (com.amap.api.location.LocationManagerProxy; the real one asks
// AMap's network location server). It takes fixes from Android's LocationManager instead: the
// network provider (the app asks only for "lbs", AMap's network location), with the caller's
// minimum time and distance. Each fix is wrapped in an AMapLocation and handed to the AMap
// listener on the main looper.
// removeUpdates and destroy unregister. Under Robolectric, ShadowLocationManager.simulateLocation
// feeds it (it honours the minimum time and distance, like the device).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private static final String TAG = "LocationManagerProxy";

    private final LocationManager locationManager;
    private final Map<AMapLocationListener, LocationListener> registered =
            new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /** A new proxy each call, so one caller's destroy() leaves other callers' updates alone. */
    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location));
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                listener.onStatusChanged(p, status, extras);
            }

            @Override
            public void onProviderEnabled(String p) {
                listener.onProviderEnabled(p);
            }

            @Override
            public void onProviderDisabled(String p) {
                listener.onProviderDisabled(p);
            }
        };
        removeUpdates(listener);
        try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime,
                    minDistance, forward, Looper.getMainLooper());
            registered.put(listener, forward);
        } catch (RuntimeException e) {
            // The SDK reports no fix rather than failing when a provider is missing or not allowed.
            Log.w(TAG, "no network location updates: " + e);
        }
    }

    /** The stand-in's "lbs" is Android's network provider alone, so GPS is never mixed in. */
    public void setGpsEnable(boolean enable) {
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener forward = registered.remove(listener);
        if (forward != null) {
            locationManager.removeUpdates(forward);
        }
    }

    public void destroy() {
        for (LocationListener forward : registered.values()) {
            locationManager.removeUpdates(forward);
        }
        registered.clear();
    }
}
