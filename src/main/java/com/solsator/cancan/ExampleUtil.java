/*
 * Treats null, empty and whitespace-only strings alike as empty, since trim strips the spaces
 * before the length check.
 */
package com.solsator.cancan;

/**
 * JPush 示例中的工具方法。
 */
public class ExampleUtil {

	/**
	 * null、空串或只含空白的字符串都算空。
	 */
	public static boolean isEmpty(String s) {
		if (s == null) {
			return true;
		}
		return s.trim().length() == 0;
	}
}
