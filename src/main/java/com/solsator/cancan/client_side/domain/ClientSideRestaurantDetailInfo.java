/*
 * Holds the full detail of one restaurant for the client side as a mutable bean. Single facts are
 * kept as Strings. Menus, business hours, schedules, images, evaluations, verifications and
 * activities are kept as lists of other domain types, and one boolean marks whether the current
 * user has collected the shop. Every field is private and reached only through a getter and setter
 * pair that returns or replaces the reference with no checks and no copying, so a caller shares
 * and can mutate any list it passes in. No method depends on another, so fields may be filled in
 * any order, and an unset field stays null, or false for IsCollectedBy.
 */
package com.solsator.cancan.client_side.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 餐厅详情
 */
public class ClientSideRestaurantDetailInfo {
    /**
     * Schedules has no default value, so getSchedules returns null until setSchedules is called,
     * and callers should check before iterating it.
     */
    private List<ScheduleDateBean> Schedules;
    private String CuiId; //城市id
    private String Id;//店铺ID
    private String Name;//店铺名称
    private String NameMin;//店铺名称简写
    private String  PicImg;//图片地址
    private String Story;//餐厅故事
    private String  Soure;//餐厅来源
    private String  Contact;//联系人
    private String  Address;//地址
    private String  AddressDetail;//详细地址
    private List<ClientSideBusinessHoursInfo> BusinessHours;//营业时间
    private String  Mobile;//电话
    /**
     * AverageSpend is kept as text and never parsed here, so a caller that sorts or compares by
     * spend must convert it first and handle non-numeric text.
     */
    private String  AverageSpend;//人均消费
    private List<ClientSideMenusInfo> NormalMenus;//普通菜单
    private String  Capacity;//能容纳容
    /**
     * InAdvance is text as well, so a value such as "3" has to be parsed into a number before any
     * date arithmetic can use it.
     */
    private String  InAdvance;//提前几天预订
    private String  MerchantsID;//商家ID
    private String  CuiName;//城市名称
    private String  RetreatRule;//退单规则
    private String  Point;//经度坐标
    /**
     * The raw semicolon-joined text is stored as given, and neither the separator nor the six-tag
     * limit is enforced. Splitting "a;b;c" on ';' yields three tags, and splitting null fails, so
     * check for null first.
     */
    private String  Moods;//店铺情绪，心情标签，用分号分隔,最多6个标签
    /**
     * IsCollectedBy is a primitive, so it reads false until set, and its accessor is
     * isIsCollectedBy because the field name already starts with "Is".
     */
    private  boolean IsCollectedBy;//当前登录用户是否已经收藏该餐厅
    /**
     * The status codes in this field and the next are Strings, so compare them with equals, for
     * example "2".equals(getOperatingStatus()), not with ==. Nothing here rejects a code outside
     * the listed ones.
     */
    private String OperationStatusText;//1：正常营业，2：预定到截止日期，3：休息日
    private String OperatingStatus;/// 1休息中,2营业中
    private  List<ClientSideMenusInfo> PackageMenus;//套餐
    private String OperationStatusTextDetail;//营业状态描述文字
    private String Distance;//距离
    private String LocationImgUrl;//位置地址
    private List<InfrastructureInfo> ShopInfrastructures;//基础设施
    private  String Description;//店铺描述
    private String ShopOwnerCity;//商家所在城市
    private String ShopOwnerNickName;//商家昵称
    /**
     * EvaluationCount is set on its own and never derived from the Evaluations list, so the two
     * can disagree unless the caller keeps them in step.
     */
    private  String EvaluationCount;//评价条数
    /**
     * UnavailablelMenus is a separate list from NormalMenus, PackageMenus, SpecialMenus and
     * DrinkMenus, and nothing in this class merges them or removes duplicates.
     */
    private  List<ClientSideMenusInfo>UnavailablelMenus;//不可预订的菜品
    private List<ShopActivityBean> ShopActivies;//优惠活动列表

    private List<String> ImageUri;
    /**
     * Evaluations is declared as ArrayList rather than List, so setEvaluations accepts only an
     * ArrayList, and passing any other List type does not compile.
     */
    private ArrayList<ClientSideEvaluationListInfo> Evaluations;
    private List<String> ImageEnvironment;//餐厅环境图片
    private List<ClientSideMenusInfo> SpecialMenus;//特色菜单
    private List<ClientSideMenusInfo> DrinkMenus;//酒水单
    private String RetreatRuleTips;//退单规则的描述

    /**
     * Like every accessor in this class, this getter returns the field directly, and the matching
     * setter assigns without a this. qualifier, which works because the field is capitalised and
     * the parameter is not.
     */
    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getEvaluationCount() {
        return EvaluationCount;
    }

    public void setEvaluationCount(String evaluationCount) {
        EvaluationCount = evaluationCount;
    }

    public List<InfrastructureInfo> getShopInfrastructures() {
        return ShopInfrastructures;
    }

    public void setShopInfrastructures(List<InfrastructureInfo> shopInfrastructures) {
        ShopInfrastructures = shopInfrastructures;
    }

    public String getLocationImgUrl() {
        return LocationImgUrl;
    }

    public void setLocationImgUrl(String locationImgUrl) {
        LocationImgUrl = locationImgUrl;
    }

    public String getShopOwnerCity() {
        return ShopOwnerCity;
    }

    public void setShopOwnerCity(String shopOwnerCity) {
        ShopOwnerCity = shopOwnerCity;
    }

    public String getShopOwnerNickName() {
        return ShopOwnerNickName;
    }

    public void setShopOwnerNickName(String shopOwnerNickName) {
        ShopOwnerNickName = shopOwnerNickName;
    }

    public List<ClientSideMenusInfo> getUnavailablelMenus() {
        return UnavailablelMenus;
    }

    public void setUnavailablelMenus(List<ClientSideMenusInfo> unavailablelMenus) {
        UnavailablelMenus = unavailablelMenus;
    }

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

    /**
     * Area is declared between the methods. Java fields are visible to the whole class wherever
     * they are declared, so getArea and setArea work as written.
     */
    private String Area;//所在区

    public String getAverageSpend() {
        return AverageSpend;
    }

    public void setAverageSpend(String averageSpend) {
        AverageSpend = averageSpend;
    }

    public List<ClientSideBusinessHoursInfo> getBusinessHours() {
        return BusinessHours;
    }

    public void setBusinessHours(List<ClientSideBusinessHoursInfo> businessHours) {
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

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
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

    /**
     * The live list is returned, so adding to or removing from it changes the evaluations that
     * this object holds.
     */
    public ArrayList<ClientSideEvaluationListInfo> getEvaluations() {
        return Evaluations;
    }

    public void setEvaluations(ArrayList<ClientSideEvaluationListInfo> evaluations) {
        Evaluations = evaluations;
    }

    public void setImageUri(List<String> imageUri) {
        ImageUri = imageUri;
    }

    public String getInAdvance() {
        return InAdvance;
    }

    public void setInAdvance(String inAdvance) {
        InAdvance = inAdvance;
    }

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

    public List<ClientSideMenusInfo> getNormalMenus() {
        return NormalMenus;
    }

    public void setNormalMenus(List<ClientSideMenusInfo> normalMenus) {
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

    public List<ClientSideMenusInfo> getPackageMenus() {
        return PackageMenus;
    }

    public void setPackageMenus(List<ClientSideMenusInfo> packageMenus) {
        PackageMenus = packageMenus;
    }

    public String getOperationStatusTextDetail() {
        return OperationStatusTextDetail;
    }

    public void setOperationStatusTextDetail(String operationStatusTextDetail) {
        OperationStatusTextDetail = operationStatusTextDetail;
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

    public String getSoure() {
        return Soure;
    }

    public void setSoure(String soure) {
        Soure = soure;
    }

    public List<ClientSideMenusInfo> getSpecialMenus() {
        return SpecialMenus;
    }

    public void setSpecialMenus(List<ClientSideMenusInfo> specialMenus) {
        SpecialMenus = specialMenus;
    }

    public String getStory() {
        return Story;
    }

    public void setStory(String story) {
        Story = story;
    }

    public List<String> getImageEnvironment() {
        return ImageEnvironment;
    }

    public void setImageEnvironment(List<String> imageEnvironment) {
        ImageEnvironment = imageEnvironment;
    }

    /**
     * City is a separate field from CuiName and ShopOwnerCity, and none of them is copied into
     * another here.
     */
    private String City; //城市

    public List<ClientSideMenusInfo> getDrinkMenus() {
        return DrinkMenus;
    }

    public void setDrinkMenus(List<ClientSideMenusInfo> drinkMenus) {
        DrinkMenus = drinkMenus;
    }

    public String getRetreatRuleTips() {
        return RetreatRuleTips;
    }

    public void setRetreatRuleTips(String retreatRuleTips) {
        RetreatRuleTips = retreatRuleTips;
    }

    public void setSchedules(List<ScheduleDateBean> schedules) {
        Schedules = schedules;
    }

    public List<ScheduleDateBean> getSchedules() {
        return Schedules;
    }

    public List<ShopVerification> getShopVerifications() {
        return ShopVerifications;
    }

    public void setShopVerifications(List<ShopVerification> shopVerifications) {
        ShopVerifications = shopVerifications;
    }

    /**
     * ShopVerifications is declared here, split over two lines, and is used only by the accessor
     * pair just above.
     */
    private
    List<ShopVerification> ShopVerifications;
    /**
     * The accessor names keep the field's spelling ShopActivies, so code that calls them must use
     * that exact spelling.
     */
    public List<ShopActivityBean> getShopActivies() {
        return ShopActivies;
    }

    public void setShopActivies(List<ShopActivityBean> shopActivies) {
        ShopActivies = shopActivies;
    }
}
