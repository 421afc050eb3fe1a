/*
 * A screen with two buttons: one opens the new-order screen, the other sends a JSON request and
 * opens the main screen when the server reports success. getMerchantMesg shows a progress dialog
 * and posts the request with this activity passed to NetUtil. onCompleted closes the dialog and
 * branches on the status parsed from the response.
 */
package com.solsator.cancan.merchant.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.merchant.net.NetUtil;
import com.solsator.cancan.merchant.util.Constants;
import com.solsator.cancan.merchant.util.GsonUtil;
import com.solsator.cancan.merchant.util.StatusUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class UserMainActivity extends BaseActivity implements View.OnClickListener{
	private TextView xiaoguo,qiehuan_moshi;
	private Intent intent;
	ProgressDialog prodialog;
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usermain);
		qiehuan_moshi=(TextView) findViewById(R.id.qiehuan_moshi);
		xiaoguo = (TextView) findViewById(R.id.xiaoguo);
		
		qiehuan_moshi.setOnClickListener(this);
		xiaoguo.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xiaoguo:
			Intent intent=new Intent(this,NewOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.qiehuan_moshi:
			getMerchantMesg();
			break;
		}
	}
	private void getMerchantMesg() {
		prodialog=ProgressDialog.show(this, null, "加载中");
		// The map is turned into a UTF-8 JSON body by GsonUtil. If that encoding is reported
		// unsupported, the stack trace is printed, nothing is sent and the progress dialog stays
		// shown.
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("DeviceBuildId", "字符串内容");
		parameters.put("DeviceExp", "字符串内容");
		parameters.put("DeviceToken", "字符串内容");
		parameters.put("DeviceType", Integer.MAX_VALUE);
		parameters.put("VerificationCode", "字符串内容");
		parameters.put("MobileNo", "字符串内容");
		try {
			StringEntity entity = new StringEntity(
					GsonUtil.convertObject2Json(parameters), "utf-8");
			new NetUtil().sendPost_PutToServer(entity,
					Constants.API_CHECK_GOODZ_LOGIN, this);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Only a response whose api matches the login-check URL is acted on. A success status opens
	 * MainActivity, an unhandled status goes to parseStatus, and any other status ends with
	 * nothing more done.
	 */
	public void onCompleted(String result, boolean isSuccess, String api) {
		if (prodialog != null && prodialog.isShowing()) {
			prodialog.dismiss();
			Log.i("cancan", "关闭prodialog");
		}
		if (!isSuccess) {
			toast(getResources().getString(R.string.msg_request_error));
			return;
		}
		StatusUtil.Status status = StatusUtil.handleStatus(this, result);
		if (api.equals(Constants.API_CHECK_GOODZ_LOGIN.url())) {
			if (status.equals(StatusUtil.Status.STATUS_SUCCESS)) {
				toast("成功！");
				intent = new Intent(UserMainActivity.this, MainActivity.class);
				startActivity(intent);
				return;
			}
			if (status.equals(StatusUtil.Status.STATUS_UNHANDLE)) {
				StatusUtil.parseStatus(result);
				return;
			}
		}
	}
}
