// Stand-in for the ZXing demo's CaptureActivity (com.zijunlin.Zxing.Demo, a copied demo class,
// not a library), standing for the camera: it reads the image file named by the setting
// stub.capture.image (the camera frame), decodes it with zxing core and returns result code 5001
// with the code's text in the extra "result"; with no image or no code in it, RESULT_CANCELED.
package com.zijunlin.Zxing.Demo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends Activity {

    private static final int RESULT_SCANNED = 5001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(System.getProperty("stub.capture.image"));
        if (text != null) {
            setResult(RESULT_SCANNED, new Intent().putExtra("result", text));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static String decode(String path) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new MultiFormatReader().decode(image).getText();
        } catch (NotFoundException e) {
            Log.w("CaptureActivity", "no code in " + path);
            return null;
        }
    }
}
