/*
 * Collects request parameters as string pairs, which HttpRequest sends as a JSON body for POST or
 * as a URL query for GET.
 */
package com.solsator.cancan.client_side.httputil;

import java.util.HashMap;
import java.util.Map;

public class HttpParams {

	public Map<String, String> map;

	//将map转化成json传入
	public HttpParams() {
		map = new HashMap<String, String>();
	}
	
	public void putParams(String key, Object value) {
		map.put(key, valueOf(value));
	}

	private String valueOf(Object value) {
		// putParams stores a null value as an empty string.
		return value != null ? value.toString() : "";
	}
}
