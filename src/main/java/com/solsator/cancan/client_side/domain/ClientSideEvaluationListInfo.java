/*
 * Holds one entry of a review list, with plain getters and setters over private fields. The fields
 * match the sample keys above, plus an ImgUrls list of image addresses.
 */
package com.solsator.cancan.client_side.domain;

import java.util.ArrayList;

/**
 * 评价列表信息
 */
public class ClientSideEvaluationListInfo {
	/*
	 * "Id": "标识ID", //标识ID "MemName": "用户名称", //用户名称 "MemImg": "用户头像",
	 * //用户头像 "Score": 4, //用户分数 "AverageSpend": 200, //用户平均消费支出
	 * "ScoreRemark": 0,//绘画备注 "TotalCount": 0, //总点赞数 "MerRe": "回复文本",
	 * //回复文本 "InsertDate": "插入时间" //插入时间
	 */
	private String Id;
	private String MemName;
	private String MemImg;
	/**
	 * Score, AverageSpend and TotalCount are stored as Strings even though the sample shows
	 * numbers. Display code can use them directly, but numeric use needs parsing.
	 */
	private String Score;
	private String AverageSpend;
	private String ScoreRemark;
	private String TotalCount;
	private String MerRe;
	private String InsertDate;
	private ArrayList<String> ImgUrls;

	public String getAverageSpend() {
		return AverageSpend;
	}

	public void setAverageSpend(String averageSpend) {
		AverageSpend = averageSpend;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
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

	public String getMerRe() {
		return MerRe;
	}

	public void setMerRe(String merRe) {
		MerRe = merRe;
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

	public String getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(String totalCount) {
		TotalCount = totalCount;
	}

	/**
	 * Returns the stored list itself. It is null unless setImgUrls or whatever fills this object
	 * has assigned it, so callers should check before iterating.
	 */
	public ArrayList<String> getImgUrls() {
		return ImgUrls;
	}

	public void setImgUrls(ArrayList<String> imgUrls) {
		ImgUrls = imgUrls;
	}

}
