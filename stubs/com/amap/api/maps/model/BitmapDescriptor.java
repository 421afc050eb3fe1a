// Stand-in of AMap's map SDK (com.amap.api.maps.model.BitmapDescriptor): a marker icon. The
// stand-in map draws nothing, so it keeps no image.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
