/*
 * Holds one business-hours rule of a shop together with the menu lists offered under it. Most
 * field names match the keys in the sample record above; RuleCode, Exp, SpecialMenus and
 * UnPricePackageMenus are extra fields without a sample key. The getters and setters store and
 * return values without checks or conversion, so any field or list stays null unless something
 * assigns it.
 */
package com.solsator.cancan.client_side.domain;

import java.util.List;

/**
 * 商家的营业时间包含的菜品信息
 */
public class ClientSideBusinessHoursInfo {
	/*
	 * "Id": "标识ID", //标识ID 每次保存时都会更新 "ShopId": "商家ID", //商家ID "Type": 1, //1为普通
	 * 2为特色 "RuleName": "营业时间规则名称", //营业时间规则名称 "Selected": true, //选中状态 true选中
	 * false不选 "BeginTime": "08:00", //起始时间 "EndTime": "21:00", //结束时间
	 * "ImmediatelyPackageMenus": [普通套餐,即可用,返回的食材（类似）结构],
	 * "ImmediatelyNormalMenus": [普通菜单,即可用,返回按照单个菜品基础结构], "PackageMenus":
	 * [普通套餐,按草图结构], "NormalMenus": [普通菜品,返回单个菜品基础结构]
	 */

	private String Id;

	private String ShopId;

	private int Type;

	private String RuleName;

	private boolean Selected;

	/**
	 * Kept as text. Nothing here parses the times or checks that EndTime comes after BeginTime.
	 */
	private String BeginTime;

	private String EndTime;

	private int RuleCode;

	private String Exp;

	/**
	 * The list fields have package access, unlike the private scalars, so code in this package can
	 * reach them without the accessors.
	 */
	List<ClientSideMenusInfo> ImmediatelyPackageMenus;

	List<ClientSideMenusInfo> ImmediatelyNormalMenus;

	List<ClientSideMenusInfo> PackageMenus;

	List<ClientSideMenusInfo> NormalMenus;

	List<ClientSideMenusInfo> SpecialMenus;
	
	List<ClientSideMenusInfo> UnPricePackageMenus;

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public int getRuleCode() {
		return RuleCode;
	}

	public void setRuleCode(int ruleCode) {
		RuleCode = ruleCode;
	}

	public boolean isSelected() {
		return Selected;
	}

	public void setSelected(boolean selected) {
		Selected = selected;
	}

	public String getShopId() {
		return ShopId;
	}

	public void setShopId(String shopId) {
		ShopId = shopId;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getRuleName() {
		return RuleName;
	}

	public void setRuleName(String ruleName) {
		RuleName = ruleName;
	}

	/**
	 * Returns the stored list itself, so a caller's changes to it change this object's menus too;
	 * the same holds for every list getter here.
	 */
	public List<ClientSideMenusInfo> getPackageMenus() {
		return PackageMenus;
	}

	public void setPackageMenus(List<ClientSideMenusInfo> packageMenus) {
		PackageMenus = packageMenus;
	}

	public List<ClientSideMenusInfo> getNormalMenus() {
		return NormalMenus;
	}

	public void setNormalMenus(List<ClientSideMenusInfo> normalMenus) {
		NormalMenus = normalMenus;
	}

	public List<ClientSideMenusInfo> getImmediatelyPackageMenus() {
		return ImmediatelyPackageMenus;
	}

	public void setImmediatelyPackageMenus(
			List<ClientSideMenusInfo> immediatelyPackageMenus) {
		ImmediatelyPackageMenus = immediatelyPackageMenus;
	}

	public List<ClientSideMenusInfo> getImmediatelyNormalMenus() {
		return ImmediatelyNormalMenus;
	}

	public void setImmediatelyNormalMenus(
			List<ClientSideMenusInfo> immediatelyNormalMenus) {
		ImmediatelyNormalMenus = immediatelyNormalMenus;
	}

	public String getExp() {
		return Exp;
	}

	public void setExp(String exp) {
		Exp = exp;
	}

	public List<ClientSideMenusInfo> getSpecialMenus() {
		return SpecialMenus;
	}

	public void setSpecialMenus(List<ClientSideMenusInfo> specialMenus) {
		SpecialMenus = specialMenus;
	}

	public List<ClientSideMenusInfo> getUnPricePackageMenus() {
		return UnPricePackageMenus;
	}

	public void setUnPricePackageMenus(
			List<ClientSideMenusInfo> unPricePackageMenus) {
		UnPricePackageMenus = unPricePackageMenus;
	}

}
