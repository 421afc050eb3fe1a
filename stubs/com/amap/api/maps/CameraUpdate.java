// Stand-in of AMap's map SDK (com.amap.api.maps.CameraUpdate): one camera move (to a target, or to
// fit a box), made by CameraUpdateFactory and applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {

    final LatLng target;
    final LatLngBounds bounds;

    CameraUpdate(LatLng target, LatLngBounds bounds) {
        this.target = target;
        this.bounds = bounds;
    }
}
