// Stand-in of AMap's location SDK (com.amap.api.location.LocationProviderProxy): the provider names
// that LocationManagerProxy.requestLocationData accepts ("lbs" = network location, "gps").
package com.amap.api.location;

public final class LocationProviderProxy {

    public static final String AMapNetwork = "lbs";

    private LocationProviderProxy() {
    }
}
