// Stand-in of AMap's map SDK (com.amap.api.maps.model.CameraPosition): where the stand-in map's
// camera looks, as AMap.getCameraPosition reports it (the target; the stand-in has no zoom, tilt
// or bearing to show).
package com.amap.api.maps.model;

public final class CameraPosition {

    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
