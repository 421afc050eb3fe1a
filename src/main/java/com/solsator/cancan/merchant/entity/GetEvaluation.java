/*
 * Wraps a response that carries a status code, a message and a list of review rows. Each row is a
 * GetDetail with the same fields as Evaluations. The accessors store and return the given objects
 * as they are, so the list returned by getDetail is the one held here, and changes to it show in
 * this object.
 */
package com.solsator.cancan.merchant.entity;

import java.io.Serializable;
import java.util.List;

public class GetEvaluation implements Serializable {
	/**
	 * The version id stays fixed so serialized instances remain readable after edits. Changing it
	 * makes earlier streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -4233452834283450016L;

	private String Code;
	private List<GetDetail> Detail;
	private String Message;

	public List<GetDetail> getDetail() {
		return Detail;
	}
	public void setDetail(List<GetDetail> detail) {
		Detail = detail;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	/**
	 * GetDetail is not static, so each row must be created from an enclosing instance, as in
	 * outer.new GetDetail(), and it keeps a reference to that instance.
	 */
	public class GetDetail{
		
		/**
		 * This is a primitive double, unlike in Evaluations, so a missing value reads as 0.0 and
		 * cannot be told apart from a real zero.
		 */
		private double AverageSpend;	// 人均消费
		private String InsertDate;	// 评论日期
		private String MemImg;		// 用户图片连接
		private String MemName;		// 用户名
		private String Merre;		// 商家回复
		private String Score;		// 评分
		private String ScoreRemark;	// 评论
		private int TotalCount;	// 总条数
		public double getAverageSpend() {
			return AverageSpend;
		}
		public void setAverageSpend(double averageSpend) {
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

	
}
