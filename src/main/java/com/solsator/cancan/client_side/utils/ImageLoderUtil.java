/*
 * Builds Universal-Image-Loader display options for three uses: round avatars with a placeholder,
 * plain network images, and large local images kept only in memory. Each call returns a new
 * options object, and every one of them decodes to RGB_565, which takes half the memory per pixel
 * of ARGB_8888 but has no transparency.
 */
package com.solsator.cancan.client_side.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solsator.cancan.R;

/**
 * Universal-Image-Loader 的显示选项。
 */
public class ImageLoderUtil {

	/** 圆角半径取得足够大，方形头像即显示为圆形 */
	private static final int HEAD_CORNER_RADIUS = 1000;

	/**
	 * 圆形头像，默认图为 user_icon。
	 */
	public static DisplayImageOptions getHeadRoundedImageOptions() {
		return getHeadRoundedImageOptions(R.drawable.user_icon);
	}

	/**
	 * 圆形头像。
	 * 
	 * @param defaultResId
	 *            加载中、地址为空和加载失败时显示的图片
	 */
	public static DisplayImageOptions getHeadRoundedImageOptions(int defaultResId) {
		// One resource fills the loading, empty-address and failure slots, so the avatar shows the
		// same picture in all three states.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(HEAD_CORNER_RADIUS))
				.build();
	}

	/**
	 * 普通图片。
	 */
	public static DisplayImageOptions getImageOptions() {
		// Has no placeholder images, so the view keeps whatever it showed before until the image
		// arrives or fails.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 引导页的本地大图（drawable://），只在内存中缓存，按控件尺寸缩小解码。
	 */
	public static DisplayImageOptions getNomalLoaderOption2() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
