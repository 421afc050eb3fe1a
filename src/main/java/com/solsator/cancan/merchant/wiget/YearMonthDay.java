/*
 * Adds nothing of its own; both constructors pass straight to the client-side YearMonthDay, so all
 * behaviour is inherited.
 */
package com.solsator.cancan.merchant.wiget;

/**
 * 商家端日历的年、月、日：与用户端的 YearMonthDay 相同，按三个字段比较。
 */
public class YearMonthDay extends com.solsator.cancan.client_side.view.YearMonthDay {

	public YearMonthDay() {
	}

	public YearMonthDay(int year, int month, int day) {
		super(year, month, day);
	}
}
