/*
 * Gathers one order to be submitted: the amount, the meal date, the member and merchant ids and
 * phones, the shop id and the ordered items. It can be built in one step with the eight-argument
 * constructor, or built empty and filled through setters, and in both cases each value is stored
 * as given with no checks.
 */
package com.solsator.cancan.client_side.domain;

import java.util.List;

/**提交订单信息
 */

public class ClientSideSaveOrderInfo {


    /**
     * The argument order, with the item list before the shop id, differs from the field order, and
     * all the other parameters are Strings, so two swapped arguments still compile.
     */
    public ClientSideSaveOrderInfo(String amount, String mealDate, String memId, String memMobile, String merId, String merMobile, List<ClientSideOrderMenuInfo> orderDetailList, String shoId) {
        Amount = amount;
        MealDate = mealDate;
        MemId = memId;
        MemMobile = memMobile;
        MerId = merId;
        MerMobile = merMobile;
        OrderDetailList = orderDetailList;
        ShoId = shoId;
    }

    /**
     * The no-argument constructor leaves every field null until its setter is called.
     */
    public ClientSideSaveOrderInfo() {

    };

    /**
     * The amount is text, so a value such as "58.00" is sent on unparsed and is never checked
     * against the items in OrderDetailList.
     */
    private String Amount;
    private String MealDate;
    private String MemId;
    private String MemMobile;
    private String MerId;
    private String MerMobile;
    private String ShoId;
    private List<ClientSideOrderMenuInfo> OrderDetailList;

    public String getAmount() {
        return Amount;
    }

    /**
     * The parameter has the same name as the field, so this. is required. Without it, the
     * parameter would be assigned to itself and the field would stay unchanged.
     */
    public void setAmount(String Amount) {
        this.Amount = Amount;
    }

    public String getMealDate() {
        return MealDate;
    }

    public void setMealDate(String MealDate) {
        this.MealDate = MealDate;
    }

    public String getMemId() {
        return MemId;
    }

    public void setMemId(String MemId) {
        this.MemId = MemId;
    }

    public String getMemMobile() {
        return MemMobile;
    }

    public void setMemMobile(String MemMobile) {
        this.MemMobile = MemMobile;
    }

    public String getMerId() {
        return MerId;
    }

    public void setMerId(String MerId) {
        this.MerId = MerId;
    }

    public String getMerMobile() {
        return MerMobile;
    }

    public void setMerMobile(String MerMobile) {
        this.MerMobile = MerMobile;
    }

    public List<ClientSideOrderMenuInfo> getOrderDetailList() {
        return OrderDetailList;
    }

    public void setOrderDetailList(List<ClientSideOrderMenuInfo> OrderDetailList) {
        this.OrderDetailList = OrderDetailList;
    }

    public String getShoId() {
        return ShoId;
    }

    public void setShoId(String ShoId) {
        this.ShoId = ShoId;
    }


}
