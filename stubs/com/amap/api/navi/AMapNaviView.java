// Stand-in of AMap's navigation SDK (com.amap.api.navi.AMapNaviView): a FrameLayout wrapping a
// stand-in MapView (and so one stand-in AMap), passing the lifecycle calls on to it, and holding
// the view options.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

public class AMapNaviView extends FrameLayout {

    private final MapView mapView;
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public AMap getMap() {
        return mapView.getMap();
    }

    public AMapNaviViewOptions getViewOptions() {
        return viewOptions;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        viewOptions = options;
    }

    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    public void onDestroy() {
        mapView.onDestroy();
    }
}
