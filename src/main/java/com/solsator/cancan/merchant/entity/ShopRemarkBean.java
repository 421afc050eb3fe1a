package com.solsator.cancan.merchant.entity;

import java.util.ArrayList;

/**
 * 商家评论
 */
public class ShopRemarkBean {

	/**
	 * 评论ID
	 */
	public String Id;

	/**
	 * 评论时间
	 */
	public String InsertDate;

	/**
	 * 评论内容
	 */
	public String ScoreRemark;

	/**
	 * 评分
	 */
	public String Score;

	/**
	 * 单总数
	 */
	public String TotalCount;
	
	/**
	 * 商家店主名称
	 */
	public String ShopOwnerName;
	
	/**
	 * 商家回复
	 */
	public String MerRe;
	
	/**
	 * 平均消费
	 */
	public String AverageSpend;
	
	/**
	 * 会员名称
	 */
	public String MemName;
	
	/**
	 * 会员头像
	 */
	public String MemImg;
	
	/**
	 * 图片集合
	 */
	public ArrayList<String> ImgUrls;
}
