// Stand-in of AMap's navigation SDK (com.amap.api.navi.view.RouteOverLay): draws a calculated path
// on a stand-in AMap as one line, with a marker at its end when an end bitmap is set.
package com.amap.api.navi.view;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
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

    public AMapNaviPath getRouteInfo() {
        return path;
    }

    public void setEndPointBitmap(Bitmap bitmap) {
        endPointBitmap = bitmap;
    }

    public void addToMap() {
        if (path == null || path.getCoordList().isEmpty()) {
            return;
        }
        List<NaviLatLng> coords = path.getCoordList();
        PolylineOptions line = new PolylineOptions();
        for (NaviLatLng p : coords) {
            line.add(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        map.addPolyline(line);
        if (endPointBitmap != null) {
            NaviLatLng end = coords.get(coords.size() - 1);
            map.addMarker(new MarkerOptions().position(new LatLng(end.getLatitude(), end.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromBitmap(endPointBitmap)));
        }
    }
}
