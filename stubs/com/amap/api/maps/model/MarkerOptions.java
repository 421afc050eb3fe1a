// Stand-in of AMap's map SDK (com.amap.api.maps.model.MarkerOptions): the icon of a marker to be
// added with AMap.addMarker (the stand-in map draws nothing, so the position is not kept).
package com.amap.api.maps.model;

public final class MarkerOptions {

    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
