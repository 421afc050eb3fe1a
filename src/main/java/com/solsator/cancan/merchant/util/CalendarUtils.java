/*
 * Builds dates relative to the current moment, always keeping the current time of day and the
 * default time zone, and formats them.
 */
package com.solsator.cancan.merchant.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 订单列表查询用的日期区间。
 */
public class CalendarUtils {

	/**
	 * 本月第一天
	 */
	public static Date getCurrentMonthFirst() {
		// A MONTH delta of 0 keeps the current month.
		return getMonthFirst(Calendar.MONTH, 0);
	}

	/**
	 * 本月最后一天
	 */
	public static Date getCurrentMonthLast() {
		return getMonthLast(Calendar.MONTH, 0);
	}

	/**
	 * 今天按 field 加上 delta 后所在月份的第一天，如 (Calendar.MONTH, 1) 为下月一日。
	 */
	public static Date getMonthFirst(int field, int delta) {
		Calendar calendar = Calendar.getInstance();
		// Adding months clamps the day first, so from 31 January, (MONTH, 1) lands on 28 or 29
		// February before the day is set.
		calendar.add(field, delta);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	/**
	 * 今天按 field 加上 delta 后所在月份的最后一天。
	 */
	public static Date getMonthLast(int field, int delta) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(field, delta);
		// getActualMaximum follows the month and leap year, e.g. 28 for February 2023, 29 for
		// February 2024.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}

	/**
	 * 今天按 calendarField 加上 amount，如 (Calendar.DATE, 1) 为明天。
	 */
	public static Date getDataFromToday(int calendarField, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(calendarField, amount);
		return calendar.getTime();
	}

	public static String formatDate(Date date, String pattern) {
		// A new SimpleDateFormat on each call uses the default locale and avoids sharing a
		// non-thread-safe formatter.
		return new SimpleDateFormat(pattern).format(date);
	}
}
