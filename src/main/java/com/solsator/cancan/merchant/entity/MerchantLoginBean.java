package com.solsator.cancan.merchant.entity;

/**
 * Flat public-field form of MerchantLogin.Detail plus ShopId. MemberLevel is text here, and
 * DeleteKen, UpdateDate and UpdateUser are absent.
 */
public class MerchantLoginBean {

	public String ShopId;	//商铺ID
	public String Address;
	public String AplipayToken;
	public String CertificateNo;		//证件号码
	public String CertificateType;		//证件类型
	public String ChangePassDate;		//最后修改密码时间
	public String DeviceBuildId ;		//最后登陆useragent
	public String DeviceExp ;			//最后Expires时间
	public String DeviceToken;			//最后登陆devicetoken
	public String DeviceType;			//最后登陆平台
	public String Id;					//用户ID
	public String LoginState;			//最后登陆状态
	public String MemberLevel;			//会员级别
	public String MemberPoints;		//会员积分
	public String Mobile;				//手机号码
	public String NickName;			//会员昵称
	public String Password;			//用户密码
	public String PicImg;				//会员头像
	public String QQToken;				//QQ Token
	public String RegisterState;		//会员状态
	public String Sex;					//会员性别
	public String State;
	public String SystemToken;			//最后登陆系统Token
	public String TrueName;			//真实姓名
	public String WeChatToken;				//微信Token
	
}
