/*
 * Edits the shop's description, sent as Story, and reports the saved text back to the calling
 * screen. The editor is prefilled from the SHOP_DESCRIPTION extra. The done button copies the
 * editor text into merchant_text and posts it with the shop id. Success, or errorNo "200" from the
 * failure callback, shows a saved toast and returns the text under result code 0. Back returns
 * code 1 with no extras, so the caller keeps its old description.
 */
package com.solsator.cancan.merchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.activity.BaseActivity;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;

/**
 * 商家详情界面
 */
public class MerChantDestail extends BaseActivity implements OnClickListener{
 
	private ImageView back_img;
	private TextView meichant_wancheng;
	private EditText merchant_xg_edit;
	/**
	 * Starts as the passed-in description and is replaced by the edited text on done, before the
	 * server replies; if saving then fails, back still returns no extras.
	 */
	private String merchant_text;
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.back_img:
			closeActivity_exit();
			break;
		case R.id.meichant_wancheng:
			getmerchantMesg();
			break;
		}
	}
	
	/**
	 * 获取编辑型的商家描述
	 */
	private void getmerchantMesg() {
		
		merchant_text = merchant_xg_edit.getText().toString();
		setDescriptionToServer();
	}

	public void setDescriptionToServer(){
		
		HttpParams params = new HttpParams();
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		// No length or empty check is made before posting.
		params.putParams("Story", merchant_text);
		
		request.doQuestByPostMethod(Constants.API_NAME_SET_RESTAURANT_MANAGE_STORY, params, new HttpCallBackListener(){

			@Override
			public void requestSuccess(String data) {
				Toast.makeText(context, "您的修改已保存！", Toast.LENGTH_SHORT).show();
				closeActivity();
			}

			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				Log.i("test_i", "errorMsg   "+errorMsg);
				// Only "200" counts as saved here; other codes are logged and the screen stays
				// open with no message.
				if(errorNo.equals("200")){
					Toast.makeText(context, "您的修改已保存！", Toast.LENGTH_SHORT).show();
					closeActivity();
				}
				
			}});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Result code 1 is set before the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity_exit();
		}
		return super.onKeyDown(keyCode, event);
	}
	

	private void  closeActivity(){
		Intent data = new Intent();
		data.putExtra(Constants.SHOP_DESCRIPTION, this.merchant_text);
		setResult(0,data);
		this.finish();
	}
	
	private void closeActivity_exit(){
		Intent data = new Intent();
		setResult(1,data);
		this.finish();
	}
	
	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.merchant_destail);
	}

	@Override
	public void initView() {
		back_img = (ImageView)  findViewById(R.id.back_img);
		meichant_wancheng = (TextView)  findViewById(R.id.meichant_wancheng);
		merchant_xg_edit = (EditText)  findViewById(R.id.merchant_xg_edit);
		back_img.setOnClickListener(this);
		meichant_wancheng.setOnClickListener(this);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		this.merchant_text = bundle.getString(Constants.SHOP_DESCRIPTION);
		merchant_xg_edit.setText(this.merchant_text);
		// Moves the cursor to the end of the text, or to 0 when the description is null or empty.
		merchant_xg_edit.setSelection(TextUtils.isEmpty(merchant_text)?0:merchant_text.length());
	}
}
