/*
 * Gathers the data for saving a new order: MerId, MemId and their mobile numbers, the meal date,
 * ShoId, Favorite, booking type, a float total and the list of ClientSideOrderMenuInfo lines. It
 * is a plain holder, either built empty and filled through setters or built at once through the
 * ten-argument constructor. Nothing here checks the fields against each other.
 */
package com.solsator.cancan.client_side.domain;

import java.util.ArrayList;

public class ClientSideNewSaveOrderInfo {
	/**
	 * Amount is a float, while each order line keeps its own amount as a String, so nothing here
	 * ties this total to the sum of the lines.
	 */
	private float Amount;
	private String MerId;
	private String MemId;
	private String MerMobile;
	private String MemMobile;
	private String MealDate;
	private String ShoId;
	private String Favorite;
	private String BookingType;
	/**
	 * Stays null when the no-argument constructor is used and no list has been set.
	 */
	private ArrayList<ClientSideOrderMenuInfo> OrderDetailList;
	public ClientSideNewSaveOrderInfo(){
		
	}
	/**
	 * Stores the given list reference itself rather than a copy, so later changes the caller makes
	 * to that list show up in this order.
	 */
	public ClientSideNewSaveOrderInfo(float amount, String merId,
			String memId, String merMobile, String memMobile,
			String mealDate, String shoId, String favorite,
			String bookingType, ArrayList<ClientSideOrderMenuInfo> orderDetailList) {
		super();
		Amount = amount;
		MerId = merId;
		MemId = memId;
		MerMobile = merMobile;
		MemMobile = memMobile;
		MealDate = mealDate;
		ShoId = shoId;
		Favorite = favorite;
		BookingType = bookingType;
		OrderDetailList = orderDetailList;
	}
	public float getAmount() {
		return Amount;
	}
	public void setAmount(float amount) {
		Amount = amount;
	}
	public String getMerId() {
		return MerId;
	}
	public void setMerId(String merId) {
		MerId = merId;
	}
	public String getMemId() {
		return MemId;
	}
	public void setMemId(String memId) {
		MemId = memId;
	}
	public String getMerMobile() {
		return MerMobile;
	}
	public void setMerMobile(String merMobile) {
		MerMobile = merMobile;
	}
	public String getMemMobile() {
		return MemMobile;
	}
	public void setMemMobile(String memMobile) {
		MemMobile = memMobile;
	}
	public String getMealDate() {
		return MealDate;
	}
	public void setMealDate(String mealDate) {
		MealDate = mealDate;
	}
	public String getShoId() {
		return ShoId;
	}
	public void setShoId(String shoId) {
		ShoId = shoId;
	}
	public String getFavorite() {
		return Favorite;
	}
	public void setFavorite(String favorite) {
		Favorite = favorite;
	}
	public String getBookingType() {
		return BookingType;
	}
	public void setBookingType(String bookingType) {
		BookingType = bookingType;
	}
	/**
	 * Returns the held list directly, so adding or removing lines through it changes this order's
	 * contents.
	 */
	public ArrayList<ClientSideOrderMenuInfo> getOrderDetailList() {
		return OrderDetailList;
	}
	public void setOrderDetailList(
			ArrayList<ClientSideOrderMenuInfo> orderDetailList) {
		OrderDetailList = orderDetailList;
	}
	
	
	
}
