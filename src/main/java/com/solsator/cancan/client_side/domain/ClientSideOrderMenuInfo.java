/*
 * Holds one order line for a save request (dish id, name, price, count and amount, all as
 * strings). It is the element type of the detail list in ClientSideNewSaveOrderInfo.
 */
package com.solsator.cancan.client_side.domain;

/**
 * 保存订单时使用的点菜信息
 *
 */
public class ClientSideOrderMenuInfo {
	private String Amount;
	private String Count;
	private String MeId;
	private String MeName;
	private String MePrice;
	public ClientSideOrderMenuInfo(){
		
	}
	/**
	 * Takes the arguments in the order amount, count, id, name, price. Because all five are
	 * strings, the compiler cannot catch swapped arguments.
	 */
	public ClientSideOrderMenuInfo(String amount, String count,
			String meId, String meName, String mePrice){
		super();
		Amount = amount;
		Count = count;
		MeId = meId;
		MeName = meName;
		MePrice = mePrice;
	}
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
}
