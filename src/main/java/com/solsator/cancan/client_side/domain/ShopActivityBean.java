/*
 * Read-only holder for one shop promotion; Count and AvailableCount together give the quota and
 * what is left, so 20 and 5 mean 15 places are taken.
 */
package com.solsator.cancan.client_side.domain;

import java.util.List;

/**
 * 店铺近期优惠活动（ShopActivies 的一项）。
 */
public class ShopActivityBean {

	/** 活动 id，即活动详情页的 aid */
	private String Id;
	private String Name;
	private List<String> PicUrls;
	/** 用餐时间 "yyyy-MM-ddTHH:mm:ss" */
	private String MealDate;
	/**
	 * Price is a double, so display code must round or format it before showing it.
	 */
	private double Price;
	/** 总名额 */
	private int Count;
	/** 剩余名额 */
	private int AvailableCount;

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public List<String> getPicUrls() {
		return PicUrls;
	}

	public String getMealDate() {
		return MealDate;
	}

	public double getPrice() {
		return Price;
	}

	public int getCount() {
		return Count;
	}

	public int getAvailableCount() {
		return AvailableCount;
	}
}
