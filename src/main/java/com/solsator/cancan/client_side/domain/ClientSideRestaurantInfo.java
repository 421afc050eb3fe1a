/*
 * Carries a shorter restaurant record than the detail class. Most field names are the same, but
 * several types are looser: UnavailablelMenus, BusinessHours, NormalMenus, PackageMenus, Schedules
 * and SpecialMenus are Object, Evaluations is a String, and IsCollectedBy is a String, not a
 * boolean. It also adds StoryType. Each field has a getter and a setter that store or return the
 * value unchanged. The setters of NormalMenus, PackageMenus and SpecialMenus take a String while
 * their getters return Object, so whatever is set there comes back as a String that callers must
 * cast.
 */
package com.solsator.cancan.client_side.domain;

import java.util.List;

public class ClientSideRestaurantInfo {

    private String Address;//基本地址
    private String AddressDetail;//详细地址地址
    private String Area;//所在区
    private String AverageSpend;//人均消费
    private String Description;
    /**
     * Because this field is an Object, a caller receiving it must test its runtime type with
     * instanceof before casting, or a ClassCastException follows.
     */
    private Object UnavailablelMenus;
    private Object BusinessHours;//营业时间
    private String City;
    private String Contact;//姓名
    private String CuiId;//城市Id
    private String CuiName;//城市名称
    private Object NormalMenus;

    private String Distance;
    /**
     * Evaluations is plain text here, while the detail class uses an ArrayList, and nothing in
     * these classes converts one into the other.
     */
    private String Evaluations;
    private String Id;
    private List<String> ImageUri;//获取店铺图片
    /**
     * As a String, this flag is null when unset rather than false, so a check like
     * "true".equals(getIsCollectedBy()) treats null as not collected.
     */
    private String IsCollectedBy;//是否被收藏
    private String MerchantsID;
    private String Mobile;
    private String Moods;//店铺情绪，心情标签，用分号分隔,最多6个标签
    private String Name;
    private String NameMin;
    /**
     * The code is kept as text, so "1" and "2" must be compared with equals, and any other value
     * passes through unchecked.
     */
    private String OperatingStatus;//1休息中,2营业中
    private String OperationStatusText;
    private Object PackageMenus;
    private String PicImg;
    private String Point;
    private String RetreatRule;
    private Object Schedules;
    private String Soure;
    private Object SpecialMenus;
    private String Story;//店铺故事
    /**
     * StoryType is stored unchecked, so values other than the two listed reach callers unchanged.
     */
    private String StoryType;//数据类型（0店铺类型，1活动类型）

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

    public String getAverageSpend() {
        return AverageSpend;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Object getUnavailablelMenus() {
        return UnavailablelMenus;
    }

    public void setUnavailablelMenus(Object unavailablelMenus) {
        UnavailablelMenus = unavailablelMenus;
    }

    public void setAverageSpend(String averageSpend) {
        AverageSpend = averageSpend;
    }

    public Object getBusinessHours() {
        return BusinessHours;
    }

    public void setBusinessHours(Object businessHours) {
        BusinessHours = businessHours;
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

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getEvaluations() {
        return Evaluations;
    }

    public void setEvaluations(String evaluations) {
        Evaluations = evaluations;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public List<String> getImageUri() {
        return ImageUri;
    }

    public void setImageUri(List<String> imageUri) {
        ImageUri = imageUri;
    }

    public String getIsCollectedBy() {
        return IsCollectedBy;
    }

    public void setIsCollectedBy(String isCollectedBy) {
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

    public String getMoods() {
        return Moods;
    }

    public void setMoods(String moods) {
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

    public Object getNormalMenus() {
        return NormalMenus;
    }

    /**
     * The String parameter is widened to Object on assignment. A later getNormalMenus returns that
     * same String typed as Object.
     */
    public void setNormalMenus(String normalMenus) {
        NormalMenus = normalMenus;
    }

    public String getOperatingStatus() {
        return OperatingStatus;
    }

    public void setOperatingStatus(String operatingStatus) {
        OperatingStatus = operatingStatus;
    }

    public String getOperationStatusText() {
        return OperationStatusText;
    }

    public void setOperationStatusText(String operationStatusText) {
        OperationStatusText = operationStatusText;
    }

    public Object getPackageMenus() {
        return PackageMenus;
    }

    public void setPackageMenus(String packageMenus) {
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

    public Object getSchedules() {
        return Schedules;
    }

    /**
     * Schedules accepts any Object, so the type that getSchedules later returns depends entirely
     * on what the caller stored.
     */
    public void setSchedules(Object schedules) {
        Schedules = schedules;
    }

    public String getSoure() {
        return Soure;
    }

    public void setSoure(String soure) {
        Soure = soure;
    }

    public Object getSpecialMenus() {
        return SpecialMenus;
    }

    public void setSpecialMenus(String specialMenus) {
        SpecialMenus = specialMenus;
    }

    public String getStory() {
        return Story;
    }

    public void setStory(String story) {
        Story = story;
    }

    public String getStoryType() {
        return StoryType;
    }

    public void setStoryType(String storyType) {
        StoryType = storyType;
    }
}
