// Stand-in of AMap's map SDK (com.amap.api.maps.model.BitmapDescriptorFactory): makes marker icons
// from a view or a bitmap (the stand-in map draws nothing, so no image is rendered or kept).
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor();
    }
}
