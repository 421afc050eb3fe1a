/*
 * Models a login response: a status code, a message and one Detail describing the signed-in
 * account with identity, device, membership and third-party token fields. All members are private
 * fields with plain getters and setters, so values are stored and returned unchanged with no
 * checks. Both the outer class and Detail implement Serializable, so a whole response can be
 * written as one object graph.
 */
package com.solsator.cancan.merchant.entity;

import java.io.Serializable;

public class MerchantLogin implements Serializable {
	/**
	 * While this version id stays the same, streams written before an edit to these fields can
	 * still be read. Changing it makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1181739246091275099L;
	private String Code;
	/**
	 * The field and the nested class are both named Detail. In this declaration the first Detail
	 * is the type and the second is the field, and getDetail returns the field.
	 */
	private Detail Detail;
	private String Message;
	
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	
	public Detail getDetail() {
		return Detail;
	}
	public void setDetail(Detail detail) {
		Detail = detail;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	/**
	 * Detail is an inner class, not static, so create one as login.new Detail(). Java
	 * serialization of a Detail also writes the enclosing MerchantLogin it refers to.
	 */
	public class Detail implements Serializable {
	
	private String Address;
	private String AplipayToken;
	/**
	 * The certificate number and type are separate strings, and nothing here ties one to the other
	 * or checks their format.
	 */
	private String CertificateNo;		//证件号码
	private String CertificateType;		//证件类型
	/**
	 * Dates such as ChangePassDate, DeviceExp and UpdateDate are plain strings here, so comparing
	 * or ordering them needs parsing first.
	 */
	private String ChangePassDate;		//最后修改密码时间
	private String DeleteKen;
	private String DeviceBuildId ;		//最后登陆useragent
	private String DeviceExp ;			//最后Expires时间
	private String DeviceToken;			//最后登陆devicetoken
	private String DeviceType;			//最后登陆平台
	/**
	 * Id is a String, not a number, so equality checks should use equals rather than ==.
	 */
	private String Id;					//用户ID
	private String LoginState;			//最后登陆状态
	/**
	 * This is the only numeric field in Detail: an int that reads 0 when never set. MemberPoints
	 * next to it is kept as text.
	 */
	private int MemberLevel;			//会员级别
	private String MemberPoints;		//会员积分
	private String Mobile;				//手机号码
	private String NickName;			//会员昵称
	private String Password;			//用户密码
	private String PicImg;				//会员头像
	private String QQToken;				//QQ Token
	private String RegisterState;		//会员状态
	private String Sex;					//会员性别
	private String State;
	private String SystemToken;			//最后登陆系统Token
	private String TrueName;			//真实姓名
	private String UpdateDate;			//最后操作日期
	private String UpdateUser;			//最后操作人
	private String WeChatToken;			//微信Token
	
	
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
	public String getChangePassDate() {
		return ChangePassDate;
	}
	public void setChangePassDate(String changePassDate) {
		ChangePassDate = changePassDate;
	}
	public String getDeleteKen() {
		return DeleteKen;
	}
	public void setDeleteKen(String deleteKen) {
		DeleteKen = deleteKen;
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
	public String getLoginState() {
		return LoginState;
	}
	public void setLoginState(String loginState) {
		LoginState = loginState;
	}
	public int getMemberLevel() {
		return MemberLevel;
	}
	public void setMemberLevel(int memberLevel) {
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
	public void setQQToken(String qQToken) {
		QQToken = qQToken;
	}
	public String getRegisterState() {
		return RegisterState;
	}
	public void setRegisterState(String registerState) {
		RegisterState = registerState;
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
	public String getUpdateDate() {
		return UpdateDate;
	}
	public void setUpdateDate(String updateDate) {
		UpdateDate = updateDate;
	}
	public String getUpdateUser() {
		return UpdateUser;
	}
	public void setUpdateUser(String updateUser) {
		UpdateUser = updateUser;
	}
	public String getWeChatToken() {
		return WeChatToken;
	}
	public void setWeChatToken(String weChatToken) {
		WeChatToken = weChatToken;
	}
	
	}
}
