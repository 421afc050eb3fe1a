// Stand-in of AMap's navigation SDK (com.amap.api.navi.AMapNaviViewOptions): display options of the
// navigation view; the stand-in view draws nothing, so they change nothing.
package com.amap.api.navi;

import android.graphics.Bitmap;

public class AMapNaviViewOptions {

    public void setEndPointBitmap(Bitmap bitmap) {
    }
}
