/*
 * Runs the merchant home screen. It parses the login JSON passed in the intent into the global
 * MyApp.merchantLoginInfo and shows the avatar and name. Each onStart posts that stored shop id to
 * the home API and fills in order counts and turnover. Taps open other merchant screens. The
 * scanner icon starts a QR capture; if the result is JSON with Type "Order" and an OrderNo, it is
 * posted to the scan-order API and the order detail page opens. savaData must run before
 * getMerchantData, because the request reads the shop id that savaData stores.
 */
package com.solsator.cancan.merchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.activity.BaseActivity;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.merchant.entity.MerchantHomeBean;
import com.solsator.cancan.merchant.entity.MerchantLoginBean;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	private ImageView iv_merchant_icon;
	private TextView tv_merchant_shopName;
	private ImageView iv_scanner;
	private TextView tv_order_4_recv, tv_order_4_eat;
	private TextView tv_amount_today, tv_amount_total;
	private LinearLayout ll_amount_today;
	private LinearLayout ll_amount_total;
	private LinearLayout ll_manager_classify;
	private LinearLayout ll_manager_order;
	private LinearLayout ll_manager_shop_remark;
	private LinearLayout ll_manager_shop;
	private LinearLayout ll_manager_menu;
	private LinearLayout ll_user_floor;
	private LinearLayout ll_main_2_meal;
	private LinearLayout ll_main_2_recv;

	private ImageLoader mLoad;
	private DisplayImageOptions mOptionIcon;

	@Override
	public void setContentView() {
		// Android requires window features to be requested before the content view is set, so this
		// call must stay ahead of the layout inflation below.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.merchant_activity_main);

		// The shared loader and the rounded-head options are used only by updateUi; user_icon is
		// the placeholder drawable the options are built with.
		mLoad = ImageLoader.getInstance();
		mOptionIcon = ImageLoderUtil
				.getHeadRoundedImageOptions(R.drawable.user_icon);

	}

	@Override
	public void initView() {
		iv_merchant_icon = (ImageView) findViewById(R.id.iv_merchant_icon);
		tv_merchant_shopName = (TextView) findViewById(R.id.tv_merchant_shopName);
		tv_order_4_recv = (TextView) findViewById(R.id.tv_order_4_recv);
		tv_order_4_eat = (TextView) findViewById(R.id.tv_order_4_eat);
		tv_amount_today = (TextView) findViewById(R.id.tv_amount_today);
		tv_amount_total = (TextView) findViewById(R.id.tv_amount_total);
		ll_amount_today = (LinearLayout) findViewById(R.id.ll_amount_today);
		ll_amount_total = (LinearLayout) findViewById(R.id.ll_amount_total);
		ll_manager_classify = (LinearLayout) findViewById(R.id.ll_manager_classify);
		ll_manager_order = (LinearLayout) findViewById(R.id.ll_manager_order);
		ll_manager_shop_remark = (LinearLayout) findViewById(R.id.ll_manager_shop_remark);
		ll_manager_shop = (LinearLayout) findViewById(R.id.ll_manager_shop);
		ll_manager_menu = (LinearLayout) findViewById(R.id.ll_manager_menu);
		ll_user_floor = (LinearLayout) findViewById(R.id.ll_user_floor);
		ll_main_2_meal = (LinearLayout) findViewById(R.id.ll_main_2_meal);
		ll_main_2_recv = (LinearLayout) findViewById(R.id.ll_main_2_recv);
		iv_scanner = (ImageView) findViewById(R.id.iv_scanner);
	}

	@Override
	public void initListener() {
		// All twelve tappable views share this activity as listener, so onClick tells them apart
		// by view id; the four number TextViews are display-only.
		iv_merchant_icon.setOnClickListener(this);
		ll_amount_today.setOnClickListener(this);
		ll_amount_total.setOnClickListener(this);
		ll_manager_classify.setOnClickListener(this);
		ll_manager_order.setOnClickListener(this);
		ll_manager_shop_remark.setOnClickListener(this);
		ll_manager_shop.setOnClickListener(this);
		ll_manager_menu.setOnClickListener(this);
		ll_user_floor.setOnClickListener(this);
		ll_main_2_meal.setOnClickListener(this);
		ll_main_2_recv.setOnClickListener(this);
		iv_scanner.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The login_info extra is a JSON string, and Gson maps its keys onto the public fields of
		// MerchantLoginBean.
		String mLoginInfo = getIntent().getStringExtra("login_info");
		Gson gson = new Gson();
		MerchantLoginBean merchantLoginBean = gson.fromJson(mLoginInfo,
				MerchantLoginBean.class);
		// Saving comes first so the global login info, including ShopId, is filled before any
		// later server request reads it.
		savaData(merchantLoginBean);

		updateUi(merchantLoginBean);

	}

	protected void onStart() {
		super.onStart();
		Log.e("SSS", "onStart...............................");
		// The home figures are fetched again on every start, so counts refresh after returning
		// from the order or income screens.
		getMerchantData();
	}

	private void getMerchantData() {
		HttpRequest request = new HttpRequest(this);
		HttpParams params = new HttpParams();
		// ShopId is read from the global login info that savaData filled from the login bean.
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		request.doQuestByPostMethod(Constants.API_NAME_MECHERANT_HOME, params,
				new HttpCallBackListener() {

					@Override
					public void requestSuccess(String data) {
						Log.e("LLL", "mechant-home:" + data);
						Gson gson = new Gson();
						MerchantHomeBean merchantHomeBean = gson.fromJson(data,
								MerchantHomeBean.class);
						// updateData replaces the TrueName shown by updateUi with the ShopName
						// returned by the server.
						updateData(merchantHomeBean);
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						Log.e("LLL", "mechant-home:" + errorNo + ","
								+ errorMsg);

					}
				});

	}

	protected void updateData(MerchantHomeBean merchantHomeBean) {
		tv_merchant_shopName.setText(merchantHomeBean.ShopName);
		// Prefixing with "" makes setText receive a string whatever the field type; an int passed
		// directly would be looked up as a string resource id.
		tv_order_4_recv.setText("" + merchantHomeBean.ToConfirmOrderCount);

		tv_order_4_eat.setText("" + merchantHomeBean.ToMealOrderCount);

		tv_amount_today.setText("" + merchantHomeBean.Turnover);

		tv_amount_total.setText("" + merchantHomeBean.TurnoverSum);

	}

	private void updateUi(MerchantLoginBean merchantLoginBean) {
		// 设置用户头像
		if (TextUtils.isEmpty(merchantLoginBean.PicImg)) {

			// A null or empty PicImg shows the bundled default icon instead of starting a load.
			iv_merchant_icon.setImageResource(R.drawable.user_icon);
		} else {
			mLoad.displayImage(merchantLoginBean.PicImg, iv_merchant_icon,
					mOptionIcon);
		}
		// An empty TrueName is shown as a blank label rather than the text "null".
		tv_merchant_shopName
				.setText(TextUtils.isEmpty(merchantLoginBean.TrueName) ? ""
						: merchantLoginBean.TrueName);
	}

	/**
	 * 将解析的数据保存到全局登录信息
	 * 
	 * @param merchantLoginBean
	 */
	private void savaData(MerchantLoginBean merchantLoginBean) {
		MyApp.merchantLoginInfo.setName(merchantLoginBean.TrueName);
		MyApp.merchantLoginInfo.setImgUrl(merchantLoginBean.PicImg);
		MyApp.merchantLoginInfo.setMerchanId(merchantLoginBean.Id);
		MyApp.merchantLoginInfo.setShopId(merchantLoginBean.ShopId);
		// Sex arrives as text and is stored as an int; a null or non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		int sex = Integer.parseInt(merchantLoginBean.Sex);
		MyApp.merchantLoginInfo.setSex(sex);
		MyApp.merchantLoginInfo.setNickname(merchantLoginBean.NickName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_user_floor:
			// Closing this screen returns to whichever activity launched it.
			finish();
			break;

		case R.id.iv_scanner:
			Intent intent = new Intent(this, CaptureActivity.class);
			// Request code 5000 is the value onActivityResult checks before reading the scan
			// result.
			this.startActivityForResult(intent, 5000);
			break;

		case R.id.ll_main_2_recv:
			startActivity(new Intent(this, MerchantOrder4Recv.class));
			break;

		case R.id.ll_main_2_meal:
			startActivity(new Intent(this, MerchantOrder4Eat.class));
			break;

		case R.id.ll_amount_today:
			// This toast says the feature is still under development; today's amount has no screen
			// of its own yet.
			Toast.makeText(this, "功能正在开发中", Toast.LENGTH_SHORT).show();
			break;
		case R.id.ll_amount_total:
			startActivity(new Intent(this, IncomeActivity.class));
			break;
		case R.id.ll_manager_classify:
			startActivity(new Intent(this, MerchantMenuClassifyActivity.class));
			break;
		case R.id.ll_manager_order:
			// This reuses the intent variable declared in the scanner case, since all cases share
			// one switch scope.
			intent = new Intent(this, MerchantOrderManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_manager_shop_remark:
			intent = new Intent(this, MerchantShopRemark.class);
			startActivity(intent);
			break;
		case R.id.ll_manager_shop:
			intent = new Intent(this, ShopManageActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_manager_menu:
			intent = new Intent(this, MenuActivity.class);
			startActivity(intent);
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 5000: 扫码请求码, 5001: 扫码结果码
		if (requestCode == 5000
				&& resultCode == 5001) {
			// The capture activity returns the scanned text in the "result" extra.
			String result = data.getStringExtra("result");
			// 解析result
			parseData(result);
		}
	}

	private void parseData(String result) {
		try {
			JSONObject jObj = new JSONObject(result);
			// For example, {"Type":"Order","OrderNo":"A1"} posts A1, while {"Type":"Shop"} shows
			// the scan-an-order toast. A missing Type key throws JSONException and reaches the
			// same toast through the catch.
			if ("Order".equals(jObj.get("Type"))) {
				final String OrderNo = jObj.getString("OrderNo");
				// getString throws if OrderNo is absent, which the catch handles; a present but
				// empty value shows the incomplete-data toast.
				if (TextUtils.isEmpty(OrderNo)) {
					Toast.makeText(this, "数据不完整", Toast.LENGTH_SHORT).show();
				} else {
					postData2Server(OrderNo);
				}
			} else {
				Toast.makeText(this, "请扫描参餐订单二维码", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(this, "请扫描参餐订单二维码", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	private void postData2Server(final String OrderNo) {
		// The loading dialog is dismissed in both callbacks, so every outcome clears it.
		MUtils.showLoadDialog(this, R.string.load_text);
		HttpRequest request = new HttpRequest(this);
		HttpParams params = new HttpParams();
		params.putParams("OrdNo", OrderNo);
		request.doQuestByPostMethod(Constants.API_NAME_MERCHANT_SCAN_ORDER,
				params, new HttpCallBackListener() {
					@Override
					public void requestSuccess(String data) {
						MUtils.dismissProgressDialog();
						// 跳转到订单详情
						Intent intent = new Intent(MainActivity.this,
								MerchantOrderDetailWebActivity.class);
						// The scanned order number is passed on so the detail page can load that
						// order.
						intent.putExtra("OrderNo", OrderNo);
						startActivity(intent);
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						MUtils.dismissProgressDialog();
						// An error number of "200" is handled like success and opens the same
						// detail page; any other code shows a save-failed toast.
						if ("200".equals(errorNo)) {
							// 跳转到订单详情
							Intent intent = new Intent(MainActivity.this,
									MerchantOrderDetailWebActivity.class);
							intent.putExtra("OrderNo", OrderNo);
							startActivity(intent);

						} else {
							Toast.makeText(MainActivity.this, "保存数据失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

}
