/*
 * Holds one menu category's name and dish count, with plain getters and setters and no checks on
 * the values.
 */
package com.solsator.cancan.merchant.entity;

/**
 * 菜单分类：名称与菜品数量。
 */
public class MenuClassifyBean {

	private String menuName;
	private int menuCount;

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public int getMenuCount() {
		return menuCount;
	}

	public void setMenuCount(int menuCount) {
		this.menuCount = menuCount;
	}
}
