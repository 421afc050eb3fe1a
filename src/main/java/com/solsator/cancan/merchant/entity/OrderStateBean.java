package com.solsator.cancan.merchant.entity;

import java.util.ArrayList;

/**
 * 订单状态查询获取内容总类
 */
public class OrderStateBean {

	/**
	 * 金额总数
	 */
	public float Amnount;

	/**
	 * 订单数量
	 */
	public int Count;

	/**
	 * 日期
	 */
	public String OrderDate;

	/**
	 * 内容操作类
	 */
	public ArrayList<InnerStateBean> Orders;

	/**
	 * 按日期查询订单状态类
	 */
	public class InnerStateBean {

		/**
		 * 金额
		 */
		public float Amount;

		/**
		 * 取消时间
		 */
		public String CloseDate;

		/**
		 * 取消理由
		 */
		public String CloseReason;

		/**
		 * 下单时间
		 */
		public String DateTime;

		/**
		 * 用餐时间
		 */
		public String MealDate;

		/**
		 * 下单人
		 */
		public String MemNickName;

		/**
		 * 下单人头像
		 */
		public String MemPicImg;

		/**
		 * 订单号
		 */
		public String OrdNo;

		/**
		 * 订单状态
		 */
		public int State;
	}

}
