/*
 * Loads the current shop's details and shows its name, cuisine, story, address and business-hour
 * slots. initData creates the WorkTime store and, when the network flag allows, calls
 * getShopManageData, which POSTs the ShopId and fills the text views, dinnerID, work_time and one
 * TextView per slot added to linLay. Tapping rows 3 to 5 opens an edit screen for a result with
 * codes 1001 to 1003, passing the current value, and onActivityResult writes whatever comes back
 * into the matching view. A 1004 result carries time JSON that rebuilds work_time and its rows
 * through updateUIByWorkTime.
 */
package com.solsator.cancan.merchant.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.bean.WorkTime;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.merchant.entity.GetShopDetail;
import com.solsator.cancan.merchant.util.FormatUtil;
import com.solsator.cancan.merchant.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺管理
 */
public class ShopManageActivity extends com.solsator.cancan.client_side.activity.BaseActivity
		implements View.OnClickListener
{
	/**
	 * Reused for every child screen launch; it only holds the most recently built Intent.
	 */
	Intent intent;
	private ImageView back_img;
	
	private RelativeLayout shopmange_rel_2;
	private RelativeLayout shopmange_rel_3;
	private RelativeLayout shopmange_rel_4;
	private RelativeLayout shopmange_rel_5;
	private RelativeLayout shopmange_rel_6;
	
	private TextView shopname_edit;
	private TextView menuname_edit;
	private TextView merchat_adress_edit;
	private TextView merchat_edit;
	private LinearLayout linLay;
	
	/**
	 * Created in initData before any request, because both the success callback and
	 * onActivityResult write into it.
	 */
	private WorkTime work_time;
	
	private ProgressDialog loaddialog;
	/**
	 * Starts as the CuiId from the server, is passed to MenuNameDestail, and is replaced by the id
	 * that a 1001 result returns.
	 */
	private String dinnerID;
	private GetShopDetail mgetShopDetail;
	
	

	@Override
	public void onClick(View v)
	{
			switch (v.getId())
			{
			case R.id.back_img:
				finish();
				break;
			// Each request code here is matched by a branch in onActivityResult that copies the
			// returned value back into this screen.
			case R.id.shopmange_rel_3:
				intent = new Intent(this, MenuNameDestail.class);
				intent.putExtra(Constants.DINNER_ID, dinnerID);
				startActivityForResult(intent,1001);
				break;
			case R.id.shopmange_rel_4:
				intent = new Intent(this, MerChantDestail.class);
				// The text currently shown is passed on as the starting value for the edit screen.
				intent.putExtra(Constants.SHOP_DESCRIPTION, merchat_edit.getText().toString());
				startActivityForResult(intent, 1002);
				break;
			case R.id.shopmange_rel_5:
				intent = new Intent(this, MerChantAderss.class);
				intent.putExtra(Constants.SHOP_ADDRESS, merchat_adress_edit.getText().toString());
				startActivityForResult(intent, 1003);
				break;
			case R.id.shopmange_rel_6:
				Toast.makeText(this, "功能正在完善中...", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
	}
	
	public void getShopManageData()
	{
		MUtils.showLoadDialog(ShopManageActivity.this, R.string.load_text);
		HttpParams params = new HttpParams();
		// The shop is identified only by the logged-in merchant's ShopId; request is inherited
		// from the base activity.
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_MANAGE_DETAIL,
				params, new HttpCallBackListener()
				{
					@Override
					public void requestSuccess(String data)
					{
						MUtils.dismissProgressDialog();
						try
						{
							JSONObject shopDetail = new JSONObject(data);
							// Each text field has three outcomes: a missing key shows the 缺失
							// placeholder, a present but empty value clears the view, and anything
							// else is shown as is.
							if(shopDetail.has("Name")){
								String name = shopDetail.getString("Name");
								if(!TextUtils.isEmpty(name)){
									shopname_edit.setText(name);
								}else{
									shopname_edit.setText("");
								}
							}else{
								shopname_edit.setText("缺失");
							}
							// If CuiId is absent, dinnerID keeps its earlier value, which is null
							// on first load.
							if(shopDetail.has("CuiId")){
								dinnerID = shopDetail.getString("CuiId");
							}
							if(shopDetail.has("CuiName")){
								String dinnerTpe = shopDetail.getString("CuiName");
								if(!TextUtils.isEmpty(dinnerTpe)){
									menuname_edit.setText(dinnerTpe);
								}else{
									menuname_edit.setText("");
								}
							}else{
								menuname_edit.setText("缺失");
							}
							if(shopDetail.has("Story")){
								String stroy = shopDetail.getString("Story");
								if(!TextUtils.isEmpty(stroy)){
									merchat_edit.setText(stroy);
								}else{
									merchat_edit.setText("");
								}
							}else{
								merchat_edit.setText("缺失");
							}
							if(shopDetail.has("AddressDetail")){
								String address = shopDetail.getString("AddressDetail");
								if(!TextUtils.isEmpty(address)){
									merchat_adress_edit.setText(address);
								}else{
									merchat_adress_edit.setText("");
								}
							}else{
								merchat_adress_edit.setText("缺失");
							}
							// getJSONArray throws JSONException when BusinessHours is missing; the
							// catch below then ends parsing, and the text fields already filled
							// keep their values.
							JSONArray businessArray = shopDetail.getJSONArray("BusinessHours");
							int count = businessArray.length();
							// An empty array leaves work_time and the displayed slots unchanged;
							// work_time is cleared only when there is data to replace it with.
							if(count > 0){
								work_time.clear();
								for(int i = 0;i < count;i++){
									// Each slot object must carry BeginTime, EndTime and Id;
									// getString throws JSONException for any missing key, which
									// ends the loop and keeps the slots built before it.
									String beginTime = businessArray.getJSONObject(i).getString("BeginTime");
									// BeginTime and EndTime arrive as integer minute counts. A
									// non-numeric value throws NumberFormatException, which is
									// caught below.
									beginTime = FormatUtil.minToTime(Integer.parseInt(beginTime));
									String endTime = businessArray.getJSONObject(i).getString("EndTime");
									endTime = FormatUtil.minToTime(Integer.parseInt(endTime));
									String id = businessArray.getJSONObject(i).getString("Id");
									// A slot is added before the setters run because setBeginTime,
									// setEndTime and setId address position i, which must line up
									// with the array index after the clear.
									work_time.addTimeItem();
									
									work_time.setBeginTime(i, beginTime);
									work_time.setEndTime(i, endTime);
									work_time.setId(i, id);
									TextView time = new TextView(ShopManageActivity.this);
									
									// The placeholder appears only when both times are empty; for
									// i = 0 the label otherwise reads 时间段1(begin-end), numbered
									// from 1.
									if(TextUtils.isEmpty(beginTime) && TextUtils.isEmpty(endTime)){
										time.setText("缺失");
									}else{
										time.setText("时间段" + (i + 1) + "("+beginTime + "-" + endTime + ")");
									}
									time.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
									
									ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT);
									time.setLayoutParams(params);
									linLay.addView(time);
								}
							}
						} catch (JSONException e)
						{
							// Either exception stops parsing midway; views and slots filled before
							// the failing entry stay on screen.
							e.printStackTrace();
						} catch (NumberFormatException e)
						{
							e.printStackTrace();
						}
					}
					
					@Override
					public void requestFailed(String errorNo, String errorMsg)
					{
						MUtils.dismissProgressDialog();
						Log.i("test_i", "errorMsg   " + errorMsg);
						Toast.makeText(ShopManageActivity.this, "获取店铺信息失败", Toast.LENGTH_SHORT).show();
						// A failed load shows a toast and closes the screen instead of showing
						// empty fields.
						finish();
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{// 接收Activity结果
		super.onActivityResult(requestCode, resultCode, data);
		// The child screens report their edits with result code 0, the value of
		// Activity.RESULT_CANCELED, plus a data Intent; a result that arrives without data is
		// ignored.
		if (resultCode == 0 && data != null)
		{
			if(requestCode == 1001){
				this.dinnerID = data.getStringExtra(Constants.DINNER_ID);
				String menuType = data.getStringExtra(Constants.DINNER_TYPE);
				// Null or empty returned values become an empty string instead of the missing-key
				// placeholder.
				menuname_edit.setText(TextUtils.isEmpty(menuType)?"":menuType);
			}else if(requestCode == 1002){
				String shopDescription = data.getStringExtra(Constants.SHOP_DESCRIPTION);
				merchat_edit.setText(TextUtils.isEmpty(shopDescription)?"":shopDescription);
			}else if(requestCode == 1003){
				String address = data.getStringExtra(Constants.SHOP_ADDRESS);
				merchat_adress_edit.setText(TextUtils.isEmpty(address)?"":address);
			}else if(requestCode == 1004){
				String jsonTime = data.getStringExtra(Constants.TIME_JASON);
				// The returned JSON replaces the contents of work_time, and the rows are then
				// rebuilt from it.
				work_time.getWorkTimeContent(jsonTime);
				updateUIByWorkTime();
			}
		}
	}
	
	/**
	 * Rebuilds the slot rows from work_time alone: it removes every row first, then adds one per
	 * slot with the same placeholder rule and 时间段 numbering as the load path.
	 */
	private void updateUIByWorkTime()
	{
		linLay.removeAllViews();
		int count = work_time.getCount();
		for(int i = 0;i < count;i++){
			String beginTime = work_time.getBeginTime(i);
			String endTime = work_time.getEndTime(i);
			TextView time = new TextView(ShopManageActivity.this);
			if(TextUtils.isEmpty(beginTime) && TextUtils.isEmpty(endTime)){
				time.setText("缺失");
			}else{
				time.setText("时间段" + (i + 1) + "(" + beginTime + "-" + endTime +")");
			}
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			time.setLayoutParams(params);
			linLay.addView(time);
		}
	}

	@Override
	public void setContentView()
	{
		// The title bar has to be removed before setContentView, because Android rejects window
		// features requested after content is added.
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.shopmanage_main);
	}
	
	@Override
	public void initView()
	{
		// linLay is the container the business-hour TextViews are added to; its own layout holds
		// no slot rows.
		linLay = (LinearLayout) findViewById(R.id.merchat_time_edit);
		
		back_img = (ImageView) findViewById(R.id.back_img);

		shopmange_rel_2 = (RelativeLayout) findViewById(R.id.shopmange_rel_2);
		shopmange_rel_3 = (RelativeLayout) findViewById(R.id.shopmange_rel_3);
		shopmange_rel_4 = (RelativeLayout) findViewById(R.id.shopmange_rel_4);
		shopmange_rel_5 = (RelativeLayout) findViewById(R.id.shopmange_rel_5);
		shopmange_rel_6 = (RelativeLayout) findViewById(R.id.shopmange_rel_6);

		shopname_edit = (TextView) findViewById(R.id.shopname_edit);
		menuname_edit = (TextView) findViewById(R.id.menuname_edit);
		merchat_edit = (TextView) findViewById(R.id.merchat_edit);
		merchat_adress_edit = (TextView) findViewById(R.id.merchat_adress_edit);

		back_img.setOnClickListener(this);

		shopmange_rel_2.setOnClickListener(this);
		shopmange_rel_3.setOnClickListener(this);
		shopmange_rel_4.setOnClickListener(this);
		shopmange_rel_5.setOnClickListener(this);
		shopmange_rel_6.setOnClickListener(this);
		
	}

	@Override
	public void initListener()
	{
	}

	@Override
	public void initData(Bundle savedInstanceState)
	{
		work_time = new WorkTime(); 
		// With the app-wide network flag off, only a toast is shown and no request is sent, so
		// every field stays as the layout defines it.
		if(!MyApp.isNetAvailable){
			Utils.showToast(ShopManageActivity.this, R.string.msg_request_error);
		}else{
			// This ProgressDialog is dismissed right after getShopManageData returns; the dialog
			// that stays up during the request is the one MUtils shows inside that method, which
			// the callbacks close.
			loaddialog=new ProgressDialog(this);
			loaddialog.show();
			getShopManageData();
			if (loaddialog != null && loaddialog.isShowing())
			{
				loaddialog.dismiss();
			}
		}
	}
	
}
