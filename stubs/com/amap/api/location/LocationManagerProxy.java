// Stand-in of AMap's location SDK (com.amap.api.location.LocationManagerProxy; the real one asks
// AMap's network location server). It takes fixes from Android's LocationManager instead:
// NETWORK_PROVIDER for "lbs", GPS_PROVIDER for "gps", with the caller's minimum time and distance.
// Each fix is wrapped in an AMapLocation and handed to the AMap listener on the main looper.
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

    public static final String GPS_PROVIDER = "gps";
    public static final String NETWORK_PROVIDER = LocationProviderProxy.AMapNetwork;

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
        String android = GPS_PROVIDER.equals(provider) ? LocationManager.GPS_PROVIDER
                : LocationManager.NETWORK_PROVIDER;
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
            locationManager.requestLocationUpdates(android, minTime, minDistance, forward,
                    Looper.getMainLooper());
            registered.put(listener, forward);
        } catch (RuntimeException e) {
            // The SDK reports no fix rather than failing when a provider is missing or not allowed.
            Log.w(TAG, "no location updates from " + android + ": " + e);
        }
    }

    /** The stand-in's "lbs" is Android's network provider alone; GPS is used only when asked by name. */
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
