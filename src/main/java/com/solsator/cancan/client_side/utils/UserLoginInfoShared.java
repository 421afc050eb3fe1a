/*
 * Keeps the logged-in user's profile, location, the sig and javasig strings, and a uid counter in
 * one SharedPreferences file named loginInfo. setLoginInfo copies a ClientSideLoginInfo into
 * string keys, and getUserInfo rebuilds one from them, taking latitude and longitude from the
 * floats written by setLatLng. hasLogin treats a non-empty Id as logged in. clearLoginInfo empties
 * the whole file, so it also drops the location, both sigs and the counter. Every method reopens
 * the file and reassigns the static shared field.
 */
package com.solsator.cancan.client_side.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solsator.cancan.client_side.domain.ClientSideLoginInfo;

/***
 * for login info class
 * 
 */
public class UserLoginInfoShared {

	public static final String NAME_SHARED = "loginInfo";
	/**
	 * Reassigned by every method; no method depends on the value left by an earlier call.
	 */
	private static SharedPreferences shared;

	/**
	 * Both coordinates go in one commit, so a reader never sees one updated without the other.
	 */
	public static void setLatLng(Context context, float lat, float lng) {
		shared = context.getSharedPreferences(NAME_SHARED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putFloat("Latitude", lat);
		editor.putFloat("Longitude", lng);
		editor.commit();
	}

	public static void setLoginInfo(Context context, ClientSideLoginInfo lrso) {
		shared = context.getSharedPreferences(NAME_SHARED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();

		// Each key must match the getString key in getUserInfo; renaming one side alone loses that
		// field on read.
		editor.putString("Address", lrso.getAddress());
		editor.putString("AplipayToken", lrso.getAplipayToken());
		editor.putString("CertificateNo", lrso.getCertificateNo());
		editor.putString("CertificateType", lrso.getCertificateType());
		editor.putString("ChangepassDate", lrso.getChangepassDate());
		editor.putString("DeviceBuildId", lrso.getDeviceBuildId());
		editor.putString("DeviceExp", lrso.getDeviceExp());
		editor.putString("DeviceToken", lrso.getDeviceToken());
		editor.putString("DeviceType", lrso.getDeviceType());
		editor.putString("Id", lrso.getId());
		editor.putString("LoginState", lrso.getLoginState());
		editor.putString("MemberLevel", lrso.getMemberLevel());
		editor.putString("MemberPoints", lrso.getMemberPoints());
		editor.putString("Mobile", lrso.getMobile());
		editor.putString("NickName", lrso.getNickName());
		// The password is never kept on the device, and one saved before is dropped.
		editor.remove("Password");
		editor.putString("PicImg", lrso.getPicImg());
		editor.putString("QQToken", lrso.getQQToken());
		editor.putString("Sex", lrso.getSex());
		editor.putString("State", lrso.getState());
		editor.putString("SystemToken", lrso.getSystemToken());
		editor.putString("TrueName", lrso.getTrueName());
		editor.putString("WeChatToken", lrso.getWeChatToken());
		editor.commit();
	}

	public static ClientSideLoginInfo getUserInfo(Context context) {

		shared = context.getSharedPreferences(NAME_SHARED, Context.MODE_PRIVATE);
		ClientSideLoginInfo lrso = new ClientSideLoginInfo();
		lrso.setAddress(shared.getString("Address", ""));
		lrso.setAplipayToken(shared.getString("AplipayToken", ""));
		lrso.setCertificateNo(shared.getString("CertificateNo", ""));
		lrso.setCertificateType(shared.getString("CertificateType", ""));
		lrso.setChangepassDate(shared.getString("ChangepassDate", ""));
		lrso.setDeviceBuildId(shared.getString("DeviceBuildId", ""));
		lrso.setDeviceExp(shared.getString("DeviceExp", ""));
		lrso.setDeviceToken(shared.getString("DeviceToken", ""));
		lrso.setDeviceType(shared.getString("DeviceType", ""));
		lrso.setId(shared.getString("Id", ""));
		lrso.setLoginState(shared.getString("LoginState", ""));
		lrso.setMemberLevel(shared.getString("MemberLevel", ""));
		lrso.setMemberPoints(shared.getString("MemberPoints", ""));
		lrso.setMobile(shared.getString("Mobile", ""));
		lrso.setNickName(shared.getString("NickName", ""));
		// Because setLoginInfo removes the Password key, this reads as empty after any save
		// through it.
		lrso.setPassword(shared.getString("Password", ""));
		lrso.setPicImg(shared.getString("PicImg", ""));
		lrso.setQQToken(shared.getString("QQToken", ""));
		lrso.setSex(shared.getString("Sex", ""));
		lrso.setState(shared.getString("State", ""));
		lrso.setSystemToken(shared.getString("SystemToken", ""));
		lrso.setTrueName(shared.getString("TrueName", ""));
		lrso.setWeChatToken(shared.getString("WeChatToken", ""));
		// 经纬度由setLatLng以float存储
		lrso.setLatitude(shared.contains("Latitude") ? String.valueOf(shared.getFloat("Latitude", 0)) : "");
		lrso.setLongitude(shared.contains("Longitude") ? String.valueOf(shared.getFloat("Longitude", 0)) : "");

		return lrso;
	}

	/**
	 * Unlike getUserInfo, missing coordinates read as 0 here, so {0, 0} can't be told apart from a
	 * stored origin. Index 0 is latitude and index 1 is longitude.
	 */
	public static float[] getLatitude(Context context) {
		float[] latlng = new float[2];
		shared = context.getSharedPreferences(NAME_SHARED, Context.MODE_PRIVATE);
		latlng[0] = shared.getFloat("Latitude", 0);
		latlng[1] = shared.getFloat("Longitude", 0);
		return latlng;
	}

	public static void clearLoginInfo(Context context) {

		shared = context.getSharedPreferences(NAME_SHARED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		// clear removes every key in loginInfo, not only the fields setLoginInfo writes.
		editor.clear();
		editor.commit();
	}

	public static boolean hasLogin(Context context) {
		shared = context.getSharedPreferences(NAME_SHARED, Context.MODE_PRIVATE);
		// Only the Id key decides login state; the other fields may be empty.
		return !TextUtils.isEmpty(shared.getString("Id", ""));
	}
	
	/*sig存储在SharedPreferences中*/	
	public static void setSig(Context context,String sigStr){
		// The value is kept in the loginInfo file, so clearLoginInfo erases it too.
		shared=context.getSharedPreferences(NAME_SHARED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=shared.edit();
		editor.putString("sig", sigStr);
		editor.commit();
	}
	
	/*javaSig存储在SharedPreferences中*/
	public static void setJavaSig(Context context,String javaSig){
		shared=context.getSharedPreferences(NAME_SHARED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=shared.edit();
		editor.putString("javasig", javaSig);
		editor.commit();
	}
	
	/**
	 * 获取sig
	 * 
	 * @param context
	 * @return
	 */
	public static String getSig(Context context) {
		shared = context.getSharedPreferences(NAME_SHARED, Context.MODE_PRIVATE);
		String sigStr = shared.getString("sig", "");
		return sigStr;
	}
	
	/**
	 * 获取javaSig
	 * @param context
	 * @return
	 */
	public static String getJavaSig(Context context){
		shared=context.getSharedPreferences(NAME_SHARED, Context.MODE_PRIVATE);
		String sigStr=shared.getString("javasig", "");
		return sigStr;
	}
	
	/*存储uid及其计数*/
	public static void setCount(Context context,String uid,int count){
		shared=context.getSharedPreferences(NAME_SHARED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=shared.edit();
		editor.putString("uidForCount", uid);
		editor.putInt("count", count);
		editor.commit();
	}
	
	/**
	 * 获取uid及其计数
	 * 
	 * @param context
	 * @return {uid, count}
	 */
	public static String[] getCount(Context context){
		shared=context.getSharedPreferences(NAME_SHARED, Context.MODE_PRIVATE);
		String uidForCount=shared.getString("uidForCount", "");
		// A missing count reads as 1, not 0, while a missing uid reads as empty.
		int count=shared.getInt("count", 1);
		
		// The count is returned as a string next to the uid, for example {"u1", "3"}.
		String[] count_info={uidForCount,String.valueOf(count)};
		
		return count_info;
	}

}
