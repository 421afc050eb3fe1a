package com.solsator.cancan.client_side.domain;

/**
 *
 * 分类信息
 */
public class CategoryBean {
	/**
	 * "Id": "菜系id",//对应活动标识 "Name": "菜系中文名称", "RelationId":
	 * "菜系英文名称",//对应活动内容多语言标识 "SortIndex": "1",//排序号 "CatagoryType": 0,
	 * //分类类型：0代表菜系,1代表菜谱系列 "ImageUrl": 活动的图片。
	 * "3ef0c146-768d-4b70-8666-c0a8427a65e0.png", "ShopCount": 0,
	 * //对应活动下的商家数量 "Description": "菜系英文描述", //对应活动中文描述 "MenuCount": 0
	 * //对应菜单的数量
	 */
	public String Id;
	public String Name;
	public String RelationId;
	/**
	 * SortIndex is text, so comparing it directly puts "10" before "2".
	 */
	public String SortIndex;
	// 分类类型：0代表菜系,1代表菜谱系列
	public int CatagoryType;
	public String ImageUrl;
	public int ShopCount;
	public String Description;

}
