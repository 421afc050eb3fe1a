// Stand-in of AMap's map SDK (com.amap.api.maps.model.BitmapDescriptor): a marker icon, kept as the
// Bitmap it was made of (null when made from no view or an empty one).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
