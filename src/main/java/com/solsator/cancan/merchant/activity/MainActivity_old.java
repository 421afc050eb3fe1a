/*
 * Shows the merchant home screen. On each resume it checks the network flag, posts the saved
 * mobile number and device channel id to the merchant-info API, and routes on the reply. An empty
 * reply, or a failure coded "200", sends the user to the second registration guide step. A
 * RegisterState of 2 or 3 opens the guide result screen. State 1 fills the shared
 * MyApp.merchantLoginInfo and then fetches today's order counters and the shop's name and
 * operating status. A broadcast receiver, registered in initView and released in onDestroy, lets
 * other code push new merchant JSON or force a reload.
 */
package com.solsator.cancan.merchant.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.utils.UserLoginInfoShared;
import com.solsator.cancan.merchant.entity.MerchantLogin;
import com.solsator.cancan.merchant.util.Utils;
import com.solsator.cancan.merchant.wiget.RoundImageViewByXfermode;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity_old extends com.solsator.cancan.client_side.activity.BaseActivity implements View.OnClickListener {
	private TelephonyManager tm = null;
	/**
	 * Reused by onClick for each navigation and overwritten on every tile tap.
	 */
	private Intent intent = null;
	private IntentFilter filter = null;
	/**
	 * Created and registered in initView; onDestroy unregisters this same instance, so the two
	 * calls must stay paired.
	 */
	private MerchantInfoReceiver receiver = null;
    private ScrollView mscrollview;
    private RoundImageViewByXfermode user_imge;
    private TextView user_text,user_state;
    private LinearLayout today_order_layout_1,today_order_layout_2,today_order_layout_3,order_layout,assess_layout,shop_layout,menu_layout,ll_switch_user;
    /**
     * Filled by updateUI from OngoingOrderCount, CheckOrderCount, BookOrderCount, Turnover and
     * TurnoverSum, in that order of fields.
     */
    private TextView today_order_number,today_order_number_2,
    today_order_number_3,
    today_trunover_number,
    today_trunover_number_2;
    private TextView order_mesg,assess_mesg;
    private MerchantLogin mlDetail;

    private ProgressDialog loaddialog;
    
    /**
     * Obtained in setContentView together with the rounded avatar options; updateMerchantUI uses
     * it to draw the merchant picture.
     */
    private ImageLoader mLoad;
	private DisplayImageOptions mOptionIcon;
    
    
    
	    @Override
	protected void onResume() {
		super.onResume();
		load();
	}
    @Override
    public void onDestroy() {
    	super.onDestroy();

    	unregisterReceiver(receiver);
    }
    /**
     * Without a network the activity closes after an error toast. Otherwise it shows a progress
     * dialog and starts the merchant-info request, whose reply arrives later through the callbacks
     * in getMerchantInfoFromServer.
     */
    private void load(){
    	if(!MyApp.isNetAvailable)
    	{
    		Utils.showToast(this, R.string.msg_request_error);
    		finish();
    	}else
    	{
    		loaddialog = new ProgressDialog(this);
        	loaddialog.show();
            getMerchantInfoFromServer();
    		if (loaddialog != null && loaddialog.isShowing()) {
                loaddialog.dismiss();
            }
    	}	
    }
    
	@Override
	public void onClick(View v) {
		// Both today-order tiles open TodayOrderActivity and differ only in the Index extra: 0 for
		// the first tile and 1 for the second. The third tile opens reservations instead, and the
		// switch-user row just closes this screen.
		switch (v.getId()) {
		 
		case R.id.user_imge:
			startActivity(new Intent(this, MerchantSetting.class));
			break;
		case R.id.today_order_layout_1:
			intent = new Intent(this, TodayOrderActivity.class);
			intent.putExtra("Index", 0);
			startActivity(intent);
			break;
		case R.id.today_order_layout_2:
			intent = new Intent(this, TodayOrderActivity.class);
			intent.putExtra("Index",1);
			startActivity(intent);
			break;	
		case R.id.today_order_layout_3:
			intent = new Intent(this, ReservationActivity.class);
			startActivity(intent);
			break;
		case R.id.order_layout:
			intent = new Intent(this, OrderActivity.class);
			startActivity(intent);
			break;
		case R.id.assess_layout:
			intent = new Intent(this, AssessActivity.class);
			startActivity(intent);
			break;
		case R.id.shop_layout:
			intent = new Intent(this, ShopManageActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_layout:
			intent = new Intent(this, MenuActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_switch_user:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Copies the saved login mobile into the shared merchant info before building the request,
	 * because MobileNo is read back from there. The channel id is sent as both DeviceToken and
	 * DeviceBuildId, and DeviceType is fixed at 2. Any exception while preparing the request is
	 * printed, and the screen stays open.
	 */
	public void getMerchantInfoFromServer() {
		try {
			clientsideLoingInfo = UserLoginInfoShared.getUserInfo(context);
			MyApp.merchantLoginInfo.setPhone(clientsideLoingInfo.getMobile());
			MUtils.showLoadDialog(this,R.string.load_text);
			HttpParams params = new HttpParams();
			params.putParams("MobileNo", MyApp.merchantLoginInfo.getPhone());
			params.putParams("DeviceToken", MyApp.merchantLoginInfo.getChannelId());
			params.putParams("DeviceBuildId", MyApp.merchantLoginInfo.getChannelId());
			params.putParams("DeviceType", 2);
			request.doQuestByPostMethod(Constants.API_NAME_GET_MERCHANT_INFO,	params, new HttpCallBackListener() {
				@Override
				public void requestSuccess(String data) {
					MUtils.dismissProgressDialog();
					merchantGuide2(data);
				}

				@Override
				public void requestFailed(String errorNo, String errorMsg) {
					MUtils.dismissProgressDialog();
					Log.e("MainActivity", "errorNo:" + errorNo + ",errorMsg"+ errorMsg);
					// Error code "200" is treated as having no merchant record yet, so
					// merchantGuide2(null) leads to the registration guide. Any other error closes
					// the screen.
					if("200".equals(errorNo)){
						merchantGuide2(null);
					}else{
						finish();
					}
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Listens for Constants.MERCHANT_INFO_MSG. The int extra "type" picks the action and defaults
	 * to 0 when it is absent.
	 */
	public class MerchantInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.e("--------  -*****************  ------");
			String action = intent.getAction();
			if (Constants.MERCHANT_INFO_MSG.equals(action)) {
				int type = intent.getIntExtra("type", 0);

				switch (type) {
				// Type 0 carries merchant JSON: the fields are stored, the registration state is
				// routed, and the shop counters are requested, in that order.
				case 0:
					String jsonStr = intent
							.getStringExtra(Constants.MERCHANT_INFO_JSON);
					updateMerchantUI(jsonStr);
					merchantGuide(jsonStr);
					getShopInfoFromServer();
					break;
				// Type 1 reruns the full network check and merchant-info request.
				case 1:
					load();
					break;

				default:
					break;
				}

			}
		}
	}

	/**
	 * Copies merchant fields from the JSON into MyApp.merchantLoginInfo. A missing name or
	 * nickname becomes a single space; a missing picture, Id or ShopId becomes an empty string; a
	 * missing Sex leaves the previous value. On invalid JSON the exception is printed and nothing
	 * after the failing point is stored.
	 */
	public void updateMerchantUI(String jsonStr) {
		try {
			JSONObject jsonContent;
			jsonContent = new JSONObject(jsonStr);
            if(jsonContent.has("TrueName")){
            	MyApp.merchantLoginInfo.setName(jsonContent.getString("TrueName"));
			}else{
				MyApp.merchantLoginInfo.setName(" ");
			}
			if( jsonContent.has("PicImg")){
				MyApp.merchantLoginInfo.setImgUrl(jsonContent.getString("PicImg"));
				// The avatar is redrawn in both branches; with no PicImg, the empty URL is passed
				// to the loader.
				mLoad.displayImage(MyApp.merchantLoginInfo.getImgUrl(), user_imge, mOptionIcon);		
			}else{
				MyApp.merchantLoginInfo.setImgUrl("");
				mLoad.displayImage(MyApp.merchantLoginInfo.getImgUrl(), user_imge, mOptionIcon);
			}
           
           // The ShopId stored here is what getShopInfoFromServer and getShopDetail send, so this
           // must run before either request.
           if( jsonContent.has("Id")){
        	   MyApp.merchantLoginInfo.setMerchanId(jsonContent.getString("Id"));
			}else{
				 MyApp.merchantLoginInfo.setMerchanId("");
			}
   
           if(jsonContent.has("ShopId")){
        	   MyApp.merchantLoginInfo.setShopId(jsonContent.getString("ShopId"));
			}else{
				MyApp.merchantLoginInfo.setShopId("");
			}
          
           if( jsonContent.has("Sex")){
				int sex = jsonContent.getInt("Sex");
				MyApp.merchantLoginInfo.setSex(sex);
			}

			if(jsonContent.has("NickName")){
				MyApp.merchantLoginInfo.setNickname(jsonContent.getString("NickName"));
			}else{
				MyApp.merchantLoginInfo.setNickname(" ");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 获取当前商户餐馆信息 */
	public void getShopInfoFromServer() {
		// Posts the stored ShopId. A successful reply is parsed and handed to updateUI; a failure
		// only shows a short error toast.
		HttpParams params = new HttpParams();
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_INFO, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(data);
					updateUI(jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				Toast.makeText(context, getResources().getString(R.string.msg_request_error), Toast.LENGTH_SHORT).show();
			}
		});
	}


	private void updateUI(JSONObject jsonObj) {
		// A null object is ignored, and each counter changes only when its key is present, so
		// absent keys keep the previous text.
		if (jsonObj != null) {
			try {
				if(jsonObj.has("OngoingOrderCount"))
				today_order_number.setText(jsonObj.getString("OngoingOrderCount"));
				if(jsonObj.has("CheckOrderCount"))
				today_order_number_2.setText(jsonObj.getString("CheckOrderCount"));
				if(jsonObj.has("BookOrderCount"))
				today_order_number_3.setText(jsonObj.getString("BookOrderCount"));
				if(jsonObj.has("Turnover"))
				today_trunover_number.setText(jsonObj.getString("Turnover"));
				if(jsonObj.has("TurnoverSum"))
				today_trunover_number_2.setText(jsonObj.getString("TurnoverSum"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void setContentView() {
		// The title feature is requested before setContentView, which is the order Android
		// requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mLoad = ImageLoader.getInstance();
		mOptionIcon = ImageLoderUtil.getHeadRoundedImageOptions();
		 // The thread policy only logs disk and other violations. The VM policy also ends the
		 // process on a leaked SQLite or closable object.
		 StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
         .detectDiskReads()
         .detectDiskWrites()
         .detectAll()
         .penaltyLog()
         .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());
	}

	@Override
	public void initView() {
		mscrollview = (ScrollView)findViewById(R.id.mscrollview);
		mscrollview.setVerticalScrollBarEnabled(false);
		user_imge = (RoundImageViewByXfermode)findViewById(R.id.user_imge);
		user_text = (TextView)findViewById(R.id.user_text);
		user_state = (TextView)findViewById(R.id.user_state);
		today_order_layout_1 = (LinearLayout)findViewById(R.id.today_order_layout_1);
		today_order_layout_2 = (LinearLayout)findViewById(R.id.today_order_layout_2);
		today_order_layout_3 = (LinearLayout)findViewById(R.id.today_order_layout_3);
		today_order_number = (TextView)findViewById(R.id.today_order_number);
		today_order_number_2 = (TextView)findViewById(R.id.today_order_number_2);
		today_order_number_3 = (TextView)findViewById(R.id.today_order_number_3);
		today_trunover_number = (TextView)findViewById(R.id.today_trunover_number);
		today_trunover_number_2 = (TextView)findViewById(R.id.today_trunover_number_2);
		order_layout = (LinearLayout)findViewById(R.id.order_layout);
		assess_layout = (LinearLayout)findViewById(R.id.assess_layout);
		shop_layout = (LinearLayout)findViewById(R.id.shop_layout);
		menu_layout = (LinearLayout)findViewById(R.id.menu_layout);
		order_mesg = (TextView)findViewById(R.id.order_mesg);
		assess_mesg = (TextView)findViewById(R.id.assess_mesg);
	    ll_switch_user = (LinearLayout)findViewById(R.id.ll_switch_user);
	    
	    today_order_layout_1.setOnClickListener(this);
	    today_order_layout_2.setOnClickListener(this);
		today_order_layout_3.setOnClickListener(this);
		order_layout.setOnClickListener(this);
		assess_layout.setOnClickListener(this);
		shop_layout.setOnClickListener(this);
		menu_layout.setOnClickListener(this);
		ll_switch_user.setOnClickListener(this);
		user_imge.setOnClickListener(this);
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Registering here, with the matching unregister in onDestroy, means broadcasts are
		// handled for the whole life of the activity, including while it is paused.
		filter = new IntentFilter();
		receiver = new MerchantInfoReceiver();
		filter.addAction(Constants.MERCHANT_INFO_MSG);

		registerReceiver(receiver, filter);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}
	/**
	 * A reply that is empty or the literal text "null" means there is no merchant record. In that
	 * case the user is sent to MerchantGuideStepTwo and this screen closes; any other reply is
	 * routed by registration state.
	 */
	private void merchantGuide2(String data) {
		if("null".equals(data) || TextUtils.isEmpty(data)){
			startActivity(new Intent(this,MerchantGuideStepTwo.class));
			finish();
			return;
		}
		merchantGuide(data);
	}
	/**
	 * Routes by RegisterState, parsed from its string form. 1 fills the UI and requests the
	 * counters and shop detail. 2 and 3 open MerchantGuideResult with that state, and 3 also adds
	 * a fixed refusal reason. Any other number shows a status toast and closes. A missing or empty
	 * RegisterState, or bad JSON, also closes the screen.
	 */
	private void merchantGuide(String jsonStr) {
		try {
			JSONObject jsonObject=new JSONObject(jsonStr);
			if(jsonObject.has("RegisterState")&&!TextUtils.isEmpty(jsonObject.getString("RegisterState"))){
				int registerState=Integer.parseInt(jsonObject.getString("RegisterState"));
				switch (registerState) {
				case 1:
					updateMerchantUI(jsonStr);
					getShopInfoFromServer();
					getShopDetail();
					break;
				case 2:
					Intent intent3=new Intent(this,MerchantGuideResult.class);
					intent3.putExtra("registerState",2);
					startActivity(intent3);
					finish();
					break;
				case 3:
					Intent intent4=new Intent(this,MerchantGuideResult.class);
					intent4.putExtra("registerState",3);
					intent4.putExtra("refuseReason","期待下次合作");
					startActivity(intent4);
					finish();
					break;
					default:
						Toast.makeText(this, "商户状态异常", Toast.LENGTH_SHORT).show();
						finish();
						break;
				}
			}else{
				Toast.makeText(this, "服务器状态异常", Toast.LENGTH_SHORT).show();
				finish();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			finish();
		}
	}

	// 获取餐馆详情
		private void getShopDetail() {
			// Fills the header name and status line from the shop detail, using empty text for
			// missing keys. The badge uses the default rounded background only when
			// OperationStatusText equals "营", and the yellow one otherwise. If that key is
			// missing, getString throws; the exception is printed and the badge keeps its previous
			// background.
			MUtils.showLoadDialog(this, R.string.load_text);
			HttpParams params = new HttpParams();
			MyApp.getInstance();
			params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
			request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_MANAGE_DETAIL,params,new HttpCallBackListener() {

				@Override
				public void requestSuccess(String data) {
					MUtils.dismissProgressDialog();
					try {
						JSONObject jsonObj = new JSONObject(data);
						user_text.setText(jsonObj.has("Name") ? jsonObj.getString("Name") : "");
						user_state.setText(jsonObj.has("OperationStatusTextDetail") ? jsonObj.getString("OperationStatusTextDetail"): "");
						if ("营".equals(jsonObj.getString("OperationStatusText"))) {
							user_state.setBackgroundResource(R.drawable.shape_rect_radio);
						} else {
							user_state.setBackgroundResource(R.drawable.shape_rect_radio_yellow);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void requestFailed(String errorNo, String errorMsg) {
					MUtils.dismissProgressDialog();
					
					
				}

			});

		}

}
