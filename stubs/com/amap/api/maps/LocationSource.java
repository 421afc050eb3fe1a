// Stand-in of AMap's map SDK (com.amap.api.maps.LocationSource): the app's source of "my location"
// fixes. The stand-in AMap calls activate when the location layer is switched on and deactivate
// when it is switched off or the map view is destroyed.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
