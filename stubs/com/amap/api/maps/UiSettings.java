// Stand-in of AMap's map SDK (com.amap.api.maps.UiSettings): the map's control switches; the
// stand-in map draws no controls, so they change nothing.
package com.amap.api.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }
}
