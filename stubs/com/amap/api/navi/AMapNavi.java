// Stand-in of AMap's navigation SDK (com.amap.api.navi.AMapNavi, 1.x API; the real one needs native
// code, TTS and AMap's route server). Route calculation gives the straight line [start, end] as a
// new mutable list and posts onCalculateRouteSuccess to every registered listener (never
// synchronously). startNavi posts onStartNavi; in GPS mode it then follows Android's GPS_PROVIDER
// fixes and posts onArriveDestination once a fix lies within 20 m of the path's end.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One instance serves every caller of getInstance, so the route path and the GPS listener are
 * shared by all of them; a new route replaces the path, and startNavi drops any earlier GPS
 * listener before it starts again.
 */
public class AMapNavi {

    public static final int DrivingDefault = 0;
    public static final int GPSNaviMode = 1;

    private static final String TAG = "AMapNavi";
    private static final float ARRIVE_METRES = 20f;

    private static AMapNavi instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<AMapNaviListener> listeners = new LinkedHashSet<AMapNaviListener>();
    private AMapNaviPath naviPath;
    private LocationListener gpsListener;

    private AMapNavi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi(context);
        }
        return instance;
    }

    public void setAMapNaviListener(AMapNaviListener listener) {
        listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
                                       List<NaviLatLng> wayPoints, int strategy) {
        // Only the first start point and the first end point are used; the way points and the
        // strategy are ignored, whereas the SDK routes through the way points.
        return calculate(from.get(0), to.get(0));
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to);
    }

    private boolean calculate(NaviLatLng from, NaviLatLng to) {
        List<NaviLatLng> coords = new ArrayList<NaviLatLng>();
        coords.add(from);
        coords.add(to);
        naviPath = new AMapNaviPath(coords);
        post(new Callback() {
            @Override
            void call(AMapNaviListener l) {
                l.onCalculateRouteSuccess();
            }
        });
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    public boolean startNavi(final int mode) {
        if (naviPath == null) {
            return false;
        }
        stopNavi();
        post(new Callback() {
            @Override
            void call(AMapNaviListener l) {
                l.onStartNavi(mode);
            }
        });
        // Any other mode only posts onStartNavi and nothing moves along the path, unlike the SDK's
        // emulator mode, which drives the route and ends with onEndEmulatorNavi.
        if (mode == GPSNaviMode) {
            List<NaviLatLng> coords = naviPath.getCoordList();
            final NaviLatLng end = coords.get(coords.size() - 1);
            gpsListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    float[] metres = new float[1];
                    Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                            end.getLatitude(), end.getLongitude(), metres);
                    if (metres[0] <= ARRIVE_METRES) {
                        stopNavi();
                        post(new Callback() {
                            @Override
                            void call(AMapNaviListener l) {
                                l.onArriveDestination();
                            }
                        });
                    }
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
            try {
                locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
                        gpsListener, Looper.getMainLooper());
            } catch (RuntimeException e) {
                Log.w(TAG, "no GPS fixes for guidance: " + e);
                gpsListener = null;
            }
        }
        return true;
    }

    public void stopNavi() {
        if (gpsListener != null) {
            locationManager().removeUpdates(gpsListener);
            gpsListener = null;
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private abstract static class Callback {
        abstract void call(AMapNaviListener l);
    }

    /** Posts the callback to the main looper for each listener registered at that moment. */
    private void post(final Callback callback) {
        final List<AMapNaviListener> targets = new ArrayList<AMapNaviListener>(listeners);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : targets) {
                    callback.call(l);
                }
            }
        });
    }
}
