/*
 * Plain public-field holder for one restaurant entry, with nested BusinessHour entries. There are
 * no accessors, so code reads and writes the fields directly.
 */
package com.solsator.cancan.client_side.domain;

import java.util.ArrayList;

public class ClientSideDiscoverBean {

	public String Point;// 餐厅评分
	public String Distance;// 距离
	public String CuiName;
	public String CuiId;
	public boolean IsImmediately;// 是否立即用餐
	public boolean IsCollectedBy;// 是否可以收藏
	public String OperationStatusText; // 更改 OperatingStatus for string
	public String OperatingStatus;
	public String OperationStatusTextDetail; // 是否休息
	public String StoryType;
	public String Soure;
	public String Id;
	public String Name;
	public String NameMin;
	public String Address;
	public String AddressDetail;
	public String ShopOwnerCity;
	public String City;
	public String Contact;
	public String Mobile;
	public String Area;
	public String Capacity;
	/**
	 * Route, Schedules, the menu groups, Evaluations and ShopOwnerNickName are typed Object, so
	 * whoever uses them must cast or convert them first.
	 */
	public Object Route;
	public boolean IsInvoice;
	public String PackageImageUri;
	public Object Schedules;
	public String InAdvance;
	public String MerchantsID;
	public String Description;
	public String Story;
	public String Moods;
	public String RetreatRule;
	public String AverageSpend;

	public Object SpecialMenus;
	public Object PackageMenus;
	public Object NormalMenus;
	public Object ActivityMenus;
	public Object UnavailablelMenus;
	public ArrayList<BusinessHour> BusinessHours;

	/**
	 * This is a non-static inner class, so each BusinessHour is tied to an enclosing
	 * ClientSideDiscoverBean. Its Type and RuleCode are strings, unlike the int fields in
	 * ClientSideBusinessHoursInfo.
	 */
	public class BusinessHour {
		public String ShopId;
		public String Type;
		public String RuleCode;
		public String Id;
		public String BeginTime;
		public String EndTime;
		public boolean Selected;
	}

	public Object Evaluations;
	public Object ShopOwnerNickName;
	public ArrayList<String> ImageUri;
	public String PicImg;

}
