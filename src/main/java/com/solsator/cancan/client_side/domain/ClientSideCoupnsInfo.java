/*
 * Carries one coupon record with plain getters and setters. Every value is a String, including
 * CouponValue, MinAmount and the IsValid and IsUsed flags, so callers must parse before comparing
 * or doing arithmetic.
 */
package com.solsator.cancan.client_side.domain;

/**
 * 优惠券信息类
 */
public class ClientSideCoupnsInfo {
	/*
	 * "Id": "标识ID", //标识ID "Type": "类型", //类型 "Name": "优惠券名称", //优惠券名称
	 * "CouponValue": "优惠券价格", //优惠券价格 "MinAmount": "最小消费", //最小消费 "ImgUrl":
	 * "图片链接", //图片链接 "ValidDate": "有效时间", //有效时间 "UserDate": "使用时间",
	 * //使用时间 "IsValid": "是否过期", //是否过期 "IsUsed": "是否使用", //是否使用 注意
	 * MinAmount>总价，不能使用 MinAmount<==总价；使用 MinAmount=NULL时，为通用优惠券
	 */
	private String Id;
	private String Type;
	private String Name;
	private String CouponValue;
	/**
	 * Per the note above, a null MinAmount marks a coupon usable at any total. A check against the
	 * order total therefore has to handle null before parsing the string.
	 */
	private String MinAmount;
	private String ImgUrl;
	private String ValidDate;
	private String UserDate;
	/**
	 * Both flags are text, so a check compares strings rather than booleans.
	 */
	private String IsValid;
	private String IsUsed;
	private String MemId;
	private String Exp;

	public String getCouponValue() {
		return CouponValue;
	}

	public void setCouponValue(String couponValue) {
		CouponValue = couponValue;
	}

	public String getExp() {
		return Exp;
	}

	public void setExp(String exp) {
		Exp = exp;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getIsUsed() {
		return IsUsed;
	}

	public void setIsUsed(String isUsed) {
		IsUsed = isUsed;
	}

	public String getIsValid() {
		return IsValid;
	}

	public void setIsValid(String isValid) {
		IsValid = isValid;
	}

	public String getMemId() {
		return MemId;
	}

	public void setMemId(String memId) {
		MemId = memId;
	}

	public String getMinAmount() {
		return MinAmount;
	}

	public void setMinAmount(String minAmount) {
		MinAmount = minAmount;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getUserDate() {
		return UserDate;
	}

	public void setUserDate(String userDate) {
		UserDate = userDate;
	}

	public String getValidDate() {
		return ValidDate;
	}

	public void setValidDate(String validDate) {
		ValidDate = validDate;
	}

}
