/*
 * Holds one review of a shop as plain fields, each with a getter and setter. Nothing is computed
 * or checked, so any value, including null, is stored and returned as given.
 */
package com.solsator.cancan.merchant.entity;

public class Evaluations {

	/**
	 * This is a boxed Double, so it stays null until set and getAverageSpend can return null.
	 * Unboxing that null into a double throws NullPointerException.
	 */
	private Double AverageSpend;	// 人均消费
	private String InsertDate;  	// 评价日期
	private String MemImg;  		// 评价图片
	private String MemName; 		// 用户名字
	private String Merre;   		// 回复内容
	/**
	 * The score is kept as text, so comparing or averaging scores needs parsing first.
	 */
	private String Score;  		// 评分 
	private String ScoreRemark; 	// 评分内容
	private int TotalCount; 		// 总共条数
	public Double getAverageSpend() {
		return AverageSpend;
	}
	public void setAverageSpend(Double averageSpend) {
		AverageSpend = averageSpend;
	}
	public String getInsertDate() {
		return InsertDate;
	}
	public void setInsertDate(String insertDate) {
		InsertDate = insertDate;
	}
	public String getMemImg() {
		return MemImg;
	}
	public void setMemImg(String memImg) {
		MemImg = memImg;
	}
	public String getMemName() {
		return MemName;
	}
	public void setMemName(String memName) {
		MemName = memName;
	}
	
	public String getMerre() {
		return Merre;
	}
	public void setMerre(String merre) {
		Merre = merre;
	}
	public String getScore() {
		return Score;
	}
	public void setScore(String score) {
		Score = score;
	}
	public String getScoreRemark() {
		return ScoreRemark;
	}
	public void setScoreRemark(String scoreRemark) {
		ScoreRemark = scoreRemark;
	}
	public int getTotalCount() {
		return TotalCount;
	}
	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}
	
	
}
