/*
 * Carries one menu item with the same field names and types as PackageMenus, in a different
 * declaration order, behind getters and setters that store values unchanged. Code that copies
 * between the two classes should match fields by name, not by position.
 */
package com.solsator.cancan.merchant.entity;

public class UnavailablelMenus {

	private String Id;
	private String Name;
	private String Exp;
	/**
	 * An int state code, stored without any range check, so any int value is kept.
	 */
	private int SaleStates;
	private String ImgUrlb;
	private int TotalSales;
	private int Count;
	private double ConsumptionPer;
	private double InitialPrice;
	private double Price;
	private int Type;
	private int ShownSort;
	private String ImgUrls;
	private int ExpType;
	/**
	 * MinPrice and MaxPrice are set separately and never compared, so a pair like 20.0 and 10.0 is
	 * kept as is.
	 */
	private double MinPrice;
	private double MaxPrice;
	private int Quantization;
	private int Minp;
	/**
	 * Each setter assigns to the field named with a capital letter, because the parameter's name
	 * differs only in case.
	 */
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getExp() {
		return Exp;
	}
	public void setExp(String exp) {
		Exp = exp;
	}
	public int getSaleStates() {
		return SaleStates;
	}
	public void setSaleStates(int saleStates) {
		SaleStates = saleStates;
	}
	public String getImgUrlb() {
		return ImgUrlb;
	}
	public void setImgUrlb(String imgUrlb) {
		ImgUrlb = imgUrlb;
	}
	public int getTotalSales() {
		return TotalSales;
	}
	public void setTotalSales(int totalSales) {
		TotalSales = totalSales;
	}
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
	}
	/**
	 * ConsumptionPer is a double, like the prices, while Count, TotalSales and Quantization are
	 * ints.
	 */
	public double getConsumptionPer() {
		return ConsumptionPer;
	}
	public void setConsumptionPer(double consumptionPer) {
		ConsumptionPer = consumptionPer;
	}
	public double getInitialPrice() {
		return InitialPrice;
	}
	public void setInitialPrice(double initialPrice) {
		InitialPrice = initialPrice;
	}
	public double getPrice() {
		return Price;
	}
	public void setPrice(double price) {
		Price = price;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public int getShownSort() {
		return ShownSort;
	}
	public void setShownSort(int shownSort) {
		ShownSort = shownSort;
	}
	public String getImgUrls() {
		return ImgUrls;
	}
	public void setImgUrls(String imgUrls) {
		ImgUrls = imgUrls;
	}
	public int getExpType() {
		return ExpType;
	}
	public void setExpType(int expType) {
		ExpType = expType;
	}
	public double getMinPrice() {
		return MinPrice;
	}
	public void setMinPrice(double minPrice) {
		MinPrice = minPrice;
	}
	public double getMaxPrice() {
		return MaxPrice;
	}
	public void setMaxPrice(double maxPrice) {
		MaxPrice = maxPrice;
	}
	public int getQuantization() {
		return Quantization;
	}
	public void setQuantization(int quantization) {
		Quantization = quantization;
	}
	public int getMinp() {
		return Minp;
	}
	public void setMinp(int minp) {
		Minp = minp;
	}
	
	
}
