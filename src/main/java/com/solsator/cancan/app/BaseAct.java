package com.solsator.cancan.app;

import android.app.Activity;
import android.widget.Toast;

/**
 * 商家端页面的基类。
 */
public class BaseAct extends Activity {

	/**
	 * 弹出短提示。
	 */
	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * NetUtil 请求结束后在 UI 线程回调。
	 * 
	 * @param result
	 *            服务端返回的内容，失败时为 null
	 * @param isSuccess
	 *            HTTP 状态为 200 时为 true
	 * @param api
	 *            请求的接口路径，即 API.url()
	 */
	public void onCompleted(String result, boolean isSuccess, String api) {
	}
}
