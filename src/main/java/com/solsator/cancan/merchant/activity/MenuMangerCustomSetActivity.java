/*
 * Edits one menu item sold by unit with a price span: the unit "位" or "桌", a number sent as Minp,
 * the minimum and maximum price, stock and sale state. initData fills the fields from the Intent
 * extras. The radio group and toggle listeners keep the unit fields and isSell in step with the
 * user. The save button posts everything to the same update-menu endpoint as the detail editor,
 * and the screen closes only when the server reports success.
 */
package com.solsator.cancan.merchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.activity.BaseActivity;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.MUtils;

public class MenuMangerCustomSetActivity extends BaseActivity{
	
	private ImageView iv_back;
	private TextView tv_save, tv_isSell;
	private RadioGroup rg_unit;
	private RadioButton rb_people, rb_table;
	
	private EditText et_number;
	private EditText et_price_min;
	private EditText et_price_max;
	private EditText et_store_count;
	private ToggleButton tb_isSell;
	
	
	/**
	 * type and price come from the extras and are sent back unchanged; isSell starts from
	 * saleStates and then follows the toggle.
	 */
	private String shopId, type, isSell, price;
	private String id;

	@Override
	public void setContentView() {
		// The no-title request must come before setContentView installs the layout, or the
		// framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_custom_set_activity);
	}

	@Override
	public void initView() {
		iv_back= (ImageView) findViewById(R.id.back_img);
		tv_save = (TextView) findViewById(R.id.tv_save);
		rg_unit = (RadioGroup) findViewById(R.id.rg_unit);
		rb_people = (RadioButton) findViewById(R.id.rb_unit_people);
		rb_table = (RadioButton) findViewById(R.id.rb_unit_table);
		
		et_number = (EditText) findViewById(R.id.et_menu_edit_number);
		et_price_min = (EditText) findViewById(R.id.et_menu_edit_price_span_min);
		et_price_max = (EditText) findViewById(R.id.et_menu_edit_price_span_max);
		et_store_count = (EditText) findViewById(R.id.et_menu_edit_store_num);
		tb_isSell= (ToggleButton) findViewById(R.id.tb_menu_edit_menusell_sell);
		tv_isSell= (TextView) findViewById(R.id.tv_menu_edit_menusell_title);
	}

	@Override
	public void initListener() {
		iv_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		// Clicks on the toggle reach onClick but match no case there; its state is handled by the
		// checked-change listener below.
		tb_isSell.setOnClickListener(this);
		
		rg_unit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_unit_people) {
					setPeopleChecked();
				} else if (checkedId == R.id.rb_unit_table) {
					setTableChecked();
				}
			}
		});
		
		tb_isSell.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				switch (buttonView.getId()) {
				case R.id.tb_menu_edit_menusell_sell:
					if(isChecked){
						tv_isSell.setText("销售中");
						isSell = "1";
					}else{
						tv_isSell.setText("已下架");
						isSell = "2";
					}
					break;
				}
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Intent intent= getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras is used without a null check, and absent keys leave null text in the fields.
		String unit = bundle.getString("Unit");
		String threshold = bundle.getString("Minp");
		String minPrice = bundle.getString("MinPrice");
		String maxPrice = bundle.getString("MaxPrice");
		String storeCount = bundle.getString("count");
		String sellState = bundle.getString("saleStates");
		isSell = sellState;
		
		id = bundle.getString("id");
		shopId = bundle.getString("shopId");
		type= bundle.getString("type");
		price=bundle.getString("price");

		et_number.setText(threshold);
		et_price_min.setText(minPrice);
		et_price_max.setText(maxPrice);
		et_store_count.setText(storeCount);
		
		tb_isSell.setChecked("1".equals(sellState));
		// Unit "位" checks the people button and "桌" the table button; any other unit checks
		// neither.
		rb_people.setChecked("位".equalsIgnoreCase(unit));
		rb_table.setChecked("桌".equalsIgnoreCase(unit));
		tb_isSell.setChecked("1".equals(sellState));
		tv_isSell.setText("1".equals(sellState)?"销售中":"已下架");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.tv_save:
			saveData2Server();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Picking "位" sets the number to 0 and "桌" sets it to 1; either choice resets both prices to
	 * 0.
	 */
	private void setPeopleChecked() {
		et_number.setText("0");
		resetData();
	}

	private void setTableChecked() {
		et_number.setText("1");
		resetData();
	}
	
	public void resetData(){
		et_price_min.setText("0");
		et_price_max.setText("0");
	}

	private void saveData2Server() {
		String maxPrice = et_price_max.getText().toString().trim();
		String minPrice = et_price_min.getText().toString().trim();
		String threshold = et_number.getText().toString().trim();
		String storeCount = et_store_count.getText().toString().trim();
		
		// All four trimmed fields must be non-empty, or only a 数据不完整 toast is shown and nothing is
		// sent; for example, a blank stock box blocks the save.
		if (!TextUtils.isEmpty(maxPrice)&&!TextUtils.isEmpty(minPrice)&&!TextUtils.isEmpty(threshold)&&!TextUtils.isEmpty(storeCount)) {
			HttpParams httpParams = new HttpParams();
			httpParams.putParams("Id", id);
			httpParams.putParams("ShopId", shopId);
			httpParams.putParams("Type", type);
			httpParams.putParams("Price", price);
			httpParams.putParams("MaxPrice", maxPrice);
			httpParams.putParams("MinPrice", minPrice);
			// Unit is "位" when the people button is checked and "桌" otherwise, even when neither
			// button is checked.
			httpParams.putParams("Unit", rb_people.isChecked()?"位":"桌");
			httpParams.putParams("Minp", threshold);
			httpParams.putParams("Count", storeCount);
			httpParams.putParams("SaleStates", isSell);
			
			request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_SHOP_UPDATEMENU , httpParams, new HttpCallBackListener() {
					@Override
					public void requestSuccess(String data) {
						Log.i("test_i", "data   "+data);
						MUtils.toast(context, "提交成功");
						// Only success closes the screen; on failure it stays open and shows the
						// error number and message.
						finish();
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						Log.i("test_i", "errorNo   "+errorNo+"   errorMsg   "+errorMsg);
						MUtils.toast(context, "errorNo   "+errorNo+"errorMsg   "+errorMsg);
				}

			});
		}else{
			Toast.makeText(this, "数据不完整", Toast.LENGTH_SHORT).show();
		}
	}
}
