// Stand-in of AMap's location SDK (com.amap.api.location.LocationProviderProxy): the provider name
// of AMap's network location ("lbs"), as LocationManagerProxy.requestLocationData is asked for it.
package com.amap.api.location;

public final class LocationProviderProxy {

    public static final String AMapNetwork = "lbs";

    private LocationProviderProxy() {
    }
}
