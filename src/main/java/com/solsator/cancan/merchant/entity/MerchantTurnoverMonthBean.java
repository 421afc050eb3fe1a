/*
 * Has the same shape as the per-date turnover bean, but each row is keyed by MonthDate, and all
 * values are strings.
 */
package com.solsator.cancan.merchant.entity;

import java.util.ArrayList;

public class MerchantTurnoverMonthBean {
	public String TotalOrder;	
public String Total;

public ArrayList<MonthTurnoverBean> Detail;

public class MonthTurnoverBean{
	public String MonthDate;
	public String Turnover	;
	public String OrderCount	;
	
}
	 
}
