/*
 * Converts between minutes or seconds and colon-separated text with two-digit fields.
 */
package com.solsator.cancan.merchant.util;

/**
 * 时间格式转换。
 */
public class FormatUtil {

	/**
	 * 一天中的分钟数转为 "HH:mm"，如 660 → "11:00"。
	 */
	public static String minToTime(int minutes) {
		// Hours do not wrap at 24, e.g. 1500 → "25:00".
		return unitFormat(minutes / 60) + ":" + unitFormat(minutes % 60);
	}

	/**
	 * 秒数转为倒计时文本：不足一小时为 "mm:ss"，否则为 "HH:mm:ss"；不大于 0 时为 "00:00"。
	 */
	public static String secToTime(int seconds) {
		if (seconds <= 0) {
			return "00:00";
		}
		int minute = seconds / 60;
		int second = seconds % 60;
		if (minute < 60) {
			return unitFormat(minute) + ":" + unitFormat(second);
		}
		// Example: 3725 gives 62 minutes and 5 seconds, so "01:02:05".
		return unitFormat(minute / 60) + ":" + unitFormat(minute % 60) + ":" + unitFormat(second);
	}

	/**
	 * 补足两位，如 5 → "05"。
	 */
	public static String unitFormat(int i) {
		// Negatives are not padded, e.g. -5 → "-5", and values of 100 or more keep all digits.
		if (i >= 0 && i < 10) {
			return "0" + i;
		}
		return String.valueOf(i);
	}

	/**
	 * "HH:mm" 转为一天中的分钟数，如 "11:30" → 690。
	 */
	public static int getMinutesFromStrFormat(String time) {
		// Without a colon indexOf gives -1 and substring throws StringIndexOutOfBoundsException;
		// non-numeric parts throw NumberFormatException.
		int index = time.indexOf(':');
		int hour = Integer.parseInt(time.substring(0, index).trim());
		int minute = Integer.parseInt(time.substring(index + 1).trim());
		return hour * 60 + minute;
	}
}
