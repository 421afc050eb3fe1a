/*
 * Plain holder for one retreat record of an order: the order number and meal date, the apply,
 * confirm and close dates, the order, pay, deduct and refund amounts, the refund trade number, and
 * a retreat rule id with RetreatRuleIdExp. Every value, dates and amounts included, is a String,
 * so callers parse or format them themselves. Only the implicit no-argument constructor exists,
 * and each field stays null until its setter runs.
 */
package com.solsator.cancan.client_side.domain;

public class ClientSideOrderRetreatInfo {
	/**
	 * No relation is enforced between Amount, PayAmount, DeductAmount and RefundAmount, because
	 * each setter stores its value as given.
	 */
	private String Amount;
	/**
	 * Dates are stored as received text, so nothing here checks that apply, confirm and close come
	 * in order.
	 */
	private String ApplyDate;
	private String CloseDate;
	private String ConfirmDate;
	private String DeductAmount;
	private String Id;
	private String MealDate;
	private String OrdNo;
	private String PayAmount;
	private String RefundAmount;
	private String RefundTradeNo;
	private String RetreatRuleId;
	private String RetreatRuleIdExp;
	
	public String getAmount() {
		return Amount;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public String getApplyDate() {
		return ApplyDate;
	}
	public void setApplyDate(String applyDate) {
		ApplyDate = applyDate;
	}
	public String getCloseDate() {
		return CloseDate;
	}
	public void setCloseDate(String closeDate) {
		CloseDate = closeDate;
	}
	public String getConfirmDate() {
		return ConfirmDate;
	}
	public void setConfirmDate(String confirmDate) {
		ConfirmDate = confirmDate;
	}
	public String getDeductAmount() {
		return DeductAmount;
	}
	public void setDeductAmount(String deductAmount) {
		DeductAmount = deductAmount;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getMealDate() {
		return MealDate;
	}
	public void setMealDate(String mealDate) {
		MealDate = mealDate;
	}
	public String getOrdNo() {
		return OrdNo;
	}
	public void setOrdNo(String ordNo) {
		OrdNo = ordNo;
	}
	public String getPayAmount() {
		return PayAmount;
	}
	public void setPayAmount(String payAmount) {
		PayAmount = payAmount;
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
	public String getRetreatRuleId() {
		return RetreatRuleId;
	}
	public void setRetreatRuleId(String retreatRuleId) {
		RetreatRuleId = retreatRuleId;
	}
	public String getRetreatRuleIdExp() {
		return RetreatRuleIdExp;
	}
	public void setRetreatRuleIdExp(String retreatRuleIdExp) {
		RetreatRuleIdExp = retreatRuleIdExp;
	}
	
	

}
