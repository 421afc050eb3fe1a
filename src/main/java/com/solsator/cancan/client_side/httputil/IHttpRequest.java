package com.solsator.cancan.client_side.httputil;

/**
 * Every method returns at once. The result arrives later through HttpCallBackListener, on the UI
 * thread in the implementation here.
 */
public interface IHttpRequest {

	/**
	 *	单次网络请求
	 * @param apiName         Api接口
	 * @param callback		回调
	 */
	public void doQuestByGetMethod(String apiName, HttpCallBackListener callback);

	/**
	 *	单次网络请求
	 * @param apiName          Api接口
	 * @param params          参数
	 * @param callback   回调函数
	 */
	public void doQuestByGetMethod(String apiName, HttpParams params, HttpCallBackListener callback);
	
	
	/**
	 *	单次网络请求
	 * @param apiName       Api接口
	 * @param params        参数
	 * @param callback		回调
	 */
	public void doQuestByPostMethod(String apiName, HttpParams params, HttpCallBackListener callback);

	/**
	 *	请求json格式数据
	 * @param apiName       Api接口
	 * @param params       输入参数
	 * @param callback    回调函数
	 */
	public void doQuestByPostMethod(String apiName, String params, HttpCallBackListener callback);

	//简单的Post请求
	public void doQuestByPostMethod(String apiName, HttpCallBackListener callback);


	/**
	 * 多次请求
	 * @param apiName         Api接口
	 * @param params          参数
	 * @param callback    回调函数
	 */
	public void doMultiQuestByPostMethod(String apiName, HttpParams params, HttpCallBackListener callback);

}
