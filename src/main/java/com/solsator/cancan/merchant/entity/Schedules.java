/*
 * Holds one time slot of a shop, with begin and end times and a date kept as Strings, plus an int
 * state and a Selectable flag. The getters and setters store values unchanged and never parse
 * them.
 */
package com.solsator.cancan.merchant.entity;

public class Schedules {

	/**
	 * Nothing compares BeginTime with EndTime, so a slot whose end is before its begin is stored
	 * as given.
	 */
	private String BeginTime;
	private String BusinessHoursId;
	private String EndTime;
	private String Exp;
	private String ScheduleDate;
	
	private String ShopId;
	private int State;
	
	/**
	 * Starts true, so a new slot counts as selectable until setSelectable(false) is called. The
	 * other fields start as null or 0.
	 */
	private boolean Selectable = true;

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getBusinessHoursId() {
		return BusinessHoursId;
	}

	public void setBusinessHoursId(String businessHoursId) {
		BusinessHoursId = businessHoursId;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getExp() {
		return Exp;
	}

	public void setExp(String exp) {
		Exp = exp;
	}

	public String getScheduleDate() {
		return ScheduleDate;
	}

	public void setScheduleDate(String scheduleDate) {
		ScheduleDate = scheduleDate;
	}

	public boolean isSelectable() {
		return Selectable;
	}

	public void setSelectable(boolean selectable) {
		Selectable = selectable;
	}

	public String getShopId() {
		return ShopId;
	}

	public void setShopId(String shopId) {
		ShopId = shopId;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}
	
}
