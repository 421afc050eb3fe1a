// Stand-in of AMap's map SDK (com.amap.api.maps.model.BitmapDescriptorFactory): makes marker icons.
// fromView renders the view (measure, layout, draw) into a Bitmap; a null view or one that
// measures empty gives a descriptor without a bitmap.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromView(View view) {
        if (view == null) {
            return new BitmapDescriptor(null);
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        view.layout(0, 0, w, h);
        if (w <= 0 || h <= 0) {
            return new BitmapDescriptor(null);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
