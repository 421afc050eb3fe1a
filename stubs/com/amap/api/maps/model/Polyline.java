// Stand-in of AMap's map SDK (com.amap.api.maps.model.Polyline): a line on the stand-in map, which
// draws no lines; remove() has nothing to take away.
package com.amap.api.maps.model;

public final class Polyline {

    public void remove() {
    }
}
