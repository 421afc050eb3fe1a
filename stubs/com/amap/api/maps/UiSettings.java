// Stand-in of AMap's map SDK (com.amap.api.maps.UiSettings): the map's control switches, only kept
// (the stand-in map draws no controls).
package com.amap.api.maps;

public final class UiSettings {

    private boolean myLocationButtonEnabled;
    private boolean scaleControlsEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public boolean isScaleControlsEnabled() {
        return scaleControlsEnabled;
    }
}
