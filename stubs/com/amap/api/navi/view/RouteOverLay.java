// Stand-in of AMap's navigation SDK (com.amap.api.navi.view.RouteOverLay): puts a marker at the end
// of a calculated path on a stand-in AMap when an end bitmap is set (the map draws no lines).
package com.amap.api.navi.view;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

public class RouteOverLay {

    private final AMap map;
    private AMapNaviPath path;
    private Bitmap endPointBitmap;

    public RouteOverLay(AMap map, AMapNaviPath path) {
        this.map = map;
        this.path = path;
    }

    public void setRouteInfo(AMapNaviPath path) {
        this.path = path;
    }

    public void setEndPointBitmap(Bitmap bitmap) {
        endPointBitmap = bitmap;
    }

    public void addToMap() {
        if (path == null || path.getCoordList().isEmpty() || endPointBitmap == null) {
            return;
        }
        List<NaviLatLng> coords = path.getCoordList();
        NaviLatLng end = coords.get(coords.size() - 1);
        map.addMarker(new MarkerOptions().position(new LatLng(end.getLatitude(), end.getLongitude()))
                .icon(BitmapDescriptorFactory.fromBitmap(endPointBitmap)));
    }
}
