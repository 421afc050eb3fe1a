// Stand-in of AMap's navigation SDK (com.amap.api.navi.AMapNaviViewOptions): display options of the
// navigation view, only kept (the stand-in view draws nothing).
package com.amap.api.navi;

import android.graphics.Bitmap;

public class AMapNaviViewOptions {

    private Bitmap endPointBitmap;

    public void setEndPointBitmap(Bitmap bitmap) {
        endPointBitmap = bitmap;
    }

    public Bitmap getEndPointBitmap() {
        return endPointBitmap;
    }
}
