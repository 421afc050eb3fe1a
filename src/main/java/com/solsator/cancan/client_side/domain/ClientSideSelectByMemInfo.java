/*
 * Holds the details of one member's order as a plain bean with a getter and a setter for each
 * field, and no logic of its own. Every value is stored and returned exactly as given, with no
 * validation, conversion or copying. Most fields are plain strings, even those whose names suggest
 * money, counts or dates. The nested order lines, refund details and evaluations are kept as
 * references to other domain objects.
 */
package com.solsator.cancan.client_side.domain;

import java.util.List;

public class ClientSideSelectByMemInfo {
    private String MemId;
    private String ShoId;
    private String MerId;
    /**
     * EvaluationCount is the one primitive field, so it reads 0 until set and cannot tell "never
     * set" apart from a real zero, while the String and object fields stay null.
     */
    private int EvaluationCount;
    /**
     * Point is text, like the other numeric-looking fields, so nothing here checks or parses its
     * value.
     */
    private String Point;
    private String MemName;
    private String MemNickName;
    private String MerPicImg;
    private String MemMobile;
    private String ShopName;
    private String MerMobile;
    /**
     * Amount, PayAmount, CouponAmount, RefundAmount and IntegralExchangAmount are all strings, so
     * this class does no arithmetic on them. Any caller that adds them up must parse them first
     * and handle null or non-numeric text.
     */
    private String Amount;
    private String State;
    private String MealDate;
    private String Address;
    private String AddressDetail;
    private String CheckState;
    private String Favorite;
    private String DateTime;
    private String FinishDate;
    private String Taboo;
    private String OrdNo;
    private String CheckDispose;
    /**
     * Count, FinishCount, CloseCount and OngoingCount are strings, unlike EvaluationCount, and
     * stay null rather than 0 when never filled in.
     */
    private String Count;
    private String FinishCount;
    private String CloseCount;
    private String OngoingCount;
    private String IsToday;
    private String Id;
    private String OrdTradeNo;
    private String CouponId;
    private String CouponAmount;
    private String DeviceToken;
    private String PaymentState;
    private String PaymentCode;
    private String PayAmount;
    private String RefundAmount;
    private String CloseDate;
    private String CheckResult;
    private String CloseReason;
    private String Mobiletype;
    private String IntegralValue;
    private String IntegralExchangAmount;
    /**
     * The list reference is kept as passed in and is null until set. A caller that edits the list
     * it got from the getter changes what this object holds.
     */
    private List<ClientSideOrderDetailListInfo> OrderDetailList;
    private String OrderIndex;
    private String OrderExpired;
    private String PaymentTradeNo;
    private String RefundTradeNo;
    /**
     * OrderRetreat holds a single nested object rather than a list, and stays null when none was
     * set.
     */
    private ClientSideOrderRetreatInfo OrderRetreat;
    /**
     * EvaluationList follows the same rule as OrderDetailList: the caller's list object is shared,
     * not copied.
     */
    private List<ClientSideEvaluationListInfo> EvaluationList;
    private String OrderConfirmExpired;

    /**
     * Accessors like this one return the stored field directly, so a caller can get null for any
     * field that was never set.
     */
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

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getCheckDispose() {
        return CheckDispose;
    }

    public void setCheckDispose(String checkDispose) {
        CheckDispose = checkDispose;
    }

    public String getCheckResult() {
        return CheckResult;
    }

    public void setCheckResult(String checkResult) {
        CheckResult = checkResult;
    }

    public String getCheckState() {
        return CheckState;
    }

    public void setCheckState(String checkState) {
        CheckState = checkState;
    }

    public String getCloseCount() {
        return CloseCount;
    }

    public void setCloseCount(String closeCount) {
        CloseCount = closeCount;
    }

    public String getCloseDate() {
        return CloseDate;
    }

    public void setCloseDate(String closeDate) {
        CloseDate = closeDate;
    }

    public String getCloseReason() {
        return CloseReason;
    }

    public void setCloseReason(String closeReason) {
        CloseReason = closeReason;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }

    public String getCouponAmount() {
        return CouponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        CouponAmount = couponAmount;
    }

    public String getCouponId() {
        return CouponId;
    }

    public void setCouponId(String couponId) {
        CouponId = couponId;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getDeviceToken() {
        return DeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        DeviceToken = deviceToken;
    }

    /**
     * Returns the same list instance held in the field, so adding or removing items through it
     * changes this bean.
     */
    public List<ClientSideEvaluationListInfo> getEvaluationList() {
        return EvaluationList;
    }

    /**
     * Stores the given list reference, and passing null clears the evaluations back to the unset
     * state.
     */
    public void setEvaluationList(List<ClientSideEvaluationListInfo> evaluationList) {
        EvaluationList = evaluationList;
    }

    public String getFavorite() {
        return Favorite;
    }

    public void setFavorite(String favorite) {
        Favorite = favorite;
    }

    public String getFinishCount() {
        return FinishCount;
    }

    public void setFinishCount(String finishCount) {
        FinishCount = finishCount;
    }

    public String getFinishDate() {
        return FinishDate;
    }

    public void setFinishDate(String finishDate) {
        FinishDate = finishDate;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getIntegralExchangAmount() {
        return IntegralExchangAmount;
    }

    public void setIntegralExchangAmount(String integralExchangAmount) {
        IntegralExchangAmount = integralExchangAmount;
    }

    public String getIntegralValue() {
        return IntegralValue;
    }

    public void setIntegralValue(String integralValue) {
        IntegralValue = integralValue;
    }

    public String getIsToday() {
        return IsToday;
    }

    public void setIsToday(String isToday) {
        IsToday = isToday;
    }

    public String getMealDate() {
        return MealDate;
    }

    public void setMealDate(String mealDate) {
        MealDate = mealDate;
    }

    public String getMemId() {
        return MemId;
    }

    public void setMemId(String memId) {
        MemId = memId;
    }

    public String getMemMobile() {
        return MemMobile;
    }

    public void setMemMobile(String memMobile) {
        MemMobile = memMobile;
    }

    public String getMemName() {
        return MemName;
    }

    public void setMemName(String memName) {
        MemName = memName;
    }

    public String getMemNickName() {
        return MemNickName;
    }

    public void setMemNickName(String memNickName) {
        MemNickName = memNickName;
    }

    public String getMerId() {
        return MerId;
    }

    public void setMerId(String merId) {
        MerId = merId;
    }

    public String getMerMobile() {
        return MerMobile;
    }

    public void setMerMobile(String merMobile) {
        MerMobile = merMobile;
    }

    public String getMerPicImg() {
        return MerPicImg;
    }

    public void setMerPicImg(String merPicImg) {
        MerPicImg = merPicImg;
    }

    public String getMobiletype() {
        return Mobiletype;
    }

    public void setMobiletype(String mobiletype) {
        Mobiletype = mobiletype;
    }

    public String getOngoingCount() {
        return OngoingCount;
    }

    public void setOngoingCount(String ongoingCount) {
        OngoingCount = ongoingCount;
    }

    public String getOrdNo() {
        return OrdNo;
    }

    public void setOrdNo(String ordNo) {
        OrdNo = ordNo;
    }

    public String getOrdTradeNo() {
        return OrdTradeNo;
    }

    public void setOrdTradeNo(String ordTradeNo) {
        OrdTradeNo = ordTradeNo;
    }

    /**
     * Returns the stored list instance itself, so callers share it with this object instead of
     * getting a copy.
     */
    public List<ClientSideOrderDetailListInfo> getOrderDetailList() {
        return OrderDetailList;
    }

    /**
     * Keeps the caller's list object, so later changes the caller makes to that list show up
     * through getOrderDetailList.
     */
    public void setOrderDetailList(List<ClientSideOrderDetailListInfo> orderDetailList) {
        OrderDetailList = orderDetailList;
    }

    public String getOrderExpired() {
        return OrderExpired;
    }

    public void setOrderExpired(String orderExpired) {
        OrderExpired = orderExpired;
    }

    public String getOrderIndex() {
        return OrderIndex;
    }

    public void setOrderIndex(String orderIndex) {
        OrderIndex = orderIndex;
    }

    public ClientSideOrderRetreatInfo getOrderRetreat() {
        return OrderRetreat;
    }

    /**
     * Replaces the nested refund object by reference, and null is accepted.
     */
    public void setOrderRetreat(ClientSideOrderRetreatInfo orderRetreat) {
        OrderRetreat = orderRetreat;
    }

    public String getPayAmount() {
        return PayAmount;
    }

    public void setPayAmount(String payAmount) {
        PayAmount = payAmount;
    }

    public String getPaymentCode() {
        return PaymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        PaymentCode = paymentCode;
    }

    public String getPaymentState() {
        return PaymentState;
    }

    public void setPaymentState(String paymentState) {
        PaymentState = paymentState;
    }

    public String getPaymentTradeNo() {
        return PaymentTradeNo;
    }

    public void setPaymentTradeNo(String paymentTradeNo) {
        PaymentTradeNo = paymentTradeNo;
    }

    public String getPoint() {
        return Point;
    }

    public void setPoint(String point) {
        Point = point;
    }

    public String getRefundAmount() {
        return RefundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        RefundAmount = refundAmount;
    }

    public String getRefundTradeNo() {
        return RefundTradeNo;
    }

    public void setRefundTradeNo(String refundTradeNo) {
        RefundTradeNo = refundTradeNo;
    }

    public String getShoId() {
        return ShoId;
    }

    public void setShoId(String shoId) {
        ShoId = shoId;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getTaboo() {
        return Taboo;
    }

    public void setTaboo(String taboo) {
        Taboo = taboo;
    }

    /**
     * Returns 0 for a bean whose count was never set, because int fields default to 0.
     */
    public int getEvaluationCount() {
        return EvaluationCount;
    }

    /**
     * Accepts any int, negative values included, since the setter makes no range check.
     */
    public void setEvaluationCount(int evaluationCount) {
        EvaluationCount = evaluationCount;
    }

    /**
     * OrderConfirmExpired is a string like OrderExpired, so any time comparison on it must parse
     * it outside this class.
     */
    public String getOrderConfirmExpired() {
        return OrderConfirmExpired;
    }

    public void setOrderConfirmExpired(String orderConfirmExpired) {
        OrderConfirmExpired = orderConfirmExpired;
    }
}
