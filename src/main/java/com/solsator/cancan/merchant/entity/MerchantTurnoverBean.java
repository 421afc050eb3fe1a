/*
 * Carries turnover totals and per-date rows, all as strings, so sums or sorting need parsing
 * first.
 */
package com.solsator.cancan.merchant.entity;

import java.util.ArrayList;

public class MerchantTurnoverBean {

	
	public String TotalOrder;//总订单数
	public String Total;//总营业额
	
	public ArrayList<InnerTurnoverBean> Detail;

	public class InnerTurnoverBean{
		public String YearDate;//日期
		public String Turnover;//营业额
		public String OrderCount;//订单数 
		
	}
	
}
