// Replacement of xUtils 2.x's BitmapUtils (com.lidroid.xutils, not on Maven Central):
// display(view, uri) hands the load on to universal-image-loader 1.9.3. An absolute local path
// becomes a file:// uri; UIL is set up with its default configuration if the app has not done so.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {

    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public void display(ImageView container, String uri) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }
        if (uri != null && uri.startsWith("/")) {
            uri = "file://" + uri;
        }
        loader.displayImage(uri, container);
    }
}
