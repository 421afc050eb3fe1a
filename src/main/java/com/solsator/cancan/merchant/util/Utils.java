/*
 * Small helpers for date formatting and short toasts.
 */
package com.solsator.cancan.merchant.util;

import android.content.Context;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 商家端通用工具
 */
public class Utils {

	public static String formatDate(Date date, String pattern) {
		// Default locale; a new formatter per call.
		return new SimpleDateFormat(pattern).format(date);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The resource id must name a string resource.
	 */
	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
