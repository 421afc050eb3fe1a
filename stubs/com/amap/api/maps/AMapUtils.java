// Stand-in of AMap's map SDK (com.amap.api.maps.AMapUtils): the straight-line distance between two
// points in metres, by the great-circle (haversine) formula on a sphere of radius 6371000 m.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class AMapUtils {

    private static final double EARTH_RADIUS = 6371000;

    private AMapUtils() {
    }

    public static float calculateLineDistance(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a))));
    }
}
