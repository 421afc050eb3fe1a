/*
 * Shows one menu item for editing, filled from the launching Intent's extras, and posts the edited
 * price, stock, type, sale state and, for type 3, unit to the shop's update-menu endpoint.
 * initData fills the views and decides which rows are visible from the numeric type. The toggles'
 * change handler keeps the type and sell fields in step with what the user picks. The 完成 button
 * sends the update, sets a result code from pageIndex and closes. The injected view fields exist
 * only after initView, so initListener and initData must run after it.
 */
package com.solsator.cancan.merchant.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.activity.BaseActivity;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.DensityUtil;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MenuManagerDetailEditActivity extends BaseActivity implements OnCheckedChangeListener {
	@ViewInject(R.id.iv_btn_left)
	private ImageView ivLeft;
	@ViewInject(R.id.tv_content_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_right_text)
	private TextView tvRight;
	
	@ViewInject(R.id.tv_menu_edit_menuname)
	private TextView tvName;
	@ViewInject(R.id.tv_menu_edit_menuintroduce)
	private TextView tvIntroduce;
	@ViewInject(R.id.iv_menu_edit_menuimage)
	private ImageView ivImage;
	@ViewInject(R.id.et_menu_edit_menuprice_price)
	private EditText etPrice;
	@ViewInject(R.id.et_menu_edit_menustock_num)
	private EditText etStock;
	@ViewInject(R.id.tb_menu_edit_menuspecial_special)
	private ToggleButton tbSpecial;
	@ViewInject(R.id.tb_menu_edit_menusell_sell)
	private ToggleButton tbSell;
	@ViewInject(R.id.tv_menu_edit_menuspecial_title)
	private TextView tvSpecial;
	@ViewInject(R.id.tv_menu_edit_menusell_title)
	private TextView tvSell;
	
	@ViewInject(R.id.rl_menu_edit_menuspecial_special)
	private RelativeLayout rlSpecial;
	@ViewInject(R.id.rl_menu_edit_menusell_sell)
	private RelativeLayout rlSell;
	@ViewInject(R.id.rl_menu_edit_menustock_num)
	private RelativeLayout rlStock;
	@ViewInject(R.id.rl__menu_edit_menuprice_price)
	private RelativeLayout rlPrice;
	
	@ViewInject(R.id.rl__menu_edit_menuprice_units)
	private RelativeLayout rlUnits;
	@ViewInject(R.id.et_menu_edit_menuprice_units)
	private EditText et_units;


	
	private ImageLoader mLoad;
	private DisplayImageOptions mOption;
	
	/**
	 * Which list page opened this screen; onClick maps 0 to 3 to result codes 81 to 84.
	 */
	private int pageIndex;
	private String id;
	/**
	 * Numeric item type kept as a string; initData parses it, so it must be a valid integer there,
	 * and the special toggle later overwrites it with "1" or "2".
	 */
	private String type;
	/**
	 * sell is the value sent as SaleStates, "1" on sale and "2" off the shelf; initData replaces
	 * the "0" default.
	 */
	private String shopId, sell="0";
	
	
	@Override
	public void setContentView() {
		setContentView(R.layout.menu_manger_detail_edit_activity);
	}

	@Override
	public void initView() {
		// Binds the annotated view fields to the layout, so setContentView must have run first.
		ViewUtils.inject(context);
	}

	@Override
	public void initListener() {
		ivLeft.setImageResource(R.drawable.back_white);
		ivLeft.setPadding(0, DensityUtil.dip2px(this, 5), 0, DensityUtil.dip2px(this, 5));
		ivLeft.setOnClickListener(this);
		
		tvTitle.setText("菜单编辑");
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("完成");
		tvRight.setOnClickListener(this);
		
		tbSpecial.setOnCheckedChangeListener(this);
		// The activity handles both toggles itself and tells them apart by view id in
		// onCheckedChanged.
		tbSell.setOnCheckedChangeListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void initData(Bundle savedInstanceState) {
		mLoad = ImageLoader.getInstance();
		mOption = ImageLoderUtil.getImageOptions();
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		
		// getExtras is used without a null check, so the caller must pass extras; a missing key
		// gives null strings, or 0 for pageIndex.
		pageIndex = bundle.getInt("pageIndex");
		id = bundle.getString("id");
		type = bundle.getString("type");
		shopId = bundle.getString("shopId");
		
		tvName.setText(bundle.getString("name", ""));
		String url = bundle.getString("image", "");
		mLoad.displayImage(url, ivImage, mOption);
		
		tvIntroduce.setText(Html.fromHtml(bundle.getString("exp", "")));
		
		etPrice.setText(bundle.getString("price", ""));

		etStock.setText(bundle.getString("count", "0"));
			
			
		// Throws NumberFormatException if type is null or not a number. Type 0 hides the price,
		// stock and special rows. Type 3 hides the special row and shows the unit row, defaulting
		// to "位". Types "1" and "2" keep every row as laid out.
		int mtype = Integer.parseInt(type);
		Log.i("test_i", "mtype   "+mtype);
		switch (mtype) {
		case 0:
			rlPrice.setVisibility(View.GONE);
			rlStock.setVisibility(View.GONE);
			rlSpecial.setVisibility(View.GONE);
			break;
        case 3:
        	rlSpecial.setVisibility(View.GONE);
        	rlUnits.setVisibility(View.VISIBLE);
			et_units.setText(bundle.getString("unit", "位"));
			break;
		default:
			break;
		}

		
		// Only "1" and "2" move the toggle. If its listener is already registered, a change here
		// fires onCheckedChanged. sell is then taken straight from sale, so an empty or unknown
		// value is sent as it came.
		String sale = bundle.getString("saleStates", "");
		if(!TextUtils.isEmpty(sale)){
			if(sale.equals("1")){
				tbSell.setChecked(true);
				tvSell.setText("销售中");
			}else if(sale.equals("2")){
				tbSell.setChecked(false);
				tvSell.setText("已下架");
			}
		}
		sell = sale;
		
		// Type "1" shows 普通菜 and "2" shows 特色菜; other types leave the special toggle as laid out.
		if(!TextUtils.isEmpty(type)){
			if(type.equals("1")){
				tbSpecial.setChecked(false);
				tvSpecial.setText("普通菜");
			}else if(type.equals("2")){
				tbSpecial.setChecked(true);
				tvSpecial.setText("特色菜");
			}
		}
	}



/**
 * Price and Count are the raw text of the edit boxes, Quantization is always "1", and Type and
 * SaleStates carry any toggle changes made since initData.
 */
public void updateMenu(){
	HttpParams httpParams = new HttpParams();
	httpParams.putParams("Id", id);
	httpParams.putParams("Price", etPrice.getText().toString());
	httpParams.putParams("Count", etStock.getText().toString());
	httpParams.putParams("Quantization", "1");
	httpParams.putParams("Type", type);
	httpParams.putParams("SaleStates", sell);
	httpParams.putParams("ShopId", shopId);
	// Only type 3 shows the unit field, so only its unit is sent.
	if ("3".equals(type)) {
		httpParams.putParams("Unit", et_units.getText().toString());
	}
	
	// On success only a toast is shown; on failure the error number and message are shown as they
	// came.
	request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_SHOP_UPDATEMENU , httpParams, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				Log.i("test_i", "data   "+data);
				MUtils.toast(context, "提交成功");
			}

			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				Log.i("test_i", "errorNo   "+errorNo+"   errorMsg   "+errorMsg);
				MUtils.toast(context, "errorNo   "+errorNo+"errorMsg   "+errorMsg);
		}

	});
}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_btn_left:
			finish();
			break;
		case R.id.tv_right_text:
			// setResult and finish run right after the request call rather than in its callbacks,
			// so the result code does not depend on the server's answer.
			updateMenu();
			Integer.parseInt(type);
			// For example, pageIndex 2 gives result code 83; an index outside 0 to 3 sets no
			// result.
			switch (pageIndex) {
			case 0:
				setResult(81);
				break;
			case 1:
				setResult(82);
				break;
			case 2:
				setResult(83);
				break;
			case 3:
				setResult(84);
				break;

			default:
				break;
			}
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		// Each branch updates the label and the field that updateMenu sends. Switching the special
		// toggle off sets type to "1", which also stops the Unit parameter from being sent.
		case R.id.tb_menu_edit_menusell_sell:
			if(isChecked){
				tvSell.setText("销售中");
				sell = "1";
			}else{
				tvSell.setText("已下架");
				sell = "2";
			}
			break;
		case R.id.tb_menu_edit_menuspecial_special:
			//1.普通，2.特色
			if(isChecked){
				tvSpecial.setText("特色菜");
				type = "2";
			}else{
				tvSpecial.setText("普通菜");
				type = "1";
			}
			break;

		default:
			break;
		}
	}

}
