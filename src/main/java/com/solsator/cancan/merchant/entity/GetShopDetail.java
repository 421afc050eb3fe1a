/*
 * Models a shop-detail response: a status code, a message and one getdetail object with the shop's
 * address, hours, menus, reviews, schedules and display texts. Every member is a stored field with
 * a plain getter and setter. Nothing is computed, validated or copied, so lists and arrays passed
 * in or out are shared with the caller. Reviews reuse the top-level Evaluations class rather than
 * a nested type.
 */
package com.solsator.cancan.merchant.entity;

import java.io.Serializable;
import java.util.List;

public class GetShopDetail implements Serializable{

	/**
	 * This id is kept fixed so that edits to the class do not break reading of earlier serialized
	 * instances.
	 */
	private static final long serialVersionUID = -3866941655767787499L;

	private String Code;
	/**
	 * The response holds a single getdetail, not a list.
	 */
	private getdetail Detail;
	private String Message;
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public getdetail getDetail() {
		return Detail;
	}
	public void setDetail(getdetail detail) {
		Detail = detail;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	/**
	 * getdetail is non-static, so a new instance needs an enclosing GetShopDetail, as in
	 * response.new getdetail(), and it keeps a hidden reference to that response.
	 */
	public class getdetail{

		private String Address;	// 商家地址
		private String AddressDetail;	// 地址详细
		private String Area;	// 行政区
		/**
		 * Boxed Double fields such as this one, Distance and Soure stay null when never set. The
		 * int fields InAdvance, Moods, OperatingStatus and StoryType default to 0 instead, so only
		 * the Doubles can show that a value was absent.
		 */
		private Double AverageSpend;	// 人均消费
		/**
		 * The field and its element type share the name BusinessHours. Java picks the type in type
		 * positions and the field in expressions, so the getter's return BusinessHours means the
		 * field. The same holds for the other list fields below.
		 */
		private List<BusinessHours> BusinessHours;	// 营业时间
		private String Capacity;	// 总容量
		private String City;	// 所在城市
		private String Contact;	// 联系人
		private String CuiId;	// 菜系id
		private String CuiName;	// 菜系名称
		private Double Distance;	// 距离
		/**
		 * This list uses the top-level Evaluations class, whose AverageSpend is a nullable Double,
		 * not GetEvaluation.GetDetail with its primitive double.
		 */
		private List<Evaluations> Evaluations;	// 评论
		private String Id;	// 商铺id
		/**
		 * The getter and setter hand over this same array, so writing to an element of the
		 * returned array also changes this object.
		 */
		private String[] ImageUri;	// 图片链接数组
		private int InAdvance;	// 提前下单天数
		/**
		 * The flag starts as true, so a freshly built object, or one whose setter is never called,
		 * reports the shop as collected. Call setIsCollectedBy(false) to clear it.
		 */
		private boolean IsCollectedBy = true;	// 是否被收藏
		private String MerchantsID;	// 商家id
		private String Mobile;	// 商家电话
		private int Moods;	// 满意度
		private String Name;	// 商铺名称
		private String NameMin;	// 简短名称
		private List<NormalMenus> NormalMenus;	// 普通菜单
		private int OperatingStatus;	// 营运状态
		private String OperationStatusText;	// 营业时间
		private String OperationStatusTextDetail;	// 营业时间详细
		private List<PackageMenus> PackageMenus;	// 套餐
		private String PicImg;	// 商铺logo
		/**
		 * The location is kept as a single string, and nothing here splits it into coordinates.
		 */
		private String Point;	// 定位字符串
		private String RetreatRule;	// 退单规则
		private List<Schedules> Schedules;	// 订单规则
		private Double Soure;	// 星级
		private List<SpecialMenus> SpecialMenus;	// 特色菜单
		private String Story;	// 商铺故事
		private int StoryType;	// 故事类型
		/**
		 * The spelling UnavailablelMenus is shared by the field, the element type, the getter and
		 * the setter, so a rename must change all of them together.
		 */
		private List<UnavailablelMenus> UnavailablelMenus;	// 不可用菜单
		
		
	
		
		
		public String getAddress() {
			return Address;
		}
		public void setAddress(String address) {
			Address = address;
		}
		public String getAddressDetail() {
			return AddressDetail;
		}
		public void setAddressDetail(String addressDetail) {
			AddressDetail = addressDetail;
		}
		public String getArea() {
			return Area;
		}
		public void setArea(String area) {
			Area = area;
		}
		public Double getAverageSpend() {
			return AverageSpend;
		}
		public void setAverageSpend(Double averageSpend) {
			AverageSpend = averageSpend;
		}
		public List<BusinessHours> getBusinessHours() {
			return BusinessHours;
		}
		public void setBusinessHours(List<BusinessHours> businessHours) {
			BusinessHours = businessHours;
		}
		public String getCapacity() {
			return Capacity;
		}
		public void setCapacity(String capacity) {
			Capacity = capacity;
		}
		public String getCity() {
			return City;
		}
		public void setCity(String city) {
			City = city;
		}
		public String getContact() {
			return Contact;
		}
		public void setContact(String contact) {
			Contact = contact;
		}
		public String getCuiId() {
			return CuiId;
		}
		public void setCuiId(String cuiId) {
			CuiId = cuiId;
		}
		public String getCuiName() {
			return CuiName;
		}
		public void setCuiName(String cuiName) {
			CuiName = cuiName;
		}
		public Double getDistance() {
			return Distance;
		}
		public void setDistance(Double distance) {
			Distance = distance;
		}
		
		public List<Evaluations> getEvaluations() {
			return Evaluations;
		}
		public void setEvaluations(List<Evaluations> evaluations) {
			Evaluations = evaluations;
		}
		public String getId() {
			return Id;
		}
		public void setId(String id) {
			Id = id;
		}
		public String[] getImageUri() {
			return ImageUri;
		}
		public void setImageUri(String[] imageUri) {
			ImageUri = imageUri;
		}
		public int getInAdvance() {
			return InAdvance;
		}
		public void setInAdvance(int inAdvance) {
			InAdvance = inAdvance;
		}
		/**
		 * The getter is named isIsCollectedBy because the field itself begins with Is. It returns
		 * the stored flag, which is true unless changed.
		 */
		public boolean isIsCollectedBy() {
			return IsCollectedBy;
		}
		public void setIsCollectedBy(boolean isCollectedBy) {
			IsCollectedBy = isCollectedBy;
		}
		public String getMerchantsID() {
			return MerchantsID;
		}
		public void setMerchantsID(String merchantsID) {
			MerchantsID = merchantsID;
		}
		public String getMobile() {
			return Mobile;
		}
		public void setMobile(String mobile) {
			Mobile = mobile;
		}
		public int getMoods() {
			return Moods;
		}
		public void setMoods(int moods) {
			Moods = moods;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getNameMin() {
			return NameMin;
		}
		public void setNameMin(String nameMin) {
			NameMin = nameMin;
		}
		public List<NormalMenus> getNormalMenus() {
			return NormalMenus;
		}
		public void setNormalMenus(List<NormalMenus> normalMenus) {
			NormalMenus = normalMenus;
		}
		public int getOperatingStatus() {
			return OperatingStatus;
		}
		public void setOperatingStatus(int operatingStatus) {
			OperatingStatus = operatingStatus;
		}
		public String getOperationStatusText() {
			return OperationStatusText;
		}
		public void setOperationStatusText(String operationStatusText) {
			OperationStatusText = operationStatusText;
		}
		public String getOperationStatusTextDetail() {
			return OperationStatusTextDetail;
		}
		public void setOperationStatusTextDetail(String operationStatusTextDetail) {
			OperationStatusTextDetail = operationStatusTextDetail;
		}
		public List<PackageMenus> getPackageMenus() {
			return PackageMenus;
		}
		public void setPackageMenus(List<PackageMenus> packageMenus) {
			PackageMenus = packageMenus;
		}
		public String getPicImg() {
			return PicImg;
		}
		public void setPicImg(String picImg) {
			PicImg = picImg;
		}
		public String getPoint() {
			return Point;
		}
		public void setPoint(String point) {
			Point = point;
		}
		public String getRetreatRule() {
			return RetreatRule;
		}
		public void setRetreatRule(String retreatRule) {
			RetreatRule = retreatRule;
		}
		public List<Schedules> getSchedules() {
			return Schedules;
		}
		public void setSchedules(List<Schedules> schedules) {
			Schedules = schedules;
		}
		public Double getSoure() {
			return Soure;
		}
		public void setSoure(Double soure) {
			Soure = soure;
		}
		public List<SpecialMenus> getSpecialMenus() {
			return SpecialMenus;
		}
		public void setSpecialMenus(List<SpecialMenus> specialMenus) {
			SpecialMenus = specialMenus;
		}
		public String getStory() {
			return Story;
		}
		public void setStory(String story) {
			Story = story;
		}
		public int getStoryType() {
			return StoryType;
		}
		public void setStoryType(int storyType) {
			StoryType = storyType;
		}
		public List<UnavailablelMenus> getUnavailablelMenus() {
			return UnavailablelMenus;
		}
		public void setUnavailablelMenus(List<UnavailablelMenus> unavailablelMenus) {
			UnavailablelMenus = unavailablelMenus;
		}
	}
	}
