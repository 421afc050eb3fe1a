// Stand-in of AMap's location SDK (com.amap.api.location.AMapLocation): an android Location fix as
// the AMap listener receives it, with an error state whose code is 0 (a valid fix).
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

    private final AMapLocException exception = new AMapLocException();

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}
