/*
 * Carries one menu item as private fields behind plain getters and setters. No accessor converts
 * or checks anything, so null names, negative prices or a MinPrice above MaxPrice are stored
 * exactly as given. Prices are double and counts, sort order and state codes are int.
 * UnavailablelMenus declares the same names and types, and getUpdateMenu does too, except that its
 * ExpType is a String.
 */
package com.solsator.cancan.merchant.entity;

public class PackageMenus {

	private String Id;
	private String Name;
	private String Exp;
	/**
	 * The four price fields are independent: setting Price to 12.5 leaves InitialPrice, MinPrice
	 * and MaxPrice as they were.
	 */
	private double InitialPrice;
	private double Price;
	private int Count;
	private double MinPrice;
	private int Minp;
	private double ConsumptionPer;
	private String ImgUrls;
	private String ImgUrlb;
	private int SaleStates;
	private double MaxPrice;
	private int Type;
	private int ShownSort;
	/**
	 * An int here, while getUpdateMenu holds ExpType as a String, so copying between them needs a
	 * conversion such as String.valueOf or Integer.parseInt.
	 */
	private int ExpType;
	private int TotalSales;
	private int Quantization;

	/**
	 * Each parameter differs from its field only by the case of the first letter, so a bare
	 * assignment writes the field; if a parameter were renamed to match its field exactly, the
	 * assignment would write the parameter to itself and the field would stay unchanged.
	 */
	public double getConsumptionPer() {
		return ConsumptionPer;
	}
	public void setConsumptionPer(double consumptionPer) {
		ConsumptionPer = consumptionPer;
	}
	public int getCount() {
		return Count;
	}
	
	public void setCount(int count) {
		Count = count;
	}
	
	public String getExp() {
		return Exp;
	}
	
	public void setExp(String exp) {
		Exp = exp;
	}
	
	public int getExpType() {
		return ExpType;
	}
	
	public void setExpType(int expType) {
		ExpType = expType;
	}
	
	public String getId() {
		return Id;
	}
	
	public void setId(String id) {
		Id = id;
	}
	
	public String getImgUrlb() {
		return ImgUrlb;
	}
	
	public void setImgUrlb(String imgUrlb) {
		ImgUrlb = imgUrlb;
	}
	
	public String getImgUrls() {
		return ImgUrls;
	}
	
	public void setImgUrls(String imgUrls) {
		ImgUrls = imgUrls;
	}
	
	public double getInitialPrice() {
		return InitialPrice;
	}
	
	public void setInitialPrice(double initialPrice) {
		InitialPrice = initialPrice;
	}
	
	public double getMaxPrice() {
		return MaxPrice;
	}
	
	public void setMaxPrice(double maxPrice) {
		MaxPrice = maxPrice;
	}
	
	public double getMinPrice() {
		return MinPrice;
	}
	
	public void setMinPrice(double minPrice) {
		MinPrice = minPrice;
	}
	
	public int getMinp() {
		return Minp;
	}
	
	public void setMinp(int minp) {
		Minp = minp;
	}
	
	public String getName() {
		return Name;
	}
	
	public void setName(String name) {
		Name = name;
	}
	
	public double getPrice() {
		return Price;
	}
	
	public void setPrice(double price) {
		Price = price;
	}
	
	public int getQuantization() {
		return Quantization;
	}

	public void setQuantization(int quantization) {
		Quantization = quantization;
	}

	public int getSaleStates() {
		return SaleStates;
	}

	public void setSaleStates(int saleStates) {
		SaleStates = saleStates;
	}

	public int getShownSort() {
		return ShownSort;
	}
	
	public void setShownSort(int shownSort) {
		ShownSort = shownSort;
	}
	
	public int getTotalSales() {
		return TotalSales;
	}
	
	public void setTotalSales(int totalSales) {
		TotalSales = totalSales;
	}
	
	public int getType() {
		return Type;
	}
	
	public void setType(int type) {
		Type = type;
	}
}
