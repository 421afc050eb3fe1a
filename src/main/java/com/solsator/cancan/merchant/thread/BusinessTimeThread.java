/*
 * Posts the business-hours JSON on its own thread, then moves to the UI thread only to show the
 * toast and close the activity. Start it with new BusinessTimeThread(activity, body).start(), not
 * run().
 */
package com.solsator.cancan.merchant.thread;

import android.widget.Toast;

import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.merchant.activity.MerChantTime;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 把营业时间段提交到 Shop/UpdateBusinessHour。
 * 请求体为 UTF-8 的 application/json；HTTP 200 时提示已保存并关闭页面，其他情况页面保持不变。
 */
public class BusinessTimeThread extends Thread {

	/**
	 * The activity is held by the thread until the request finishes.
	 */
	private MerChantTime activity;
	private JSONObject body;

	public BusinessTimeThread(MerChantTime activity, JSONObject body) {
		this.activity = activity;
		this.body = body;
	}

	@Override
	public void run() {
		HttpClient httpClient = new DefaultHttpClient();
		// The URL comes from the client-side Constants, not the merchant one.
		HttpPost method = new HttpPost(Constants.API_NAME_SET_RESTAURANT_MANAGE_TIME);
		try {
			// The two-argument constructor encodes the body string as UTF-8 bytes.
			StringEntity entity = new StringEntity(body.toString(), "utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			method.setEntity(entity);
			HttpResponse result = httpClient.execute(method);
			// The reply body is released unread; only the status is used.
			EntityUtils.consume(result.getEntity());
			if (result.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Toasts and finishing the page must run on the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "您的修改已保存！", Toast.LENGTH_SHORT).show();
						activity.closeActivity();
					}
				});
			}
		} catch (IOException e) {
			// A failed request is only printed; the user gets no message.
			e.printStackTrace();
		}
	}
}
