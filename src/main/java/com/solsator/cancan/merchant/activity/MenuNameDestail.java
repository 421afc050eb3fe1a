/*
 * Lets a merchant pick one dinner type from a list fetched from the server, and returns the choice
 * to the calling screen. On start it keeps the id passed in under DINNER_ID and fetches the type
 * list. Each JSON entry i is shown in the i-th of sixteen fixed MenuType slots, and the entry
 * whose Id matches the kept id is marked as selected. Tapping a slot makes it the only selected
 * one and copies that entry's Id and Name into dinnerID and dinnerType. The done button posts the
 * id and, once the server reports it saved, returns both under result code 0. Back returns code 1
 * with no extras.
 */
package com.solsator.cancan.merchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.merchant.wiget.MenuType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MenuNameDestail extends BaseActivity implements OnClickListener{

	private ImageView back_img;
	private TextView  Menu_wancheng;


	/**
	 * Sixteen fixed slots; the hide loop in updateUI also counts to 16, so both must change
	 * together.
	 */
	private MenuType menuType_0;
	private MenuType menuType_1;
	private MenuType menuType_2;
	private MenuType menuType_3;
	private MenuType menuType_4;
	private MenuType menuType_5;
	private MenuType menuType_6;
	private MenuType menuType_7;
	private MenuType menuType_8;
	private MenuType menuType_9;
	private MenuType menuType_10;
	private MenuType menuType_11;
	private MenuType menuType_12;
	private MenuType menuType_13;
	private MenuType menuType_14;
	private MenuType menuType_15;

	/**
	 * Wraps the slots and is made invisible in setContentView until the type list first loads, so
	 * slots appear only once they have data.
	 */
	private LinearLayout ll_isShow;
	/**
	 * Raw list from the server, null until the first successful fetch; its index i lines up with
	 * arrayList index i.
	 */
	private JSONArray typeJosnArray;


	/**
	 * Slots in id order 0 to 15; a slot's position here is the index used into typeJosnArray, so
	 * the add order in initView must match.
	 */
	ArrayList<MenuType> arrayList = new ArrayList<MenuType>();
	/**
	 * Id of the selected type; it starts as the id passed in and is sent to the server as CuiId.
	 */
	private String dinnerID = "";
	/**
	 * Name of the selected type, set by a tap or by updateUI when the passed-in id is found, so a
	 * name is returned even if the user changes nothing.
	 */
	private String dinnerType = "";

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_img){
			closeActivity_exit();
		}else if(v.getId() == R.id.Menu_wancheng){
			// The result is set and the screen closes only once the server reports the change
			// as saved.
			setDinnerTypeToServer();
		}else{
			try {
				// Linear search for the tapped slot; its index picks the JSON entry, so a tap on
				// slot 3 reads typeJosnArray entry 3.
				for(int i=0;i<arrayList.size();i++){
					if(v.getId() == arrayList.get(i).getId()){
						// Clearing every slot first leaves at most one selected.
						clearAll();
						arrayList.get(i).setSelect(true);
						this.dinnerID = typeJosnArray.getJSONObject(i).getString("Id");
						this.dinnerType = typeJosnArray.getJSONObject(i).getString("Name");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private void closeActivity(){
		Intent data = new Intent();
		data.putExtra(Constants.DINNER_ID, this.dinnerID);
		data.putExtra(Constants.DINNER_TYPE, this.dinnerType);
		// Result code 0 carries the chosen id and name; closeActivity_exit uses 1 with no extras,
		// which is how the caller tells the two cases apart.
		setResult(0,data);
		finish();
	}

	private void closeActivity_exit(){
		Intent data = new Intent();
		setResult(1,data);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets result code 1 before the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity_exit();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void clearAll(){
		for(MenuType t: arrayList){
			t.setSelect(false);
		}
	}

	private void updateUI(){
		if(typeJosnArray == null)return;
		try {
			// Bounded by both lengths, so entries past the sixteenth are not displayed.
			for(int i=0;i<this.typeJosnArray.length() && i<arrayList.size();i++){
				if(this.typeJosnArray.getJSONObject(i).has("Code")){
					String code = this.typeJosnArray.getJSONObject(i).getString("Code");
					// Only the first two characters are used as the title: a Code of "ABCD" shows
					// as "AB", and shorter codes are kept whole.
					if(code.length()>2){
						code = code.substring(0, 2);
					}
					arrayList.get(i).SetTitle(code);
				}

				if(this.typeJosnArray.getJSONObject(i).has("Name")){
					String name = this.typeJosnArray.getJSONObject(i).getString("Name");
					arrayList.get(i).SetContent(name);
				}

				if(this.typeJosnArray.getJSONObject(i).has("Id")){
					String dinerID_t = this.typeJosnArray.getJSONObject(i).getString("Id");
					// Preselects the slot whose Id matches the passed-in id and records its name.
					if(this.dinnerID.equals(dinerID_t)){
						arrayList.get(i).setSelect(true);
						this.dinnerType = this.typeJosnArray.getJSONObject(i).getString("Name");
					}
				}
			}

			// Hides unused slots: with 5 entries, slots 5 to 15 are gone; with 16 or more entries
			// the loop does not run.
			for(int i = this.typeJosnArray.length() ; i< 16 ; i++){
				arrayList.get(i).setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void getAllDinnerTypeFromServer(){

		MUtils.showLoadDialog(this,R.string.load_text);
		HttpParams params = new HttpParams();
		request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_MANAGE_DINNER_TYPES, params, new HttpCallBackListener(){

			@Override
			public void requestSuccess(String data) {
				try {
					MUtils.dismissProgressDialog();
					ll_isShow.setVisibility(View.VISIBLE);
					// A parse failure here happens after the dialog is dismissed and the container
					// is shown, so the slots stay unfilled.
					typeJosnArray = new JSONArray(data);
					updateUI();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				// On failure the container stays invisible, so nothing can be picked, and a toast
				// is the only feedback.
				MUtils.dismissProgressDialog();
				Toast.makeText(MenuNameDestail.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				Log.i("test_i", "errorMsg   "+errorMsg);
			}});
	}

	public void setDinnerTypeToServer(){

		MUtils.showLoadDialog(this,R.string.load_text);
		HttpParams params = new HttpParams();
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		// Sends the current id: the tapped one, or the passed-in id if nothing was tapped.
		params.putParams("CuiId", this.dinnerID);

		request.doQuestByPostMethod(Constants.API_NAME_SET_RESTAURANT_MANAGE_DINNER_TYPE, params, new HttpCallBackListener(){

			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				closeActivity();
			}

			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				Log.i("test_i", "errorMsg   "+errorMsg);
				// An errorNo of "200" arriving through the failure path is treated as saved; any
				// other code only closes the dialog and leaves the screen open.
				if(errorNo.equals("200")){
					Toast.makeText(context, "您的修改已保存！", Toast.LENGTH_SHORT).show();
					closeActivity();
				}

			}});
	}

	@Override
	public void setContentView() {
		// The window feature has to be requested before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_name_destail);
		ll_isShow = (LinearLayout) findViewById(R.id.ll_isShow);
		ll_isShow.setVisibility(View.INVISIBLE );
	}

	@Override
	public void initView() {
		back_img = (ImageView)  findViewById(R.id.back_img);
		Menu_wancheng = ( TextView) findViewById(R.id.Menu_wancheng);
		back_img.setOnClickListener(this);
		Menu_wancheng.setOnClickListener(this);

		menuType_0 = (MenuType) findViewById(R.id.menuType_0);
		menuType_1 = (MenuType) findViewById(R.id.menuType_1);
		menuType_2 = (MenuType) findViewById(R.id.menuType_2);
		menuType_3 = (MenuType) findViewById(R.id.menuType_3);
		menuType_4 = (MenuType) findViewById(R.id.menuType_4);
		menuType_5 = (MenuType) findViewById(R.id.menuType_5);
		menuType_6 = (MenuType) findViewById(R.id.menuType_6);
		menuType_7 = (MenuType) findViewById(R.id.menuType_7);
		menuType_8 = (MenuType) findViewById(R.id.menuType_8);
		menuType_9 = (MenuType) findViewById(R.id.menuType_9);
		menuType_10 = (MenuType) findViewById(R.id.menuType_10);
		menuType_11 = (MenuType) findViewById(R.id.menuType_11);
		menuType_12 = (MenuType) findViewById(R.id.menuType_12);
		menuType_13 = (MenuType) findViewById(R.id.menuType_13);
		menuType_14 = (MenuType) findViewById(R.id.menuType_14);
		menuType_15 = (MenuType) findViewById(R.id.menuType_15);


		arrayList.add(menuType_0);
		arrayList.add(menuType_1);
		arrayList.add(menuType_2);
		arrayList.add(menuType_3);
		arrayList.add(menuType_4);
		arrayList.add(menuType_5);
		arrayList.add(menuType_6);
		arrayList.add(menuType_7);
		arrayList.add(menuType_8);
		arrayList.add(menuType_9);
		arrayList.add(menuType_10);
		arrayList.add(menuType_11);
		arrayList.add(menuType_12);
		arrayList.add(menuType_13);
		arrayList.add(menuType_14);
		arrayList.add(menuType_15);
		for(MenuType t : arrayList){
			t.setOnClickListener(this);
			t.setSelect(false);
		}

	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// updateUI compares slot ids against this kept id, so it must be set before the fetch
		// starts.
		this.dinnerID = bundle.getString(Constants.DINNER_ID);
		getAllDinnerTypeFromServer();
	}

}
