/*
 * Immutable year, month and day triple; because month starts at 1, it is one more than the
 * Calendar.MONTH value for the same date.
 */
package com.solsator.cancan.client_side.domain;

/**
 * 一个日期，月份从 1 开始。
 */
public class DateBean {

	private int year;
	private int month;
	private int day;

	public DateBean(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}
}
