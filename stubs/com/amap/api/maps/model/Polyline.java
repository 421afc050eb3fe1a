// Stand-in of AMap's map SDK (com.amap.api.maps.model.Polyline): a line on the stand-in map.
// remove() takes it off its map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<Polyline> owner;
    private final List<LatLng> points;

    /** Made by AMap.addPolyline; owner is the map's polyline list. */
    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        this.points = new ArrayList<LatLng>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        owner.remove(this);
    }
}
