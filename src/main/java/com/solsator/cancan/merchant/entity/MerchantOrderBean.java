package com.solsator.cancan.merchant.entity;

import java.util.ArrayList;

/**
 * Every field is public text, including amounts, counts and flags. Parse before arithmetic, and
 * compare with equals, not ==.
 */
public class MerchantOrderBean {

	public String Favorite;// 消费类型、提前就餐或实时就餐
	public String Address;// 商家地址
	public String AddressDetail;// 商家详细地址
	public String Amount;// 消费总额，普通用餐页面有此字段
	/**
	 * This has no initializer, so it is null until assigned; check before iterating.
	 */
	public ArrayList<RemarkContent> EvaluationList;// 评论内容，已经评论的订单有此字段。

	public class RemarkContent {
		public String AverageSpend;// 人均消费
		public String Id;// 评论ID
		public String InsertDate;// 评论时间
		public String MemImg;// 用户头像
		public String MemName;// 用户名
		/**
		 * Spelled MerRe here but Merre in Evaluations and GetDetail.
		 */
		public String MerRe;// 商户回复
		public String Score;// 评分
		public String ScoreRemark;// 评论主体
		public String ShopOwnerName;// 商户名称
		/**
		 * This is text here but an int in Evaluations and GetDetail.
		 */
		public String TotalCount;// 评论条数
	}

	public String CloseDate;// 关闭订单时间
	public String Count;// 消费份数
	public String DateTime;// 订单时间
	public String FinishDate;// 完成订单时间
	public String Id;// 订单ID
	public String IsToday;// 是否是今天消费的订单，0否、1是。
	public String MealDate;// 就餐时间
	public String MemId;// 用户ID
	public String MemMobile;// 用户手机号
	public String MemName;// 用户姓名
	public String MemNickName;// 用户昵称
	public String MemPicImg;// 用户头像
	public String MerId;// 商家ID
	public String MerMobile;// 商家手机
	public String MerOrderTips;// 商家提示
	public String OrdNo;// 订单号
	public String OrdTradeNo;// 尾款支付号
	public String OrderConfirmExpired;// 确认订单超时时间
	public String OrderExpired;// 用户多少小时内未支付订单将被取消
	public String OrderIndex;// 本日第i个订单
	public String OrderTips;// 用户提示
	public String OrderType;// 订单类型，1:普通/2:预付款/0:[无效值，跳过]
	public String PayAmount;// 已支付金额，普通用餐没有此字段
	public String ShoId;// 商家服务人员ID
	public String ShopName;// 商家名
	public String State;// 订单状态，100=待支付，101=已支付，102=待付尾款，103=完成，104=关闭,105待确认
	public String UpdateDate;// 更新订单时间
}
