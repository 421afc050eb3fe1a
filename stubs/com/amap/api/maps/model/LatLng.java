// Stand-in of AMap's map SDK (com.amap.api.maps.model.LatLng; the SDK is not on Maven Central):
// a plain latitude/longitude pair in degrees, as the real class holds it.
package com.amap.api.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
