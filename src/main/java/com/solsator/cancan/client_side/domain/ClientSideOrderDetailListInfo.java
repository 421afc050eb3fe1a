/*
 * Plain holder for one ordered dish read back with an order's details: the dish's id, name, price,
 * type and initial price, the count and amount, and the owning order's id and number, all kept as
 * text.
 */
package com.solsator.cancan.client_side.domain;

/**
 * 订单详情内点菜信息
 */
public class ClientSideOrderDetailListInfo {
	/**
	 * Only the implicit no-argument constructor exists, so each field is null until its setter
	 * runs. Nothing here checks that Amount matches MePrice times Count.
	 */
	private String Amount;
	private String Count;
	private String Id;
	private String MeId;
	private String MeName;
	private String MePrice;
	private String MeType;
	private String MeinitialPrice;
	private String OrdId;
	private String OrdNo;
	public String getAmount() {
		return Amount;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public String getCount() {
		return Count;
	}
	public void setCount(String count) {
		Count = count;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getMeId() {
		return MeId;
	}
	public void setMeId(String meId) {
		MeId = meId;
	}
	public String getMeName() {
		return MeName;
	}
	public void setMeName(String meName) {
		MeName = meName;
	}
	public String getMePrice() {
		return MePrice;
	}
	public void setMePrice(String mePrice) {
		MePrice = mePrice;
	}
	public String getMeType() {
		return MeType;
	}
	public void setMeType(String meType) {
		MeType = meType;
	}
	public String getMeinitialPrice() {
		return MeinitialPrice;
	}
	public void setMeinitialPrice(String meinitialPrice) {
		MeinitialPrice = meinitialPrice;
	}
	public String getOrdId() {
		return OrdId;
	}
	public void setOrdId(String ordId) {
		OrdId = ordId;
	}
	public String getOrdNo() {
		return OrdNo;
	}
	public void setOrdNo(String ordNo) {
		OrdNo = ordNo;
	}
	
	
}
