/*
 * Keeps the logged-in merchant's profile and the currently shown order in one private
 * SharedPreferences file, so any instance built from any Context of the app sees the same values.
 * Each getter reads through get and each string setter writes through put, so a key is stored and
 * read under the same literal text; renaming a key leaves the old value behind, unread.
 */
package com.solsator.cancan.bean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前登录商家的信息，以及来单页显示的订单信息。
 * 每个值都写入 SharedPreferences，进程重启后仍可读到；没有保存过的值读出为 ""。
 */
public class MerchantLoginInfo {

	private static final String NAME_SHARED = "merchantLoginInfo";

	private SharedPreferences shared;

	public MerchantLoginInfo(Context context) {
		shared = context.getSharedPreferences(NAME_SHARED, Context.MODE_PRIVATE);
	}

	/**
	 * A missing key yields "" rather than null, so callers cannot tell a never-saved value from
	 * one saved as empty.
	 */
	private String get(String key) {
		return shared.getString(key, "");
	}

	private void put(String key, String value) {
		// commit writes synchronously before returning, so each setter call is persisted as its
		// own edit.
		shared.edit().putString(key, value).commit();
	}

	public String getShopId() {
		return get("ShopId");
	}

	public void setShopId(String shopId) {
		put("ShopId", shopId);
	}

	public String getName() {
		return get("Name");
	}

	public void setName(String name) {
		put("Name", name);
	}

	public String getImgUrl() {
		return get("ImgUrl");
	}

	public void setImgUrl(String imgUrl) {
		put("ImgUrl", imgUrl);
	}

	public void setMerchanId(String merchanId) {
		put("MerchanId", merchanId);
	}

	public void setSex(int sex) {
		// Sex is stored as an int, unlike every other value here, so it must be read back with
		// getInt under the same key.
		shared.edit().putInt("Sex", sex).commit();
	}

	public void setNickname(String nickname) {
		put("Nickname", nickname);
	}

	public String getPhone() {
		return get("Phone");
	}

	public void setPhone(String phone) {
		put("Phone", phone);
	}

	/** 个推的 clientid */
	public String getChannelId() {
		return get("ChannelId");
	}

	public void setChannelId(String channelId) {
		put("ChannelId", channelId);
	}

	public String getOrderId() {
		return get("OrderId");
	}

	public void setOrderId(String orderId) {
		put("OrderId", orderId);
	}

	public String getOrderIndex() {
		return get("OrderIndex");
	}

	public void setOrderIndex(String orderIndex) {
		put("OrderIndex", orderIndex);
	}

	public String getDinnerTime() {
		return get("DinnerTime");
	}

	public void setDinnerTime(String dinnerTime) {
		put("DinnerTime", dinnerTime);
	}
}
