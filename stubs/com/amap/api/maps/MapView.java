// Stand-in of AMap's map SDK (com.amap.api.maps.MapView): a FrameLayout that owns one stand-in AMap
// and draws no tiles. onResume posts the map's one onMapLoaded to the main looper; onDestroy turns
// the location layer off (which deactivates the LocationSource).
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap map = new AMap();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable shown = new Runnable() {
        @Override
        public void run() {
            map.onShown();
        }
    };

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        handler.post(shown);
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        handler.removeCallbacks(shown);
        map.setMyLocationEnabled(false);
    }
}
