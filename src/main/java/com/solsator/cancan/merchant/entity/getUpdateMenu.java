/*
 * Carries one menu item's fields for an update, behind getters and setters that store values
 * unchanged. It implements Serializable, and every field is a String or a primitive, so default
 * Java serialization writes all of them. Its field set matches PackageMenus and UnavailablelMenus,
 * except that ExpType is a String here rather than an int.
 */
package com.solsator.cancan.merchant.entity;

import java.io.Serializable;

public class getUpdateMenu implements Serializable{

		/**
		 * Java serialization compares this value when reading an object back. If it changes, bytes
		 * written with the old value fail with InvalidClassException. If it stays the same, adding
		 * or removing a field keeps old data readable, and fields missing from the stream are set
		 * to their defaults.
		 */
		private static final long serialVersionUID = -8519243943645520297L;
		private String Id;
	   	private int ShownSort;
	   	private String ImgUrlb;
	   	private String ImgUrls;
	   	private String Name;
	   	private String Exp;
	   	/**
	   	 * A String here, unlike the int ExpType in the other menu classes. Copying from
	   	 * PackageMenus needs String.valueOf(2), which gives "2", and copying back needs
	   	 * Integer.parseInt, which throws NumberFormatException on null or non-numeric text.
	   	 */
	   	private String ExpType;
	   	private int SaleStates;
	   	private int TotalSales;
	   	private double InitialPrice;
	   	private double Price;
	   	private int Count;
	   	private double ConsumptionPer;
	   	private double MinPrice;
	   	private int Minp;
	   	private int Quantization;
	   	private double MaxPrice;
	   	private int Type;
	   	
	   	public String getId() {
	   		return Id;
	   	}
	   	public void setId(String id) {
	   		Id = id;
	   	}
	   	public int getShownSort() {
	   		return ShownSort;
	   	}
	   	public void setShownSort(int shownSort) {
	   		ShownSort = shownSort;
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
	   	/**
	   	 * Returns the raw String, which is null when no value has been set, so a caller that
	   	 * parses it has to handle null first.
	   	 */
	   	public String getExpType() {
	   		return ExpType;
	   	}
	   	public void setExpType(String expType) {
	   		ExpType = expType;
	   	}
	   	public int getSaleStates() {
	   		return SaleStates;
	   	}
	   	public void setSaleStates(int saleStates) {
	   		SaleStates = saleStates;
	   	}
	   	public int getTotalSales() {
	   		return TotalSales;
	   	}
	   	public void setTotalSales(int totalSales) {
	   		TotalSales = totalSales;
	   	}
	   	/**
	   	 * InitialPrice, Price, MinPrice and MaxPrice are doubles with no rounding, so values such
	   	 * as 9.9 keep their binary approximation when serialized.
	   	 */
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
	   	public int getCount() {
	   		return Count;
	   	}
	   	public void setCount(int count) {
	   		Count = count;
	   	}
	   	public double getConsumptionPer() {
	   		return ConsumptionPer;
	   	}
	   	public void setConsumptionPer(double consumptionPer) {
	   		ConsumptionPer = consumptionPer;
	   	}
	   	public double getMinPrice() {
	   		return MinPrice;
	   	}
	   	public void setMinPrice(double minPrice) {
	   		MinPrice = minPrice;
	   	}
	   	/**
	   	 * Minp and Quantization are plain ints, serialized as they are, with no range check.
	   	 */
	   	public int getMinp() {
	   		return Minp;
	   	}
	   	public void setMinp(int minp) {
	   		Minp = minp;
	   	}
	   	public int getQuantization() {
	   		return Quantization;
	   	}
	   	public void setQuantization(int quantization) {
	   		Quantization = quantization;
	   	}
	   	public double getMaxPrice() {
	   		return MaxPrice;
	   	}
	   	public void setMaxPrice(double maxPrice) {
	   		MaxPrice = maxPrice;
	   	}
	   	public int getType() {
	   		return Type;
	   	}
	   	public void setType(int type) {
	   		Type = type;
	   	}
}
