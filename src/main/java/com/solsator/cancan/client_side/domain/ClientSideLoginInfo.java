/*
 * Plain holder for the diner's account after login, with every value kept as a String, including
 * location, points, level and sex, so no number parsing happens in this class. Because the field
 * names double as parse keys and stored preference keys, renaming a field silently changes both,
 * and values saved under the old name are no longer read back. Getters and setters only copy
 * references; they neither check nor convert anything.
 */
package com.solsator.cancan.client_side.domain;

/**
 * 食客登录信息（Member/Login 返回的 Member）。
 * 字段名即 JSON 的键，也是 UserLoginInfoShared 保存到 SharedPreferences 时用的键，值都是字符串。
 */
public class ClientSideLoginInfo {

	private String Address;
	private String AplipayToken;
	private String CertificateNo;
	private String CertificateType;
	private String ChangepassDate;
	private String DeviceBuildId;
	private String DeviceExp;
	private String DeviceToken;
	private String DeviceType;
	private String Id;
	/**
	 * Latitude and Longitude can be set but have no getters in this class, so nothing here ever
	 * reads them back.
	 */
	private String Latitude;
	private String LoginState;
	private String Longitude;
	/**
	 * Level and points stay text here; any comparison or arithmetic needs parsing at the point of
	 * use, and a null or non-numeric value must be handled there.
	 */
	private String MemberLevel;
	private String MemberPoints;
	private String Mobile;
	private String NickName;
	private String Password;
	private String PicImg;
	private String QQToken;
	/**
	 * Kept as a String, while ChosePicDialog reports a chosen sex as the int 2 or 1, so an edited
	 * value has to be converted before it is stored here.
	 */
	private String Sex;
	/**
	 * State and LoginState are separate fields with separate keys; setting one leaves the other
	 * unchanged.
	 */
	private String State;
	private String SystemToken;
	private String TrueName;
	private String WeChatToken;

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getAplipayToken() {
		return AplipayToken;
	}

	public void setAplipayToken(String aplipayToken) {
		AplipayToken = aplipayToken;
	}

	public String getCertificateNo() {
		return CertificateNo;
	}

	public void setCertificateNo(String certificateNo) {
		CertificateNo = certificateNo;
	}

	public String getCertificateType() {
		return CertificateType;
	}

	public void setCertificateType(String certificateType) {
		CertificateType = certificateType;
	}

	public String getChangepassDate() {
		return ChangepassDate;
	}

	public void setChangepassDate(String changepassDate) {
		ChangepassDate = changepassDate;
	}

	public String getDeviceBuildId() {
		return DeviceBuildId;
	}

	public void setDeviceBuildId(String deviceBuildId) {
		DeviceBuildId = deviceBuildId;
	}

	public String getDeviceExp() {
		return DeviceExp;
	}

	public void setDeviceExp(String deviceExp) {
		DeviceExp = deviceExp;
	}

	public String getDeviceToken() {
		return DeviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		DeviceToken = deviceToken;
	}

	public String getDeviceType() {
		return DeviceType;
	}

	public void setDeviceType(String deviceType) {
		DeviceType = deviceType;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLoginState() {
		return LoginState;
	}

	public void setLoginState(String loginState) {
		LoginState = loginState;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getMemberLevel() {
		return MemberLevel;
	}

	public void setMemberLevel(String memberLevel) {
		MemberLevel = memberLevel;
	}

	public String getMemberPoints() {
		return MemberPoints;
	}

	public void setMemberPoints(String memberPoints) {
		MemberPoints = memberPoints;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getPicImg() {
		return PicImg;
	}

	public void setPicImg(String picImg) {
		PicImg = picImg;
	}

	public String getQQToken() {
		return QQToken;
	}

	/**
	 * Only the field name QQToken forms the key; the lower-case parameter name plays no part in
	 * it.
	 */
	public void setQQToken(String qqToken) {
		QQToken = qqToken;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getSystemToken() {
		return SystemToken;
	}

	public void setSystemToken(String systemToken) {
		SystemToken = systemToken;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getWeChatToken() {
		return WeChatToken;
	}

	public void setWeChatToken(String weChatToken) {
		WeChatToken = weChatToken;
	}
}
