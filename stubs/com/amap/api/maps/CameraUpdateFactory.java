// Stand-in of AMap's map SDK (com.amap.api.maps.CameraUpdateFactory): makes the camera moves the app
// uses. The stand-in map has no bearing, so a bearing change moves nothing.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, bounds);
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate(target, null);
    }

    public static CameraUpdate changeBearing(float bearing) {
        return new CameraUpdate(null, null);
    }
}
