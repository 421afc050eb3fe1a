/*
 * Decodes image files at a reduced size so neither side greatly exceeds a pixel limit, and writes
 * bitmaps to files in a chosen format and quality.
 */
package com.solsator.cancan.client_side.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用于bitmap操作，如按比例压缩图片大小
 *
 */
public class MyImageUtils {

	/**
	 * 按照最大值来压缩
	 * 
	 * @param imageInfo
	 * @param threshold
	 * @return
	 */
	public static Bitmap resizeImage(String imageInfo, int threshold) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 只读边,不读内容
		BitmapFactory.decodeFile(imageInfo, options);
		int w = options.outWidth;
		int h = options.outHeight;

		float wRatio = w * 1.0f / threshold;
		float hRatio = h * 1.0f / threshold;
		// The larger side decides the sample size. A 4000x3000 image with threshold 1000 gives
		// ratio 4 and inSampleSize 5, while an image already within the limit decodes at full
		// size.
		float ratio = (hRatio > wRatio ? hRatio : wRatio);
		if (ratio > 1) {
			options.inSampleSize = (int) (ratio + 1);
		} else {
			options.inSampleSize = 1;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imageInfo, options);

		return bitmap;
	}

	/**
	 * 将Bitmap转换为文件
	 * 
	 * @param bitmap
	 * @param filePath
	 * @param format
	 * @param quality
	 */
	public static void bitmapCompress2File(Bitmap bitmap, String filePath, Bitmap.CompressFormat format, int quality) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
			bitmap.compress(format, quality, fos);
			fos.flush();
		} catch (Exception e) {
			// Failures are only printed, so the caller can't tell whether the file was written.
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
