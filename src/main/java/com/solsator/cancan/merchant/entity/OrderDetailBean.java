/*
 * Holds one order as public mutable fields that are filled and read directly, with no methods that
 * compute or check anything. Each order also holds a list of evaluations, a list of dish lines and
 * one refund record. The three nested types are inner (non-static) classes, so every instance
 * belongs to an enclosing OrderDetailBean and has to be created through one, e.g. order.new
 * MenuItemDetail(). Their toString methods only format field values.
 */
package com.solsator.cancan.merchant.entity;

import java.util.ArrayList;

/**
 * 订单信息记录
 * 
 */
public class OrderDetailBean {

	/**
	 * 地址
	 */
	public String Address;

	/**
	 * 商家门牌号
	 */
	public String AddressDetail;

	/**
	 * 是否是今天的订单
	 */
	public boolean IsToday;

	/**
	 * 订单金额
	 */
	public float Amount;

	/**
	 * 订单关闭时间
	 */
	public String CloseDate;

	/**
	 * 订单关闭原因
	 */
	public String CloseReason;

	/**
	 * 菜品数量
	 */
	public int Count;

	/**
	 * 使用优惠券金额
	 */
	public float CouponAmount;

	/**
	 * 下单时间
	 */
	public String DateTime;

	/**
	 * 评价内容
	 */
	public ArrayList<OrderRemark> EvaluationList;

	/**
	 * 是否收藏
	 */
	public String Favorite;

	/**
	 * 订单ID
	 */
	public String Id;

	/**
	 * 积分兑换金额
	 */
	public float IntegralExchangAmount;

	/**
	 * 积分值
	 */
	public int IntegralValue;

	/**
	 * 用餐时间
	 */
	public String MealDate;

	/**
	 * 用戶ＩＤ
	 */
	public String MemId;

	/**
	 * 用户电话
	 */
	public String MemMobile;

	/**
	 * 用户NickName
	 */
	public String MemName;

	/**
	 * 商家ID
	 */
	public String MerId;

	/**
	 * 商家电话
	 */
	public String MerMobile;

	/**
	 * 订单号
	 */
	public String OrdNo;

	/**
	 * 订单菜品详细
	 */
	public ArrayList<MenuItemDetail> OrderDetailList;

	/**
	 * 是否超时
	 */
	public int OrderExpired;

	/**
	 * 订单显示的序号
	 */
	public int OrderIndex;

	/**
	 * 退单详细
	 */
	public MenuOrderRetreat OrderRetreat;

	/**
	 * 支付金额
	 */
	public float PayAmount;

	/**
	 * 交易号
	 */
	public String PaymentTradeNo;

	/**
	 * 点评备注
	 */
	public String Point;

	/**
	 * 退单金额
	 */
	public float RefundAmount;

	/**
	 * 商户ID
	 */
	public String ShoId;

	/**
	 * 商户名称
	 */
	public String ShopName;

	/**
	 * 订单状态
	 */
	public int State;

	/**
	 * 支付交易号
	 */
	public String OrdTradeNo;

	/**
	 * One entry of EvaluationList. Score and ScoreRemark are Strings here, while TotalCount is an
	 * int and AverageSpend is a float.
	 */
	public class OrderRemark {
		public String Id;

		public float AverageSpend;

		public String InsertDate;

		public String Score;

		public String ScoreRemark;

		public int TotalCount;

		public String MemImg;
		public String MemName;
		public String MerRe;
		public String ShopOwnerName;

		/**
		 * Prints only AverageSpend, InsertDate, Score, ScoreRemark and TotalCount, so Id, member
		 * and reply fields don't appear in the output.
		 */
		@Override
		public String toString() {
			return "OrderRemark [AverageSpend=" + AverageSpend
					+ ", InsertDate=" + InsertDate + ", Score=" + Score
					+ ", ScoreRemark=" + ScoreRemark + ", TotalCount="
					+ TotalCount + "]";
		}

	}

	/**
	 * One dish line of OrderDetailList; OrdId and OrdNo repeat the owning order's keys, so a line
	 * can still be matched to its order once it is taken out of the list.
	 */
	public class MenuItemDetail {
		/**
		 * 金额
		 */
		public float Amount;

		/**
		 * 数量
		 */
		public int Count;

		/**
		 * ID
		 */
		public String Id;

		/**
		 * 菜品ID
		 */
		public String MeId;

		/**
		 * 菜品名称
		 */
		public String MeName;

		/**
		 * 菜品原价
		 */
		public float MePrice;

		/**
		 * 订单ID
		 */
		public String OrdId;

		/**
		 * 订单号
		 */
		public String OrdNo;

		/**
		 * Prints all eight fields in declaration order.
		 */
		@Override
		public String toString() {
			return "MenuItemDetail [Amount=" + Amount + ", Count=" + Count
					+ ", Id=" + Id + ", MeId=" + MeId + ", MeName=" + MeName
					+ ", MePrice=" + MePrice + ", OrdId=" + OrdId + ", OrdNo="
					+ OrdNo + "]";
		}

	}

	public class MenuOrderRetreat {

		/**
		 * 退单金额
		 */
		public float Amount;

		/**
		 * 退单申请日期
		 */
		public String ApplyDate;

		/**
		 * 平台扣除金额
		 */
		public float DeductAmount;

		/**
		 * 用餐日期
		 */
		public String MealDate;

		/**
		 * 剩余支付金额
		 */
		public float PayAmount;

		/**
		 * 平台赔偿金额
		 */
		public float RefundAmount;

		@Override
		public String toString() {
			// The printed label is "OrderRetreat", the name of the outer field, not the class
			// name.
			return "OrderRetreat [Amount=" + Amount + ", ApplyDate="
					+ ApplyDate + ", DeductAmount=" + DeductAmount
					+ ", MealDate=" + MealDate + ", PayAmount=" + PayAmount
					+ ", RefundAmount=" + RefundAmount + "]";
		}

	}

}
