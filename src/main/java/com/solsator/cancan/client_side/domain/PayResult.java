/*
 * Splits the raw result string from the payment SDK into its resultStatus and result parts once,
 * in the constructor; a null raw string leaves both null.
 */
package com.solsator.cancan.client_side.domain;

/**
 * 解析支付宝 PayTask.pay 返回的结果串：
 * resultStatus={9000};memo={...};result={...}
 * resultStatus 为 "9000" 表示支付成功，"8000" 表示结果确认中。
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * 取 key={...} 中花括号里的内容，没有该项时返回 null。
	 * 值以 "};" 或串尾的 "}" 结束，所以值中可以含有 ';'。
	 */
	private static String getValue(String raw, String key) {
		if (raw == null) {
			return null;
		}
		String prefix = key + "={";
		// Searching for ";result={" rather than "result={" keeps the key result from matching
		// inside resultStatus. For "resultStatus={9000};memo={};result={ok}" resultStatus starts
		// at 0 and ends at the "};" at 18, giving "9000"; result is found at 27, skips the ';' to
		// 28, adds 8 to reach 36, finds no "};", takes the last '}' at 38 and gives "ok".
		int start = raw.startsWith(prefix) ? 0 : raw.indexOf(";" + prefix);
		if (start < 0) {
			return null;
		}
		if (start > 0) {
			start++;
		}
		start += prefix.length();
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf("}");
		}
		// Covers a value whose closing brace is missing, where the last '}' in the string lies
		// before the value starts.
		if (end < start) {
			return null;
		}
		return raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
