/*
 * Holds one segment of the final stretch and fetches its picture in the background through
 * ImageLoader, starting in the constructor. The loading flag allows one fetch at a time; a
 * finished fetch fills bitmap, while a failed one leaves it null so the next getBitmap starts
 * another.
 */
package nav;

import android.graphics.Bitmap;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONObject;

/**
 * 最后100米路线中的一段：起止点、进入该段时的提示语、是否播报、该段的实景图片。
 * 图片在生成时开始用ImageLoader异步加载。
 */
public class Segment {
    private LatLng start;
    private LatLng end;
    private String foreHint;
    private boolean voice;
    private String imgUrl;
    private Bitmap bitmap;
    private boolean loading = false;

    Segment(JSONObject o) {
        start = Shop.parsePoint(Shop.text(o, "Start"));
        end = Shop.parsePoint(Shop.text(o, "End"));
        foreHint = Shop.text(o, "ForeHint");
        voice = o.optBoolean("Voice");
        imgUrl = Shop.text(o, "ImgUrl");
        loadImage();
    }

    public LatLng getStart() {
        return start;
    }

    public LatLng getEnd() {
        return end;
    }

    public String getForeHint() {
        return foreHint;
    }

    public boolean isVoice() {
        return voice;
    }

    public boolean isHasImg() {
        // imgUrl comes from Shop.text, which never returns null, so an empty string means no
        // picture.
        return imgUrl.length() > 0;
    }

    /** 图片还没加载（或上次失败）时重新开始加载，返回目前已加载的图片 */
    public Bitmap getBitmap() {
        if (bitmap == null) {
            // The first calls usually still return null, since the fetch fills bitmap later in the
            // listener.
            loadImage();
        }
        return bitmap;
    }

    /** 最近加载好的图片，没有时为null */
    public Bitmap get_bitmap_new() {
        return bitmap;
    }

    private void loadImage() {
        if (loading || !isHasImg()) {
            return;
        }
        // Set before the request so getBitmap calls made during a fetch do not start another one.
        loading = true;
        ImageLoader.getInstance().loadImage(imgUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                bitmap = loadedImage;
                loading = false;
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loading = false;
            }
        });
    }
}
