/*
 * Describes one dish on a shop's normal menu as private fields with plain accessors: names, image
 * links, several prices, and sales and display counters. Nothing is derived or checked, so the
 * setters accept negative or inconsistent values, such as a MinPrice above MaxPrice.
 */
package com.solsator.cancan.merchant.entity;

public class NormalMenus {

	private double ConsumptionPer;//可用券后折扣
	/**
	 * All int and double fields default to 0, so an unset count or price cannot be told apart from
	 * a real zero.
	 */
	private int Count;//已售
	private String Exp;//菜品内容
	private int ExpType;//菜品内容类型
	private String Id;
	/**
	 * The large and small image links are separate strings, and neither falls back to the other
	 * when empty.
	 */
	private String ImgUrlb;//大图
	private String ImgUrls;//小图
	/**
	 * Prices here are binary doubles, so a value like 0.1 is stored only approximately; 0.1 + 0.2
	 * gives 0.30000000000000004. Round before showing or comparing amounts.
	 */
	private double InitialPrice;//原价
	private double MaxPrice;
	private double MinPrice;
	private int Minp;
	private String Name;//菜品名称
	private double Price;//当前售价
	private int Quantization;
	/**
	 * SaleStates, ShownSort and Type are raw ints, and no constants or checks here limit which
	 * values they take.
	 */
	private int SaleStates;
	private int ShownSort;
	private int TotalSales;
	private int Type;
	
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
