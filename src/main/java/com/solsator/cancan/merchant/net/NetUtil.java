/*
 * Sends each JSON POST on a new thread and hands the outcome back on the main thread through the
 * caller's onCompleted, together with the API path. Each call builds its own HttpPost and
 * DefaultHttpClient, so separate calls share nothing but the main-thread handler.
 */
package com.solsator.cancan.merchant.net;

import android.os.Handler;
import android.os.Looper;

import com.solsator.cancan.app.BaseAct;
import com.solsator.cancan.merchant.util.Constants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 向 Constants.SERVER_UL 下的接口发送请求，结果在 UI 线程回调 caller.onCompleted。
 */
public class NetUtil {

	/**
	 * Bound to the main looper, so onCompleted runs on the UI thread whichever thread sent the
	 * request.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 在新线程中把 entity POST 到 SERVER_UL + api.url()（商家接口的 api.method() 都是 POST）。
	 * HTTP 200 时回调 (响应内容, true, api.url())，其他状态回调 (响应内容, false, api.url())，
	 * 网络异常回调 (null, false, api.url())。
	 * 
	 * @throws UnsupportedEncodingException
	 *             调用方在这里一并处理构造 StringEntity 时的编码异常
	 */
	public void sendPost_PutToServer(final HttpEntity entity, final Constants.API api,
			final BaseAct caller) throws UnsupportedEncodingException {
		new Thread() {
			@Override
			public void run() {
				String result = null;
				boolean isSuccess = false;
				// The URL is the shared server prefix with the API's path appended.
				HttpPost request = new HttpPost(Constants.SERVER_UL + api.url());
				request.setHeader("Content-Type", "application/json");
				request.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				try {
					HttpResponse response = client.execute(request);
					// The status is checked before the body is read, and the body is read whatever
					// the status, so error replies still reach the caller.
					isSuccess = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
					result = EntityUtils.toString(response.getEntity(), "utf-8");
				} catch (IOException e) {
					// On an exception the exception is only printed; the callback below still runs
					// with whatever was set before it.
					e.printStackTrace();
				}
				// Final copies are needed because the Runnable below captures them.
				final String finalResult = result;
				final boolean finalSuccess = isSuccess;
				handler.post(new Runnable() {
					@Override
					public void run() {
						caller.onCompleted(finalResult, finalSuccess, api.url());
					}
				});
			}
		}.start();
	}
}
