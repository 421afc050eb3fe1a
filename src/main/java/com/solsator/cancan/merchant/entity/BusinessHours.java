package com.solsator.cancan.merchant.entity;

/**
 * 店铺详情中的一个营业时间段（GetShopDetail.BusinessHours 的元素）。
 * 没有代码读取它的字段。
 */
public class BusinessHours {
}
