/*
 * Edits the shop's address text and reports the saved value back to the calling screen. initData
 * fills the editor from the SHOP_ADDRESS extra and places the cursor at the end. The done button
 * copies the editor text into address and posts it with the shop id. If the server reports
 * success, or reports errorNo "200" through the failure callback, a saved toast is shown and the
 * new address is returned under result code 0. Back returns code 1 with no extras.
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

public class MerChantAderss extends BaseActivity implements OnClickListener{

	private ImageView back_img;
	private TextView adress_wancheng;
	private EditText merchant_adress_xg_edit;
	/**
	 * Holds the passed-in address, then is overwritten by the editor text on done, before the
	 * server answers.
	 */
	private String address;


	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.back_img:
			closeActivity_exit();
			break;
		case R.id.adress_wancheng://完成
			getAdressMesg();
			break;
		}
	}

	/**
	 * 获取输入的地址信息
	 */
	private void getAdressMesg() {

		address = merchant_adress_xg_edit.getText().toString();
		setAddressToServer();
	}

	public void setAddressToServer(){

		HttpParams params = new HttpParams();
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		// Posted as typed, with no trimming or empty check, so an empty editor sends an empty
		// address.
		params.putParams("AddressDetail", address);

		request.doQuestByPostMethod(Constants.API_NAME_SET_RESTAURANT_MANAGE_ADDRESS, params, new HttpCallBackListener(){

			@Override
			public void requestSuccess(String data) {
				Toast.makeText(context, "您的修改已保存！", Toast.LENGTH_SHORT).show();
				closeActivity();
			}

			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				Log.i("test_i", "errorMsg   "+errorMsg);
				// Other error codes are only logged; the screen stays open and the user gets no
				// message.
				if(errorNo.equals("200")){
					Toast.makeText(context, "您的修改已保存！", Toast.LENGTH_SHORT).show();
					closeActivity();
				}

			}});
	}


	private void  closeActivity(){
		Intent data = new Intent();
		data.putExtra(Constants.SHOP_ADDRESS, this.address);
		setResult(0,data);
		this.finish();
	}

	private void closeActivity_exit(){
		Intent data = new Intent();
		setResult(1,data);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Result code 1 is set before the default back handling runs, so the caller receives
			// no address.
			closeActivity_exit();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.merchant_adress);
	}

	@Override
	public void initView() {
		back_img = (ImageView)  findViewById(R.id.back_img);
		adress_wancheng = (TextView)  findViewById(R.id.adress_wancheng);
		merchant_adress_xg_edit = (EditText)  findViewById(R.id.merchant_adress_xg_edit);
		back_img.setOnClickListener(this);
		adress_wancheng.setOnClickListener(this);

	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		this.address = bundle.getString(Constants.SHOP_ADDRESS);
		merchant_adress_xg_edit.setText(this.address);
		// Puts the cursor after the last character: "Main St 5" gives 9, while null or empty text
		// gives 0.
		merchant_adress_xg_edit.setSelection(TextUtils.isEmpty(this.address)?0:this.address.length());
	}
}
