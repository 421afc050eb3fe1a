package com.solsator.cancan.merchant.wiget;

/**
 * One calendar grid cell: its date, display text, colors, and flags that decide clickability and
 * styling.
 */
class CalendarBean {
	int calendarYear;
	int calendarMonth;
	int calendarDay;
	public String showString;
	public int drawColor;
	public int backgrounColor;
	public boolean isFixedNoClick;
	public boolean isProlongNoClick;
	public boolean isEclipseNoClick;
	public boolean isToday;
	public boolean isBeforeToday;
	public boolean isAfterToday;
	
	
}
