/*
 * Implements IHttpRequest by running each request in an AsyncTask. The public methods build an
 * HttpTask (a parameter map, sent by "post" or "get") or an HttpTaskJson (a ready-made JSON
 * string, sent by "post"). doInBackground calls the blocking doPost or doGet on the client. That
 * call returns a Response holding either the body text or an exception. onPostExecute then reads
 * the body's Code, Message and Detail keys and calls the listener, with exceptions turned into
 * messages by parseException.
 */
package com.solsator.cancan.client_side.httputil;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.solsator.cancan.client_side.utils.LogUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest implements IHttpRequest {

	private static String TAG = "HttpRequest.class";

	/**
	 * Obtained from XF9HHttpClient.getInstance(); doPost and doGet write the timeout parameters
	 * onto it before every execute.
	 */
	private HttpClient client;
	private Gson gson = new Gson();
	private Context context;

	/**
	 * Both timeouts are 15 000 ms, set into the client params on every request.
	 */
	private static int C_TIMEOUT = 15 * 1000;// 连接超时 ms
	private static int S_TIMEOUT = 15 * 1000;// 接收超时 ms

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public HttpRequest(Context context) {
		this.context = context;
		client = XF9HHttpClient.getInstance();
	}

	@Override
	public void doMultiQuestByPostMethod(String apiName, HttpParams params,
										 HttpCallBackListener callback) {

	}

	@Override
	public void doQuestByPostMethod(String apiName, HttpParams params,
									HttpCallBackListener callback) {

		// AsyncTask.execute runs doInBackground off the main thread and delivers onPostExecute
		// back on the main thread, so listener callbacks arrive there.
		HttpTask task = new HttpTask(apiName, params, "post", callback);
		task.execute();

	}

	@Override
	public void doQuestByPostMethod(String apiName, String json, HttpCallBackListener callback) {

		// The json string is sent unchanged, without passing through Gson.
		HttpTaskJson task = new HttpTaskJson(apiName, json, "post", callback);
		task.execute();
	}

	@Override
	public void doQuestByPostMethod(String apiName, HttpCallBackListener callback) {
		// Posts the literal empty JSON object, so the server still receives a body.
		doQuestByPostMethod(apiName, "{}", callback);
	}

	/**
	 * 将参数转成json并以POST方式同步发送
	 */
	private Response doPost(String url, HttpParams params) {

		// Each handled path below sets either responseJson or an exception on resp, and the tasks
		// check the exception first.
		Response resp = new Response();

		// 数据转化
		Map<String, String> paremeters = params.map;

		try {
			// 设置超时
			client.getParams().setParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, C_TIMEOUT);
			client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT,
					S_TIMEOUT);

			HttpPost post = new HttpPost(url);

			// 添加头信息
			post.addHeader("Content-Type", "application/json");

			if (paremeters != null) {

				// 添加参数
				Gson gson = new Gson();
				// Gson turns the map into a flat JSON object; for example, putParams("id", 7)
				// produces {"id":"7"}.
				String result = gson.toJson(paremeters);
				LogUtil.e("test_i", "请求参数 ----> " + "  " + result);
				StringEntity se = new StringEntity(result, "utf-8");

				post.setEntity(se);
				HttpResponse response = client.execute(post);

				// 获得响应信息
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String strResult = EntityUtils.toString(response.getEntity(), "utf-8");
					resp.setResponseJson(strResult);
				} else {
					resp.setException(new IllegalArgumentException());
				}

			} else {
				// A null map is reported the same way as a bad status.
				resp.setException(new IllegalArgumentException());
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			resp.setException(e);

		} catch (ClientProtocolException e) {
			resp.setException(e);
			e.printStackTrace();
		} catch (IOException e) {
			resp.setException(e);
			e.printStackTrace();
		}

		return resp;
	}

	/**
	 * Works like the map variant, but posts the given string unchanged as the JSON body; a null
	 * string gives an IllegalArgumentException.
	 */
	private Response doPost(String url, String params) {

		Response resp = new Response();
		try {
			// 设置超时
			client.getParams().setParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, C_TIMEOUT);
			client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT,
					S_TIMEOUT);

			HttpPost post = new HttpPost(url);

			// 添加头信息
			post.addHeader("Content-Type", "application/json");

			if (params != null) {

				LogUtil.e("test_i", "请求参数 ----> " + "  " + params);
				StringEntity se = new StringEntity(params, "utf-8");

				post.setEntity(se);
				HttpResponse response = client.execute(post);

				// 获得响应信息
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String strResult = EntityUtils.toString(response.getEntity(), "utf-8");
					resp.setResponseJson(strResult);
				} else {
					resp.setException(new IllegalArgumentException());
				}

			} else {
				resp.setException(new IllegalArgumentException());
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			resp.setException(e);
		} catch (ClientProtocolException e) {
			resp.setException(e);
			e.printStackTrace();
		} catch (IOException e) {
			resp.setException(e);
			e.printStackTrace();
		}

		return resp;
	}

	/**
	 * 以GET方式同步发送,参数拼接到url
	 */
	private Response doGet(String url, HttpParams params) {

		// Unlike doPost, null params are accepted here, and the URL is then sent without a query.
		Response resp = new Response();
		try {
			// 设置超时
			client.getParams().setParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, C_TIMEOUT);
			client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT,
					S_TIMEOUT);

			StringBuilder sb = new StringBuilder(url);
			if (params != null && params.map != null) {
				// Starts with '?' unless the URL already has a query, then joins later pairs with
				// '&'. For example, "a/b" with {x=1, y=2} gives "a/b?x=1&y=2", in HashMap
				// iteration order.
				char sep = url.contains("?") ? '&' : '?';
				for (Map.Entry<String, String> e : params.map.entrySet()) {
					// Keys and values are URL-encoded as UTF-8, so a space becomes '+'.
					sb.append(sep).append(URLEncoder.encode(e.getKey(), "utf-8"))
							.append('=').append(URLEncoder.encode(e.getValue(), "utf-8"));
					sep = '&';
				}
			}

			HttpResponse response = client.execute(new HttpGet(sb.toString()));

			// 获得响应信息
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(response.getEntity(), "utf-8");
				resp.setResponseJson(strResult);
			} else {
				resp.setException(new IllegalArgumentException());
			}
		} catch (IOException e) {
			resp.setException(e);
			e.printStackTrace();
		}

		return resp;
	}

	@Override
	public void doQuestByGetMethod(String apiName, HttpParams params,
								   HttpCallBackListener callback) {

		// 异步任务
		HttpTask task = new HttpTask(apiName, params, "get", callback);
		task.execute();
	}

	@Override
	public void doQuestByGetMethod(String apiName, HttpCallBackListener callback) {
		// Null params make doGet send the bare URL.
		doQuestByGetMethod(apiName, null, callback);
	}

	/***********************************************
	 * function 异步请求
	 ********************************************/
	private class HttpTask extends AsyncTask<Void, Void, Response> {

		private HttpParams param;
		private String method;
		private HttpCallBackListener listener;
		private String apiName;

		public HttpTask(String apiName, HttpParams param, String method,
						HttpCallBackListener listener) {
			this.param = param;
			this.method = method;
			this.listener = listener;
			this.apiName = apiName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Response doInBackground(Void... params) {

			Response res = null;
			// post
			if (method.equals("post")) {
				res = HttpRequest.this.doPost(apiName, param);
			} else {
				res = HttpRequest.this.doGet(apiName, param);
			}

			return res;
		}

		// 解析响应并分发回调
		@Override
		protected void onPostExecute(Response result) {

			super.onPostExecute(result);

			// The body is parsed only when no exception was recorded.
			if (result.getException() == null) {

				try {
					// getString throws JSONException for a missing key and coerces other values to
					// text, so a numeric Code of 200 still matches "200".
					JSONObject obj = new JSONObject(result.getResponseJson());
					String code = obj.getString("Code");
					String msg = obj.getString("Message");
					if (code.equals("200")) {
						// Code "200" with a Detail of "" or "[]" is still reported through
						// requestFailed, with code "200" and a no-data message. Any other Detail
						// text, such as an object or a non-empty array, goes to requestSuccess as
						// a raw string.
						if (TextUtils.isEmpty(obj.getString("Detail"))
								|| obj.getString("Detail").equals("[]")) {
							listener.requestFailed(code, "没有数据");
						} else {
							listener.requestSuccess(obj.getString("Detail"));
						}
					} else {
						// For other codes, the server's own Message is passed through unchanged.
						listener.requestFailed(code, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Parse errors report code "error" and append the raw body to the message.
					listener.requestFailed("error", "json解析出错,result="
							+ result.getResponseJson());
				}

			} else {// 有异常
				// Transport failures and non-200 statuses also use code "error", with the text
				// chosen by parseException.
				String errorMsg = HttpRequest.this.parseException(result.getException());
				listener.requestFailed("error", errorMsg);
			}

		}
	}

	/***********************************************
	 * function 请求Json数据
	 ********************************************/
	private class HttpTaskJson extends AsyncTask<Void, Void, Response> {

		private String param;
		private String method;
		private HttpCallBackListener listener;
		private String apiName;

		/**
		 * Like HttpTask, but it carries a JSON string, and only the "post" method produces a
		 * Response.
		 */
		public HttpTaskJson(String apiName, String param, String method, HttpCallBackListener listener) {
			this.param = param;
			this.method = method;
			this.listener = listener;
			this.apiName = apiName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Response doInBackground(Void... params) {
			Response res = null;
			if (method.equals("post")) {
				res = HttpRequest.this.doPost(apiName, param);
			}
			return res;
		}

		// 解析响应并分发回调
		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);
			// This handling copies HttpTask.onPostExecute, so a change to the Code or Detail rules
			// must be made in both places.
			if (result.getException() == null) {
				try {
					JSONObject obj = new JSONObject(result.getResponseJson());
					String code = obj.getString("Code");
					String msg = obj.getString("Message");
					if (code.equals("200")) {
						if (TextUtils.isEmpty(obj.getString("Detail")) || obj.getString("Detail").equals("[]")) {
							listener.requestFailed(code, "没有数据");
						} else {
							listener.requestSuccess(obj.getString("Detail"));
						}
					} else {
						listener.requestFailed(code, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.requestFailed("error", "json解析出错,result=" + result.getResponseJson());
				}
			} else {// 有异常
				String errorMsg = HttpRequest.this.parseException(result.getException());
				listener.requestFailed("error", errorMsg);
			}
		}
	}


	/**
	 * 异常的解析与提示
	 *
	 * @param exception
	 * @return
	 */
	public String parseException(Exception exception) {

		String errorMsg = null;

		// The instanceof checks run in order. IllegalArgumentException comes from a non-200 status
		// or null params, and ClientProtocolException from the HTTP layer. Every other exception,
		// such as a timeout or UnsupportedEncodingException, gets the network message.
		if (exception instanceof IllegalArgumentException) {
			errorMsg = "数据异常,请检查数据格式";
		} else if (exception instanceof ClientProtocolException) {
			errorMsg = "请求服务器异常,请尝试重新连接";
		} else {
			errorMsg = "无法连接服务器,请检查网络";
		}

		return errorMsg;
	}


}
