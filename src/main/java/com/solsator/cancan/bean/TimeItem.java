/*
 * Models one opening period as two "HH:mm" strings that start as 09:00 to 21:00 and can be reset
 * to that pair at any time.
 */
package com.solsator.cancan.bean;

/**
 * 一个营业时间段，时间为 "HH:mm" 格式的文本。
 */
public class TimeItem {

	/** 新增时间段的默认开始时间 */
	private static final String DEFAULT_BEGIN_TIME = "09:00";
	/** 新增时间段的默认结束时间 */
	private static final String DEFAULT_END_TIME = "21:00";

	private String beginTime;
	private String endTime;

	/**
	 * Every new item starts with the default period.
	 */
	public TimeItem() {
		restoreDeffaultTime();
	}

	/**
	 * 恢复为默认的开始与结束时间。
	 */
	public void restoreDeffaultTime() {
		beginTime = DEFAULT_BEGIN_TIME;
		endTime = DEFAULT_END_TIME;
	}

	public String getBeginTime() {
		return beginTime;
	}

	/**
	 * No format check is done here, so the caller must pass "HH:mm" text.
	 */
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
