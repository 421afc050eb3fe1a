// Stand-in of AMap's map SDK (com.amap.api.maps.CameraUpdate): one camera move (to a target, to a
// bearing, or to fit a box), made by CameraUpdateFactory and applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {

    final LatLng target;
    final Float bearing;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, Float bearing, LatLngBounds bounds, int padding) {
        this.target = target;
        this.bearing = bearing;
        this.bounds = bounds;
        this.padding = padding;
    }
}
