/*
 * Groups a shop's dashboard figures as a name and public int counters; unset counters read 0.
 */
package com.solsator.cancan.merchant.entity;

public class MerchantHomeBean {

	public String ShopName;
	public int ShopCollectCount;
	public int BookOrderCount;
	public int CheckOrderCount;
	public int ToMealOrderCount;
	public int OngoingOrderCount;
	public int ToConfirmOrderCount;
	public int CloseOrderCount;
	public int Turnover;
	public int TurnoverSum;
	
}
