/*
 * Static date helpers built on a Calendar in the default time zone and locale. The month-shape
 * helpers take a Date, while the comparison and offset helpers work from the current moment.
 * isToday and getProlongDay use 1-based months, unlike Calendar's 0-based MONTH field.
 */
package com.solsator.cancan.merchant.wiget;

import java.util.Calendar;
import java.util.Date;

class MyCalendarUtils {

	// 拿到month里面的天数------------------------------------------
	public static int getMonthDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// The month's real length, e.g. 29 for any February date in a leap year and 28 otherwise.
		int maxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		return maxDate;
	}

	// 拿到第一天是星期几-------------------------------------------
	public static int getFirstWeekOfMonth(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);

		// clear() drops the time fields, so the date becomes midnight on the first of the month;
		// DAY_OF_WEEK then follows Calendar's numbering, 1 (SUNDAY) to 7 (SATURDAY).
		calendar.clear();
		calendar.set(year, month, 1); // 月下标位置从0开始
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		return dayOfWeek;
	}

	// 返回今天日期-------------------------------------------------
	public static int getTodayOfMonth() {
		Date today = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(today);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return day;
	}

	/**
	 * Compares by year, then month, then day against the current date: -1 means earlier, 0 means
	 * today, 1 means later. month must be 1-based, which is why today's month gets +1 below.
	 */
	public static int isToday(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int flag = -1;
		int today_year = calendar.get(Calendar.YEAR);
		int today_month = calendar.get(Calendar.MONTH) + 1;
		int today_day = calendar.get(Calendar.DAY_OF_MONTH);

		if (year < today_year) {

		} else if (year > today_year) {
			flag = 1;
		} else {
			if (month < today_month) {

			} else if (month > today_month) {
				flag = 1;
			} else {
				if (day < today_day) {

				} else if (day > today_day) {
					flag = 1;
				} else {
					flag = 0;
				}
			}
		}
		return flag;
	}
	
	/**
	 * 获得累计num天之后的年、月、日
	 */
	public static YearMonthDay getProlongDay(int num){
		YearMonthDay ymd = new YearMonthDay();
		Calendar c = Calendar.getInstance();
		Date d = new Date();
		c.setTime(d);
		// num - 1 counts today as day one: num = 1 gives today, and num = 3 gives the day after
		// tomorrow; month and year roll over as Calendar.add requires.
		c.add(Calendar.DAY_OF_MONTH, num - 1); 
		ymd.year = c.get(Calendar.YEAR);
		ymd.month = c.get(Calendar.MONTH) + 1;
		ymd.day = c.get(Calendar.DAY_OF_MONTH);
		return ymd;
	}

}
