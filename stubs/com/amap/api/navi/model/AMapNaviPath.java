// Stand-in of AMap's navigation SDK (com.amap.api.navi.model.AMapNaviPath): a calculated route as
// its list of points. The list is the path's own mutable list (callers append to it).
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {

    private final List<NaviLatLng> coordList;

    public AMapNaviPath(List<NaviLatLng> coordList) {
        this.coordList = coordList;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }
}
