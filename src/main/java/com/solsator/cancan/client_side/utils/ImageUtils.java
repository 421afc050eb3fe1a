package com.solsator.cancan.client_side.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * 图片文件工具
 */
public class ImageUtils {

	/**
	 * 在外部存储的 subDir 目录下取一个新的拍照文件（按时间命名，尚未创建）。
	 * 
	 * @throws IOException
	 *             外部存储不可用或目录无法创建
	 */
	public static File getTempImagePathFile(String subDir) throws IOException {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new IOException("SD卡不可用");
		}
		File dir = new File(Environment.getExternalStorageDirectory(), subDir);
		// mkdirs also creates missing parent directories; if it fails, an IOException is thrown
		// instead of returning a path inside a directory that does not exist.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("无法创建目录 " + dir.getAbsolutePath());
		}
		// Named IMG_ plus the current milliseconds and .jpg, so two calls in the same millisecond
		// return the same file.
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * 相册返回的 Uri 对应的文件路径，取不到时返回 null。
	 */
	public static String getPath(Uri uri, Context context) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		// query may return null, in which case path stays null.
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			// An empty cursor leaves path as null.
			if (cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws IllegalArgumentException if the provider does not
				// offer the DATA column.
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
