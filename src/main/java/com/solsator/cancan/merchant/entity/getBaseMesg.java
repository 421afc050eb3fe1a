/*
 * Gson fills Code from the reply's JSON key of the same name and drops other keys.
 */
package com.solsator.cancan.merchant.entity;

/**
 * 服务端返回的外层结构 {"Code":"200","Message":…,"Detail":…}，只用到 Code。
 */
public class getBaseMesg {

	private String Code;

	public String getCode() {
		return Code;
	}
}
