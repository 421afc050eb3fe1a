/*
 * Merchant onboarding screen. It shows an intro page in a WebView, colours parts of three labels
 * red and stores false under the "splash" preference key. On commit it checks that name, phone and
 * address are filled, then posts them with device details to the register API. Success opens
 * MainActivity; failure is only logged.
 */
package com.solsator.cancan.merchant.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.LogUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.utils.SPUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MerchantGuidPageActivity extends com.solsator.cancan.client_side.activity.BaseActivity {
	protected static final String TAG = "MerchantGuidPageActivity";
	@ViewInject(R.id.et_guidpage_name)
	private EditText etName;
	@ViewInject(R.id.et_guidpage_phone)
	private EditText etPhone;
	@ViewInject(R.id.et_guidpage_address)
	private EditText etAddress;
	@ViewInject(R.id.tv_guidpage_name)
	private TextView tvName;
	@ViewInject(R.id.tv_guidpage_phone)
	private TextView tvPhone;
	@ViewInject(R.id.tv_guidpage_address)
	private TextView tvAddress;
	private WebView wb;
	private Button commit;
	@Override
	public void setContentView() {
		setContentView(R.layout.acitivyt_merchant_guid_page);
	}

	@Override
	public void initView() {
		// Fills the @ViewInject fields, so it must run before tvName, tvPhone and tvAddress are
		// used below; wb and commit are looked up by hand.
		ViewUtils.inject(context);
	wb =(WebView) findViewById(R.id.wb_merchant_guid_page);
		wb.loadUrl(Constants.API_NAME_MERCHANT_BUSSINESS_INTRO);
		commit =(Button) findViewById(R.id.btn_guidpage_commit);
		// This works because onClick is overridden below and calls BaseActivity's onClick first.
		commit.setOnClickListener(this);
		
		 SpannableStringBuilder builderName = new SpannableStringBuilder(tvName.getText().toString());
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色 

        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED); 
        // The span covers only the third character (index 2). The label needs at least 3
        // characters, or setSpan throws.
        builderName.setSpan(redSpan, 2,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvName.setText(builderName); 
        
        SpannableStringBuilder builderPhone = new SpannableStringBuilder(tvPhone.getText().toString()); 

        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色 

        builderPhone.setSpan(redSpan, 2,3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPhone.setText(builderPhone); 
        
        SpannableStringBuilder builderAddress = new SpannableStringBuilder(tvAddress.getText().toString()); 
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色 

        builderAddress.setSpan(redSpan, 2,3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan redSpan1 = new ForegroundColorSpan(Color.RED); 

        builderAddress.setSpan(redSpan1, 8,12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAddress.setText(builderAddress); 
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		//设置引导页状态为已经显示
	SPUtil.saveContent(context, SPUtil.NAME_SPLASH, "splash", false);
		}
	
	@Override
	public void onClick(View v) {
		 super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_guidpage_commit:
			// Checks run in order; the first empty field shows its toast and break skips the
			// upload, so only one message appears per tap.
			if(TextUtils.isEmpty(etName.getText().toString())){
				MUtils.toast(context, "名字不能为空");
				break;
			}
			if(TextUtils.isEmpty(etPhone.getText().toString())){
				MUtils.toast(context, "电话不能为空");
				break;
			}
			if(TextUtils.isEmpty(etAddress.getText().toString())){
				MUtils.toast(context, "地址不能为空");
				break;
			}
			commitUserInfo();
			break;

		default:
			break;
		}
	}
	public void commitUserInfo(){
		HttpParams params =new HttpParams();
		params.putParams("DeviceBuildId", MyApp.getInstance().merchantLoginInfo.getChannelId());
		// DeviceExp carries the model name; DeviceToken carries the same push channel ID.
		params.putParams("DeviceExp", Build.MODEL);
		params.putParams("DeviceToken", MyApp.getInstance().merchantLoginInfo.getChannelId());
		params.putParams("DeviceType", "android");
		params.putParams("Address", etAddress.getText().toString());
		params.putParams("MerchantName", etName.getText().toString());
		params.putParams("MobileNo", etPhone.getText().toString());
		Log.i("test_i", "444   "+Constants.API_NAME_GET_MERCHANT_REGISTER);
		// request comes from BaseActivity. On success MainActivity opens while this page stays on
		// the back stack; on failure the error is only logged and the user sees nothing.
		request.doQuestByPostMethod(Constants.API_NAME_GET_MERCHANT_REGISTER, params, new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				LogUtil.e(TAG, "data  ---> "+data);
				MUtils.startActivity(context, MainActivity.class);
				
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				LogUtil.e(TAG, errorNo+" ---> "+errorMsg);
				
			}
		});
	}
}
