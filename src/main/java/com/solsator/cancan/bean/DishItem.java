/*
 * Holds one bill dish as a name and price pair that is set only through the constructor and never
 * changed afterwards.
 */
package com.solsator.cancan.bean;

/**
 * 账单中的一道菜：菜名与价格。
 */
public class DishItem {

	private String name;
	private float price;

	public DishItem(String name, float price) {
		this.name = name;
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public float getPrice() {
		return price;
	}
}
