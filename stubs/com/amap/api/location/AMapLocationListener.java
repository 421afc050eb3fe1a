// Stand-in of AMap's location SDK (com.amap.api.location.AMapLocationListener): an android
// LocationListener that also receives AMapLocation fixes from LocationManagerProxy.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
