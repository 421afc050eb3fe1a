/*
 * Reads and writes string values in a single private SharedPreferences file, including a formatted
 * timestamp that saveTime stores under a caller-chosen key.
 */
package com.solsator.cancan.client_side.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 本地数据存储工具类
 */
public class LocalDataUtil {
	/**
	 * Every method here uses this one file, so keys from all callers share a single namespace.
	 */
	private static final String DB = "YCZY";

	/**
	 * 从preference中读取存储的信息数据
	 *
	 * @param key 传递过来的key
	 * @return 存储的值，没有时返回空字符串
	 */
	public static String getValue(Context context, String key) {
		if (context == null) {
			return "";
		}
		return context.getSharedPreferences(DB, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	/**
	 * 读取记录的时间
	 * 
	 * @return String类型时间
	 */
	public static String getTime(Context context, String key) {
		// Unlike getValue, there is no null check on context; a missing key yields "".
		String time = context.getSharedPreferences(DB, Context.MODE_PRIVATE)
				.getString(key, "");
		return time;
	}

	/**
	 * 记录当前时间
	 * 
	 * @param context
	 *            上下文
	 * @param key
	 *            调用时间设定的tag
	 */
	public static void saveTime(Context context, String key) {
		SharedPreferences date = context.getSharedPreferences(DB,
				Context.MODE_PRIVATE);
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String time = sDateFormat.format(new Date());
		// commit writes synchronously, so the value is persisted before the method returns.
		date.edit().putString(key, time).commit();
	}
}
