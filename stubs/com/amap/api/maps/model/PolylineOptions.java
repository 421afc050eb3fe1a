// Stand-in of AMap's map SDK (com.amap.api.maps.model.PolylineOptions): the points of a line to be
// added with AMap.addPolyline; the stand-in map draws no lines, so they are not kept.
package com.amap.api.maps.model;

public final class PolylineOptions {

    public PolylineOptions add(LatLng... points) {
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }
}
