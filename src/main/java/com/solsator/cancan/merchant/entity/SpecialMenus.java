/*
 * Declares the same eight fields and accessors as Schedules: time strings, a date, a shop id, an
 * int state and a Selectable flag, with no menu-item fields. Values pass through the getters and
 * setters unchanged.
 */
package com.solsator.cancan.merchant.entity;

public class SpecialMenus {

	private String BeginTime;
	private String BusinessHoursId;
	private String EndTime;
	private String Exp;
	private String ScheduleDate;
	private String ShopId;
	private int State;
	/**
	 * Defaults to true, like Schedules, so newly built instances are selectable unless cleared.
	 */
	private boolean Selectable = true;
	
	/**
	 * The accessors do no parsing or validation, so a date or time string in any format is kept as
	 * it is.
	 */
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
