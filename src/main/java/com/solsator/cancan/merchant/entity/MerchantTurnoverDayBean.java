/*
 * Carries one day's order total and count as strings, plus a list of that day's orders. Each order
 * is an OrderDetail with dates, amounts, state and member fields.
 */
package com.solsator.cancan.merchant.entity;

import java.util.ArrayList;

public class MerchantTurnoverDayBean {

public String OrderAmount;	


public String OrderCount;	
public ArrayList<OrderDetail> Orders;

public class OrderDetail{
	
	public String id;		
	public String Amount;	
	public String CloseDate;	
	public String DateTime;	
	public String FinishDate;	
	public String MealDate;	
	public String PayAmount;	//已支付金额
	public String MemName;	
	public String MerPicImg;
	public String MemNickName;	
	public String MemPicImg;	
	public String OrdNo;	
	public String State;	
	public String UpdateDate;	

}
	
	
	

}
