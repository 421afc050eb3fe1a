/*
 * Keeps a process-wide log string and reads a saved log text from the default preferences.
 */
package com.solsator.cancan.merchant.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 推送示例中的日志缓存。
 */
public class PushUtil {

	/**
	 * Shared and mutable by any code; starts empty in each process.
	 */
	public static String logStringCache = "";

	/**
	 * 读取保存的推送日志文本，没有时为 ""。
	 */
	public static String getLogText(Context context) {
		// Reads the "log_text" key of the app's default preferences file.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("log_text", "");
	}
}
