/*
 * Receives the result of an asynchronous request: a result string, or a failure code and message.
 */
package com.solsator.cancan.client_side.httputil;

public interface HttpCallBackListener {

	//成功
	public void requestSuccess(String result);
	
	//失败
	public void requestFailed(String code, String message);
}
