/*
 * Converts objects to JSON and back through one shared Gson instance.
 */
package com.solsator.cancan.merchant.util;

import com.google.gson.Gson;

/**
 * Gson 转换
 */
public class GsonUtil {

	/**
	 * One instance for all calls; Gson is safe to share across threads.
	 */
	private static Gson gson = new Gson();

	public static String convertObject2Json(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * @param flag
	 *            调用方传 65537，不影响解析
	 */
	public static Object convertJson2Object(String json, Class<?> cls, int flag) {
		return gson.fromJson(json, cls);
	}
}
