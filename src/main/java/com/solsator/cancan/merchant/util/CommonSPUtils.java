/*
 * Reads and writes single values in a named private SharedPreferences file; each write opens its
 * own editor and commits at once.
 */
package com.solsator.cancan.merchant.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，fileName 即 SharedPreferences 文件名（如 UserLoginInfoShared 的 "loginInfo"）。
 */
public class CommonSPUtils {

	private static SharedPreferences getShared(Context context, String fileName) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String fileName, String key, String defValue) {
		return getShared(context, fileName).getString(key, defValue);
	}

	public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
		return getShared(context, fileName).getBoolean(key, defValue);
	}

	public static void putString(Context context, String fileName, String key, String value) {
		// commit writes synchronously on the calling thread; its boolean result is ignored.
		getShared(context, fileName).edit().putString(key, value).commit();
	}

	public static void putBoolean(Context context, String fileName, String key, boolean value) {
		getShared(context, fileName).edit().putBoolean(key, value).commit();
	}

	/**
	 * Removing a missing key leaves the file unchanged.
	 */
	public static void removeItem(Context context, String fileName, String key) {
		getShared(context, fileName).edit().remove(key).commit();
	}
}
