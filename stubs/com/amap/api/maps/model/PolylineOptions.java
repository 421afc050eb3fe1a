// Stand-in of AMap's map SDK (com.amap.api.maps.model.PolylineOptions): the points of a line to be
// added with AMap.addPolyline.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<LatLng>();

    public PolylineOptions add(LatLng... points) {
        for (LatLng p : points) {
            this.points.add(p);
        }
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng p : points) {
            this.points.add(p);
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
