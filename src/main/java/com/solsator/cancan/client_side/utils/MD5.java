/*
 * Hashes a byte array with the platform MD5 MessageDigest and returns the digest as lowercase hex,
 * two characters per byte.
 */
package com.solsator.cancan.client_side.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要（微信支付签名用）
 */
public class MD5 {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * @return 32 位小写十六进制摘要，算法不可用时返回 null
	 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] md = digest.digest(buffer);
			char[] str = new char[md.length * 2];
			int k = 0;
			for (byte b : md) {
				// The unsigned shift and mask keep the nibble in 0–15 even for negative bytes;
				// e.g. byte 0xA3 (-93) gives 'a' and then '3'.
				str[k++] = HEX_DIGITS[(b >>> 4) & 0xf];
				str[k++] = HEX_DIGITS[b & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
}
