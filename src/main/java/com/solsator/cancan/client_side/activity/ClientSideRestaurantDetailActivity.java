/*
 * Shows one shop's detail page and lets a signed-in user build and place a meal order from it.
 * getDetailData and getCommentData load the shop and its reviews over HTTP, and setData turns the
 * package, special and normal menus into rows. Each row's add and decrease buttons go through
 * MyClick, which writes into the shared map of ordered items; the cart badge, total, popup list
 * and order request are all derived from that map. After reservationMenu saves an order, the
 * server response is kept in obj, mHandler polls the order state every 20 seconds while OrderStep
 * shows a 45-second waiting overlay, and push messages handled by MyReceiver can switch the order
 * bar to accepted or rejected at any time. Static fields carry the chosen date, time and slot list
 * beyond this instance.
 */
package com.solsator.cancan.client_side.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.adapter.ClientSideNewCalendarAdapter;
import com.solsator.cancan.client_side.adapter.ListItem;
import com.solsator.cancan.client_side.adapter.ListItemObjAdapter;
import com.solsator.cancan.client_side.domain.ClientSideBusinessHoursInfo;
import com.solsator.cancan.client_side.domain.ClientSideEvaluationListInfo;
import com.solsator.cancan.client_side.domain.ClientSideMenusInfo;
import com.solsator.cancan.client_side.domain.ClientSideOrderMenuInfo;
import com.solsator.cancan.client_side.domain.ClientSideRestaurantDetailInfo;
import com.solsator.cancan.client_side.domain.ClientSideSaveOrderInfo;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.AnimUtils;
import com.solsator.cancan.client_side.utils.ChosePicDialog;
import com.solsator.cancan.client_side.utils.CommonUtils;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.DensityUtil;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.LogUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.utils.UserLoginInfoShared;
import com.solsator.cancan.client_side.view.AutoScrollViewPager;
import com.solsator.cancan.client_side.view.CustomViewPager;
import com.solsator.cancan.client_side.view.MyListView;
import com.solsator.cancan.merchant.util.FormatUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as touch listener for the retreat-rule row, so its parent cannot steal the gesture, and as
 * page listener for the calendar pager, so the month label follows the page; clicks arrive through
 * onClick, registered in initListener.
 */
public class ClientSideRestaurantDetailActivity extends BaseActivity implements View.OnTouchListener,ViewPager.OnPageChangeListener{
	/**
	 * Tag put on the normal-menu container so cart-side clicks can tell it apart from package
	 * rows, whose tags are menu ids.
	 */
	private String TAG = "normal_menu_listview";
	private String SPECIA_TAG = "special_menu_viewpager";
	private MyReceiver myReceiver;
	private ClientSideRestaurantDetailInfo info;
	private DisplayImageOptions mOptionIcon;
	private ImageLoader mLoad;
	private DisplayImageOptions mOption;
	
	/**
	 * Set by setData when the shop has package menus; then the special-menu pages hide their
	 * ordering controls and no normal-menu list is built.
	 */
	private boolean isPackage = false;
	private PopupWindow popupWindow;
	/**
	 * Local favourite state; onClick flips it before the server answers, and isCollectRestaurant
	 * restores it if the request fails.
	 */
	private boolean isCollect;
	private String shopId;
	@ViewInject(R.id.tv_header_title)private TextView tv_header_title;
	@ViewInject(R.id.iv_header_back)private ImageView ivBack;
	@ViewInject(R.id.iv_restaurant_edtail_collect)private ImageView ivCollect;
	@ViewInject(R.id.iv_restaurant_detail_picimg)private ImageView ivPicimg;
	@ViewInject(R.id.tv_restaurant_detail_name)private TextView tvName;
	@ViewInject(R.id.tv_restaurant_detail_businesshours0)private TextView tvBusinessshours0;
	@ViewInject(R.id.tv_restaurant_detail_businesshours1)private TextView tvBusinessshours1;
	@ViewInject(R.id.tv_restaurant_detail_businesshours2)private TextView tvBusinessshours2;
	@ViewInject(R.id.tv_restaurant_detail_address)private TextView tvAddress;
	@ViewInject(R.id.tv_restaurant_cook_name)private TextView tvCookName;
	@ViewInject(R.id.tv_restaurant_cook_home)private TextView tvCookerHome;
	@ViewInject(R.id.tv_restaurant_detail_Story)private TextView tvStory;
	
	@ViewInject(R.id.rl_restaurant_detail_RetreatRule)private RelativeLayout rlRetreatRule;
	@ViewInject(R.id.rl_restaurant_detail_comment)private RelativeLayout rlComment;
	@ViewInject(R.id.rl_comment)private RelativeLayout rlListComment;
	@ViewInject(R.id.view_comment_line_2)private View viewline;
	/**
	 * Static so the cart badge can be reached without an instance; it holds the view injected by
	 * the latest instance.
	 */
	@ViewInject(R.id.tv_gouwuche_num)public static TextView tvGouwucheNum;
	@ViewInject(R.id.iv_restaurant_detail_comment_icon)private ImageView ivCommentIcon;
	@ViewInject(R.id.tv_restaurant_detail_comment_name)private TextView tvCommentName;
	@ViewInject(R.id.tv_restaurant_detail_comment_time)private TextView tvCommentTime;
	@ViewInject(R.id.tv_restaurant_detail_comment_content)private TextView tvCommentContent;
	@ViewInject(R.id.tv_restaurant_detail_comment_num)private TextView tvCommentNum;
	
	@ViewInject(R.id.ll_restaurant_detail_viewpage)private LinearLayout llViewpager;
	@ViewInject(R.id.ll_restaurant_detail_point)private LinearLayout llPoint;
	@ViewInject(R.id.ll_specialMenu_point)private TextView menuPoint;//特色菜单小圆点
	@ViewInject(R.id.ll_order)private RelativeLayout llOrder;
	@ViewInject(R.id.tv_restaurant_detail_OperationStatusText)private TextView tvOperationStatusText;
	@ViewInject(R.id.vp_restaurant_detail_specialmenus)private CustomViewPager specialVp;
	@ViewInject(R.id.ll_restaurant_detail_menus)private LinearLayout llMenus;
	@ViewInject(R.id.tv_restaurant_detail_Capacity)private TextView tvCapacity;
	
	@ViewInject(R.id.vp_restaurant_detail_calendar)private ViewPager vpCalendar;
	@ViewInject(R.id.tv_restaurant_detail_calendar_mouth)private TextView tvMouth;
	@ViewInject(R.id.tv_appointment_tiem)public static TextView tvEatTime;//就餐时间
	@ViewInject(R.id.tv_appointment_mouth)public static TextView tvDate;//就餐日期
	@ViewInject(R.id.iv_gouwuche)private ImageView ivGouwuche;
	@ViewInject(R.id.tv_detail_order_money)private TextView tvMoney;
	@ViewInject(R.id.tv_detail_order_reservation)private Button btnReservation;
	@ViewInject(R.id.btn_detail_order_pay)private Button btnPay;
	@ViewInject(R.id.btn_detail_order_ok)private Button btnOk;
	@ViewInject(R.id.btn_detail_order_ok_judan)private Button btnJuDanOk;
	@ViewInject(R.id.btn_detail_order_cancle)private Button btnCancle;
	
	/**
	 * JSON returned by the save-order request; read later for OrderNo when polling, cancelling and
	 * opening the detail, and for CouponCount when paying. It stays null until an order has been
	 * saved.
	 */
	private String obj;
	private String retreatRule;
	/**
	 * Chosen dining date and time, static; reservationMenu requires both to be non-empty and
	 * clears them after a successful save.
	 */
	public static String selectDate="";
	public static String selectTime="";
	/**
	 * Bookable time slots built by getDetailData with an empty first entry; because the list is
	 * static and shared, it is cleared before each rebuild.
	 */
	public static ArrayList<String> items = new ArrayList<String>();
	/**
	 * Snapshot of the cart shown in the popup; it is rebuilt from map whenever the cart icon is
	 * tapped, and cart-side MyClick removes rows from it by position.
	 */
	List<ClientSideOrderMenuInfo> OrderDetailList= new ArrayList<ClientSideOrderMenuInfo>();
	/**
	 * Scratch list refilled from map each time the totals are recomputed.
	 */
	List<ClientSideOrderMenuInfo> mapList = new ArrayList<ClientSideOrderMenuInfo>();
	/**
	 * Cart contents keyed by menu id. Each add or decrease replaces the entry, or removes it when
	 * the count reaches zero or falls below a package's minimum, and everything shown about the
	 * cart is computed from it.
	 */
	private   Map<String, ClientSideOrderMenuInfo> map = new HashMap<String, ClientSideOrderMenuInfo>();
	private OnMyPageChangeListener onMyPageListener=new OnMyPageChangeListener();
	private ListItemObjAdapter<ClientSideOrderMenuInfo> adapter;
	private ListView lvPopu;
	/**
	 * The reply-name view of the first review and its prefix text. The view is kept so that
	 * whichever of the detail and review responses arrives second still shows the shop owner's
	 * name before the reply.
	 */
	private TextView tv_remarkName=null;
	private String remarkName="回复:";
	/**
	 * Rejection reason from the last order-state query, displayed by orderVisible(2).
	 */
	private String closeReason="";
	public static  boolean isFlag = false;
			
	@Override
	public void setContentView() {
		setContentView(R.layout.client_activity_restaurant_detail);
		isFlag = true;
		// initMyView must run here, after the layout is set, because initListener registers a
		// click on rl_order_cound_down, which is found by findViewById and is not injected.
		initMyView();
	}
	
	private LinearLayout ll_count_down,ll_after_45s;
	private RelativeLayout rl_order_cound_down;
	private TextView tv_show_dynamic;
	private TextView tv_order_countdown;
	private TextView tv_i_know;
	
	
	/**
	 * Finds the overlay shown while waiting for the chef. ll_count_down holds the ticking part,
	 * ll_after_45s holds the message shown once time runs out, and the "know" text hides the whole
	 * overlay; the overlay starts hidden.
	 */
	private void initMyView() {
		//下单后45s倒计时的控件
		rl_order_cound_down = (RelativeLayout)findViewById(R.id.rl_order_cound_down);
		ll_count_down = (LinearLayout)findViewById(R.id.ll_count_down);
		tv_show_dynamic = (TextView)findViewById(R.id.tv_show_dynamic);
		tv_order_countdown = (TextView)findViewById(R.id.tv_order_countdown);
		ll_after_45s = (LinearLayout)findViewById(R.id.ll_after_45s);
		tv_i_know = (TextView)findViewById(R.id.tv_i_know);
		tv_i_know.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_order_cound_down.setVisibility(View.GONE);
			}
		});
		rl_order_cound_down.setVisibility(View.GONE);
	}
	/**
	 * Step 1 shows the ticking part and starts a worker thread that sleeps one second per tick and
	 * posts every view change through runOnUiThread, since views may only be touched on the main
	 * thread. Step 2 swaps to the after-timeout part, and other values do nothing.
	 */
	void OrderStep(int result){
		switch(result){
		case 1:
			ll_count_down.setVisibility(View.VISIBLE);
			ll_after_45s.setVisibility(View.GONE);
			new Thread(){
				// Belongs to the anonymous thread: its loop reads it, and the posted runnables
				// decrement it.
				private  int countdown=45;
				public void run() {
					while(countdown>0){
						SystemClock.sleep(1000);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								countdown--;
								// The dot count cycles with the seconds left. After the first tick
								// countdown is 44, and 44 % 6 = 2 gives 5 - 2 = 3 dots; at 42
								// there are 5 dots and at 41 none, so the text animates through 0
								// to 5 dots.
								int mult = 5-countdown%6;
								String showDot = "";
								for(int i =0;i<mult;i++){
									showDot+=".";
								}
								tv_show_dynamic.setText("信息已发送，等待主厨接单"+showDot);
								tv_order_countdown.setText(countdown+"");
							}
						});
					}
					// Once the loop ends, the number is cleared and the overlay moves to step 2,
					// again on the main thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv_order_countdown.setText("");
							OrderStep(2);
						}
					});
				}
			}.start();
			break;
		case 2:
			ll_count_down.setVisibility(View.GONE);
			ll_after_45s.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	//接受下单倒计时数据的handler
	Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
				time = 0;
				countdownSeconds = 60;
				obj = (String) msg.obj;
				Message message1 = mHandler.obtainMessage(1);
				Message message2 = mHandler.obtainMessage(2);
				mHandler.sendMessageDelayed(message1, 20000);
				
				mHandler.sendMessageDelayed(message2, 1000);
				break;
			case 1:
				// Each poll adds 10, and a query is made only while time is at most 60. The first
				// poll at 20 s has time 10 and the sixth, at about 120 s, has time 60. Since
				// SelectOrderDetail reschedules only while the state is still "waiting", at most
				// six queries are made per order.
				time = time+10;
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String ordNo = jsonObject.getString("OrderNo");
					if(time<=60){
						SelectOrderDetail(ordNo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				break;
				
			case 2:
				// Each tick decrements the counter, and the next tick is scheduled only while the
				// value is still positive. Starting from 60, the counter reaches 0 on the 60th
				// tick and stops.
				countdownSeconds--;
				if(countdownSeconds > 0){
					Message message= mHandler.obtainMessage(2);
					mHandler.sendMessageDelayed(message,1000);
				}
				break;
			}
		};
	};
	private int time;
	private int countdownSeconds;
	@Override
	public void initView() {
		ViewUtils.inject(this);
		initListener();
		specialVp.setTag(SPECIA_TAG);
		specialVp.setOnPageChangeListener(onMyPageListener);
		Calendar tempCalendar = Calendar.getInstance();
		Date date = new Date(); 
		tempCalendar.setTime(date);
		tvMouth.setText((tempCalendar.get(Calendar.MONTH) + 1)+"月");
		vpCalendar.setOnPageChangeListener(this);
	}
	
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void initData(Bundle savedInstanceState) {
		myReceiver = new MyReceiver();
		registerBoradcastReceiver();
		mLoad = ImageLoader.getInstance();
		mOptionIcon = ImageLoderUtil.getHeadRoundedImageOptions();
		mOption = ImageLoderUtil.getImageOptions();
		Intent intent = getIntent();
		// Both requests below need this shop id taken from the launching intent.
		shopId = intent.getExtras().getString("ShopId");
		getDetailData();
		getCommentData();
	}

	@Override
	public void initListener() {
		tvAddress.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivCollect.setOnClickListener(this);
		rlComment.setOnClickListener(this);
		rlRetreatRule.setOnClickListener(this);
		rlRetreatRule.setOnTouchListener(this);
		btnReservation.setOnClickListener(this);
		btnPay.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		tvEatTime.setOnClickListener(this);
		ivGouwuche.setOnClickListener(this);
		btnJuDanOk.setOnClickListener(this);
		rl_order_cound_down.setOnClickListener(this);
	}
	/**
	 * Posts the member id and shop id, and dismisses the progress dialog in both callbacks. On
	 * success the response is parsed into info, which the retreat-rule row and reservationMenu
	 * read later; on failure a toast is shown and the activity closes.
	 */
	public void getDetailData(){
		MUtils.showLoadDialog(context, R.string.load_text);
		HttpParams params = new HttpParams();
		params.putParams("MemId", clientsideLoingInfo.getId());
		params.putParams("ShopId", shopId);
		request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_DETAIL, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				Gson gson = new Gson();
				info = gson.fromJson(data, ClientSideRestaurantDetailInfo.class);
				// The calendar adapter receives the number of days a booking must be made ahead,
				// parsed from InAdvance.
				vpCalendar.setAdapter(new ClientSideNewCalendarAdapter(ClientSideRestaurantDetailActivity.this, Integer.parseInt(info.getInAdvance())));//可提前预定天数
				
				
				if(items.size() > 0){
					items.clear();
				}
				//可选择的时间段 
				List<ClientSideBusinessHoursInfo> businessHours = info.getBusinessHours();
				if(businessHours != null && businessHours.size() > 0){
					for(ClientSideBusinessHoursInfo hoursInfo:businessHours){
						if(hoursInfo != null){
							try {
								int beginTime = Integer.parseInt(hoursInfo.getBeginTime());
								int endTime = Integer.parseInt(hoursInfo.getEndTime());
								// Each business-hours entry adds slots from its begin value to its
								// end value inclusive, in steps of 30. For example, begin 660 and
								// end 720 add 660, 690 and 720, each formatted by
								// FormatUtil.minToTime. An entry whose times do not parse adds
								// nothing.
								for(int i = beginTime; i <= endTime; i+= 30){
									items.add(FormatUtil.minToTime(i));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// The empty entry goes to index 0 after all slots have been added; with no
					// business hours the list stays empty.
					items.add(0, "");
				}
				
				List<String> imageUri = info.getImageEnvironment();
				initCarouselPic(imageUri);
				
				// The favourite icon follows the server's state on every load.
				isCollect = info.isIsCollectedBy();
				isCollect(isCollect);
				setData(info);
				retreatRule=info.getRetreatRule();
				tv_header_title.setText(TextUtils.isEmpty(info.getName()) ? "店铺详情" : info.getName());
			}
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				Log.i("test_i", "errorMsg   11"+errorMsg);
				Toast.makeText(ClientSideRestaurantDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
	
	//收藏或取消收藏
	public void isCollectRestaurant(final int num){
		String apiName = "";
		switch (num) {
		case 0:
			apiName = Constants.API_NAME_GET_RESTAURANT_DETAIL_COLLECT;
			break;
		case 1:
			apiName = Constants.API_NAME_GET_RESTAURANT_DETAIL_UNCOLLECT;
			break;
		}
		HttpParams params = new HttpParams();
		params.putParams("MemberId", clientsideLoingInfo.getId());
		params.putParams("ShopId", shopId);
		request.doQuestByPostMethod(apiName, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				LogUtil.e("test_i", "--  data --- 收藏 "+data);
			};
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				LogUtil.e("test_i", "--  errorNo --- 收藏 "+errorMsg);
				if(!"200".equals(errorNo)){
					isCollect = num == 1;
					isCollect(isCollect);
				}
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	public void getCommentData(){
		HttpParams params = new HttpParams();
		params.putParams("PageNo", "1");
		params.putParams("PageSize", "10000");
		params.putParams("Score", "");
		params.putParams("ShopId", shopId);
		request.doQuestByPostMethod(Constants.API_NAME_GET_SHOP_GETEVALUATION, params, new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				Gson gson = new Gson();
				List<ClientSideEvaluationListInfo> list = gson.fromJson(data, new TypeToken<List<ClientSideEvaluationListInfo>>(){}.getType());
				if(list != null && list.size()>0){
					rlComment.setVisibility(View.VISIBLE);
					rlListComment.setVisibility(View.VISIBLE);
					viewline.setVisibility(View.VISIBLE);
					
					tvCommentNum.setText("( "+list.size()+" )");
					// These summary views are looked up on each response instead of coming from
					// injected fields.
					ImageView ivIcon = (ImageView) findViewById(R.id.iv_restaurant_detail_comment_icon);//头像
					TextView tvName = (TextView) findViewById(R.id.tv_restaurant_detail_comment_name);//名字
					RatingBar rbStar = (RatingBar) findViewById(R.id.rb_comment_detail_star);//星级
					TextView tvTime = (TextView) findViewById(R.id.tv_restaurant_detail_comment_time);//时间
					TextView tvContent = (TextView) findViewById(R.id.tv_restaurant_detail_comment_content);//内容
					LinearLayout llReplay = (LinearLayout) findViewById(R.id.ll_restaurant_detail_comment2);//回复
					TextView tvName2 = (TextView) findViewById(R.id.tv_restaurant_detail_comment_name2);//回复名字
					TextView tvContent2 = (TextView) findViewById(R.id.tv_restaurant_detail_comment_content2);//回复内容
					ClientSideEvaluationListInfo info = list.get(0);
					if(info != null){
						if(!TextUtils.isEmpty(info.getMemImg())){
							mLoad.displayImage(info.getMemImg(), ivIcon, mOptionIcon);
						}else{
							ivIcon.setImageResource(R.drawable.user_icon);
						}
						tvName.setText(info.getMemName());
						tvTime.setText(info.getInsertDate());
						tvContent.setText(info.getScoreRemark());
						float soure = Float.parseFloat(info.getScore());
						rbStar.setRating(soure);
						
						
						if(!TextUtils.isEmpty(info.getMerRe())){
							llReplay.setVisibility(View.VISIBLE);
							// Keeps the reply-name view so setData can prefix it with the owner's
							// name if the shop detail arrives later.
							tv_remarkName = tvName2;
							tvName2.setText(remarkName);
							tvContent2.setText(info.getMerRe());
						}else{
							llReplay.setVisibility(View.GONE);
						}
					}
				}else{
					rlComment.setVisibility(View.GONE);
					rlListComment.setVisibility(View.GONE);
					viewline.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				LogUtils.e(errorNo+"  :  "+errorMsg);
				rlComment.setVisibility(View.GONE);
				rlListComment.setVisibility(View.GONE);
				viewline.setVisibility(View.GONE);
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_back:
			finish();
			break;
		case R.id.iv_restaurant_edtail_collect:
			// The toggle is optimistic: the icon changes at once, and isCollectRestaurant reverts
			// it on failure.
			if(isCollect){
				isCollect = false;
				isCollectRestaurant(1);
			}else{
				isCollect = true;
				isCollectRestaurant(0);
			}
			isCollect(isCollect);
			break;
		case R.id.tv_restaurant_detail_address:
			// Sets the map source before opening the map and uses request code 1006, so
			// onActivityResult can reload this page if the map returns another ShopId.
			MyApp.shopManager.setActiveMapSource(1);
			Intent intent = new Intent(this, ClientSideMapActivity.class);
			intent.putExtra("ShopId", shopId);
			startActivityForResult(intent, 1006);
			break;
		case R.id.rl_restaurant_detail_comment:
			Intent shopRemarkIntent = new Intent(this, ClientSideShopRemark.class);
			shopRemarkIntent.putExtra("ShopId", shopId);
			startActivity(shopRemarkIntent);
			break;
		case R.id.rl_restaurant_detail_RetreatRule:
			Bundle bundle = new Bundle();
			bundle.putString("retreatRule", retreatRule);
			// info is set only after getDetailData succeeds; this row passes on the loaded shop's
			// rule, InAdvance and id.
			bundle.putString("InAdvance", info.getInAdvance());
			bundle.putString("shopId", info.getId());
			MUtils.startActivity(context, ClientSideRetreatRuleActivity.class, bundle);
			break;
			
		case R.id.tv_appointment_tiem:
			//选择时间
			if(!TextUtils.isEmpty(tvDate.getText().toString())){
				ChosePicDialog.showTime(context,items, new ChosePicDialog.MyDialogItemClickPositonListener() {
					@Override
					public void confirm(int position) {
						selectTime = items.get(position);
						tvEatTime.setText(selectTime);
					}
				});
			}else{
				MUtils.toast(context, "请选择日期");
			}
			break;
			//点菜点餐
		case R.id.iv_gouwuche:
			ivGouwuche=(ImageView) v;
			// The popup list is rebuilt from map, so it reflects current counts; the popup opens
			// only if map holds at least one non-null entry.
			if(OrderDetailList.size()>0){
				OrderDetailList.clear();
			}
			if(map.size()>0){
				Iterator<Map.Entry<String, ClientSideOrderMenuInfo>> entries = map.entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry<String, ClientSideOrderMenuInfo> entry = (Map.Entry<String, ClientSideOrderMenuInfo>) entries.next();
					if(entry.getValue() != null){
						OrderDetailList.add(entry.getValue());
					}
				}
				if(OrderDetailList.size()>0){
					showPopupWindow(ivGouwuche,OrderDetailList);
				}
				
			}else{
				MUtils.toast(context, "您没有选择任何菜单");
			}
			break;
		case R.id.btn_detail_order_cancle:
			// Cancelling works on the order JSON saved in obj by the last successful order.
			MemberOrderRetreat(obj);
			break;
		case R.id.tv_detail_order_reservation:
			// Placing an order requires login; without it, the login screen opens with the open
			// animation.
			if(UserLoginInfoShared.hasLogin(this)){
				reservationMenu();
			}else{
				Intent loginIntent = new Intent(context, ClientSideLoginActivity.class);
				startActivity(loginIntent);
				context.overridePendingTransition(R.anim.activity_open, 0);
			}
			break;
		case R.id.btn_detail_order_pay:
			try {
				// Reads OrderNo and CouponCount from the saved order JSON, opens the pay screen
				// with them and closes this one; a JSON error leaves the screen open.
				JSONObject object = new JSONObject(obj);
				String orderNo = object.getString("OrderNo");
				String couponCount = object.getString("CouponCount");
				Bundle bundleto = new Bundle();
				bundleto.putString("OrderNo", orderNo);
				bundleto.putString("CouponCount", couponCount);
				MUtils.startActivity(context, ClientSideNewPayActivity.class, bundleto);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_detail_order_ok:
			// Confirming after the order was sent opens the order detail and then closes this
			// screen.
			goToOrderDetail(obj,"1");
			finish();
			break;
		case R.id.btn_detail_order_ok_judan:
			finish();
			break;
		}
	}
	
	/**
	 * Takes the saved order JSON; if OrderNo cannot be read, a toast is shown and no request is
	 * sent. On success, the order detail opens when the response has a State key, then a success
	 * toast is shown and the activity closes. On failure a toast is shown and the screen stays.
	 */
	public void MemberOrderRetreat(final String orderJson) {
		String orderNo = null;
		try {
			JSONObject jsonObject = new JSONObject(orderJson);
			orderNo = jsonObject.getString("OrderNo");
		} catch (Exception e1) {
			Toast.makeText(this, "数据解析失败", Toast.LENGTH_SHORT).show();
			return;
		}
		MUtils.showLoadDialog(this, R.string.load_text);
		HttpParams params = new HttpParams();
		params.putParams("OrdNo", orderNo);
		request.doQuestByPostMethod(Constants.API_NAME_GET_ORDER_MEMBERORDERRETEAT, params, new HttpCallBackListener() {

			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				try {
					JSONObject newJsonObj = new JSONObject(data);
					if(newJsonObj.has("State")){
						goToOrderDetail(orderJson,newJsonObj.getString("State"));
					}
					Toast.makeText(ClientSideRestaurantDetailActivity.this, "取消订单成功", Toast.LENGTH_SHORT).show();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				LogUtils.e(errorNo+"  :  "+errorMsg);
				Toast.makeText(ClientSideRestaurantDetailActivity.this, "取消订单失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Opens the order-detail web screen with the OrdNo read from the order JSON; a JSON error
	 * opens nothing.
	 */
	public void goToOrderDetail(String obj,String state){
		Bundle bundle = new Bundle();
		String orderNo = null;
		try {
			JSONObject jsonObject = new JSONObject(obj);
			orderNo = jsonObject.getString("OrderNo");
			Intent orderIntent = new Intent(context, ClientSideOrderDetailWebActivity.class);
			orderIntent.putExtra("OrdNo", orderNo);
			startActivity(orderIntent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getParent().requestDisallowInterceptTouchEvent(true);  
		return false;
	}
	
	/**
	 * Sizes the carousel to the screen width and MUtils.getPicHeight. It builds one 10×10 px dot
	 * per image with 3 px side margins, highlights the first dot, and hides the dots when there is
	 * a single image. Tapping a page opens the picture dialog at that position. A null or empty
	 * list leaves the previous carousel untouched.
	 */
	public void initCarouselPic(final List<String> hotpics) {
		int width = (int) DensityUtil.getWidthInPx(context);
		llViewpager.setLayoutParams(new RelativeLayout.LayoutParams(width, MUtils.getPicHeight(context)));
		if(hotpics != null && hotpics.size() > 0){
			llPoint.removeAllViews();
			ArrayList<ImageView> dots = new ArrayList<ImageView>();
			for (int i = 0; i < hotpics.size(); i++) {
				ImageView dotView = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
				params.setMargins(3, 0, 3, 0);
				dotView.setLayoutParams(params);
				if (i == 0) {
					dotView.setImageResource(R.drawable.point);
				} else {
					dotView.setImageResource(R.drawable.index_dot_white);
				}
				dots.add(dotView);
				llPoint.addView(dotView);
				if (hotpics.size() == 1) {
					llPoint.setVisibility(View.GONE);
				}
			}
			AutoScrollViewPager autoViewPager = new AutoScrollViewPager(context, dots,
					R.drawable.point, R.drawable.index_dot_white, new AutoScrollViewPager.OnPagerClickCallback() {
						@Override
						public void onPagerClick(int position) {
							MUtils.toastPictrueDialog(context, hotpics, position);
						};
					});
			
			autoViewPager.setUriList(hotpics);
			autoViewPager.startRoll();
			llViewpager.removeAllViews();
			llViewpager.addView(autoViewPager);
		}
	}

	/**
	 * 收藏
	 */
	public void isCollect(boolean isCollect){
		if(isCollect){
			ivCollect.setImageResource(R.drawable.collect_02);
		}else{
			ivCollect.setImageResource(R.drawable.collect_1);
		}
	}
	
	
	/**
	 * Fills the header fields, then rebuilds llMenus from scratch (removeAllViews), so a reload
	 * from onActivityResult does not duplicate rows. Package menus of type "3" and "4" become rows
	 * tagged with the package id; cart-side clicks find those rows again through that tag.
	 */
	public void setData(ClientSideRestaurantDetailInfo info){
		
		if(info != null){
			if(!TextUtils.isEmpty(info.getName())){
				tvName.setText(info.getName());
			}
			
			if(!TextUtils.isEmpty(info.getCapacity())){
				tvCapacity.setText("接待能力： "+info.getCapacity());
			}else{
				tvCapacity.setText("接待能力： ");
			}
			//营业时间
			if(info.getBusinessHours() != null && info.getBusinessHours().size() > 0){
				
				List<ClientSideBusinessHoursInfo> hours = info.getBusinessHours();
				setBusinessshours(hours);
			}
			if(!TextUtils.isEmpty(info.getAddress())){
				tvAddress.setText(info.getAddress());
			}else{
				tvAddress.setText("");
			}
			
			if(!TextUtils.isEmpty(info.getPicImg())){
				mLoad.displayImage(info.getPicImg(),ivPicimg, mOptionIcon);
			}else {
				ivPicimg.setImageResource(R.drawable.user_icon);
			}
			tvCookName.setText(info.getShopOwnerNickName());
			// Builds the reply prefix from the owner's name and applies it right away if the
			// reviews have already loaded.
			remarkName=info.getShopOwnerNickName()+"回复:";
			if (tv_remarkName!=null) {
				tv_remarkName.setText(remarkName);
			}
			tvCookerHome.setText(TextUtils.isEmpty(info.getShopOwnerCity()) ? "" : info.getShopOwnerCity());
			if(!TextUtils.isEmpty(info.getStory())){
				tvStory.setText(info.getStory());
			}else{
				tvStory.setText("");
			}
			llMenus.removeAllViews();
			List<ClientSideMenusInfo> packageMenus = info.getPackageMenus();//套餐
			if(packageMenus != null && packageMenus.size() > 0){
				isPackage = true;
				for(ClientSideMenusInfo packageInfo:packageMenus){
					String type = packageInfo.getType();
					if(!TextUtils.isEmpty(type)){
						// Type "3" is a fixed-price package. Its description is rendered as HTML
						// in a WebView, and tv_packagemenu_num shows the minimum count that
						// cart-side clicks read back. MyClick receives isPackage true and minp, so
						// the first add starts at that minimum.
						if(type.equals("3")){
							//套餐
							View view1 = View.inflate(context, R.layout.client_menu_packagemenu, null);
							view1.setTag(packageInfo.getId());
							TextView tv_package_name = (TextView) view1.findViewById(R.id.tv_package_name);
							ImageView ivIcon = (ImageView) view1.findViewById(R.id.iv_packagemenu_image);
							WebView wbContent = (WebView) view1.findViewById(R.id.wb_packagemenu_content);
							TextView tvNum = (TextView) view1.findViewById(R.id.tv_packagemenu_num);
							TextView tv_num_unit = (TextView) view1.findViewById(R.id.tv_packagemenu_num_unit);
							TextView tvPrice = (TextView) view1.findViewById(R.id.tv_packagemenu_price);
							TextView tvUnit = (TextView) view1.findViewById(R.id.tv_packagemenu_unit);
							
							tv_package_name.setText(TextUtils.isEmpty(packageInfo.getName())? "套餐" : packageInfo.getName());
							tvNum.setText(packageInfo.getMinp());
							tv_num_unit.setText(packageInfo.getUnit());
							tvPrice.setText(packageInfo.getPrice());
							tvUnit.setText("/"+packageInfo.getUnit());
							int width = MUtils.getScreenWidth(context);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, MUtils.getPicHeight(context));
							ivIcon.setLayoutParams(params);
							mLoad.displayImage(packageInfo.getImgUrlb(), ivIcon, mOption);
							String content = packageInfo.getExp();
							wbContent.loadDataWithBaseURL(null, content,"text/html", "utf-8", null);
							
							ViewHolder holder = new ViewHolder(view1);
							MyClick click = new MyClick(0, holder, packageInfo, true, packageInfo.getMinp());
							holder.ivAdd.setOnClickListener(click);
							holder.ivDecease.setOnClickListener(click);
							llMenus.addView(view1);
						}else if(type.equals("4")){
							//SeekBar套餐
							View view2 = View.inflate(context, R.layout.client_menu_packagemenu_seekbar, null);
							view2.setTag(packageInfo.getId());
							LinearLayout ll_threshold=(LinearLayout) view2.findViewById(R.id.ll_threshold);
							
							TextView tvMinPrice=(TextView)view2.findViewById(R.id.tv_packagemenus2_min);
							TextView tvMaxPrice=(TextView)view2.findViewById(R.id.tv_packagemenus2_max);
							TextView tvPackage2Price=(TextView)view2.findViewById(R.id.tv_packagemenus2_Price);
							TextView tvPackage2Mine=(TextView)view2.findViewById(R.id.tv_packagemenu_num);
							TextView tvPackageUnit=(TextView)view2.findViewById(R.id.tv_seekbar_unit);
							tvPackage2Mine.setText(packageInfo.getMinp()+"");
														
							// The minimum-count hint is hidden when minp is 1 or less.
							if ( Integer.parseInt(packageInfo.getMinp()) <= 1) {
								ll_threshold.setVisibility(View.INVISIBLE);
							}
							
							
							SeekBar seekBar = (SeekBar) view2.findViewById(R.id.sb_menu_specialmenus);
							packageInfo.setPrice(packageInfo.getMinPrice());
							if(!TextUtils.isEmpty(packageInfo.getMinPrice())){
								try {
									int maxPrice = Integer.parseInt(packageInfo.getMaxPrice());
									int minPrice = Integer.parseInt(packageInfo.getMinPrice());
									// The bar's range is the price span. Min 100 and max 380 give
									// a maximum of 280, and MySeekBarListener maps progress back
									// to a price.
									seekBar.setMax(maxPrice - minPrice);
									seekBar.setOnSeekBarChangeListener(new MySeekBarListener(minPrice, maxPrice, tvPackage2Price, packageInfo));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							ViewHolder holder = new ViewHolder(view2);
							holder.tvCurNum.setTag(packageInfo.getId());
							tvPackage2Price.setText(""+packageInfo.getMinPrice());
							tvMinPrice.setText("￥"+packageInfo.getMinPrice());
							tvMaxPrice.setText("￥"+packageInfo.getMaxPrice());
							tvPackageUnit.setText("就餐数("+packageInfo.getUnit()+")");
							MyClick click = new MyClick(0, holder, packageInfo, true, packageInfo.getMinp());
							holder.ivAdd.setOnClickListener(click);
							holder.ivDecease.setOnClickListener(click);
							llMenus.addView(view2);
						}
					}
				}					
			}else{
				isPackage = false;
			}
			
		
			//特色菜单
			if(info.getSpecialMenus() != null && info.getSpecialMenus().size() >0){
				// With packages the special pages get adapter type 0, which hides add, count and
				// price. Without packages they get type 1, which shows add and price.
				if(isPackage){
					specialVp.setAdapter(new ClientSideSpecialMenuPagerAdapter(context, info.getSpecialMenus(), 0, llOrder, tvMoney, menuPoint));
				}else{
					specialVp.setAdapter(new ClientSideSpecialMenuPagerAdapter(context, info.getSpecialMenus(), 1, llOrder, tvMoney, menuPoint));
				}
				specialVp.initDots_(info.getSpecialMenus().size(), menuPoint);
			}
		
			
			//常规菜单
			if(!isPackage && info.getNormalMenus() != null && info.getNormalMenus().size() > 0){
				View view = View.inflate(context, R.layout.client_menu_normalmenus, null);
				view.setTag(TAG);
				MyListView normalLv = (MyListView) view.findViewById(R.id.lv_normalmenus);
				normalLv.setAdapter(new ListItemObjAdapter<ClientSideMenusInfo>(context, info.getNormalMenus(), new MyListItem(info.getNormalMenus())));
				llMenus.addView(view);
			}
			
		}
	}
	
	//营业时间
	public void setBusinessshours(List<ClientSideBusinessHoursInfo> hours){
		if(hours != null && hours.size() > 0){
			if(hours.size() == 1){
				tvBusinessshours0.setVisibility(View.INVISIBLE);
				tvBusinessshours1.setVisibility(View.VISIBLE);
				tvBusinessshours2.setVisibility(View.INVISIBLE);
				setTvBusinesshours(hours, 1);
			}else if(hours.size() == 2){
				tvBusinessshours0.setVisibility(View.VISIBLE);
				tvBusinessshours1.setVisibility(View.INVISIBLE);
				tvBusinessshours2.setVisibility(View.VISIBLE);
				setTvBusinesshours(hours, 2);
			}else if(hours.size() == 3){
				tvBusinessshours0.setVisibility(View.VISIBLE);
				tvBusinessshours2.setVisibility(View.VISIBLE);
				tvBusinessshours1.setVisibility(View.VISIBLE);
				setTvBusinesshours(hours, 3);
			}
		}
	}
	
	/**
	 * Each slot shows "begin ~ end" formatted by FormatUtil.minToTime, and an entry marked
	 * selected gets the green background and white text. A parse failure stops the remaining slots
	 * of that call from being filled.
	 */
	public void setTvBusinesshours(List<ClientSideBusinessHoursInfo> hours,int size) {
		switch (size) {
		case 1:
			try {
				ClientSideBusinessHoursInfo hoursInfo = hours.get(0);
				int beginTime = Integer.parseInt(hoursInfo.getBeginTime());
				int endTime = Integer.parseInt(hoursInfo.getEndTime());
				tvBusinessshours1.setText(FormatUtil.minToTime(beginTime)+" ~ "+FormatUtil.minToTime(endTime));
				if(hoursInfo.isSelected()){
					tvBusinessshours1.setBackgroundResource(R.drawable.shape_rect_radio_light_green);
					tvBusinessshours1.setTextColor(Color.WHITE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				ClientSideBusinessHoursInfo hoursInfo = hours.get(0);
				int beginTime = Integer.parseInt(hoursInfo.getBeginTime());
				int endTime = Integer.parseInt(hoursInfo.getEndTime());
				tvBusinessshours0.setText(FormatUtil.minToTime(beginTime)+" ~ "+FormatUtil.minToTime(endTime));
				if(hoursInfo.isSelected()){
					tvBusinessshours0.setBackgroundResource(R.drawable.shape_rect_radio_light_green);
					tvBusinessshours0.setTextColor(Color.WHITE);
				}
				hoursInfo = hours.get(1);
				beginTime = Integer.parseInt(hoursInfo.getBeginTime());
				endTime = Integer.parseInt(hoursInfo.getEndTime());
				tvBusinessshours2.setText(FormatUtil.minToTime(beginTime)+" ~ "+FormatUtil.minToTime(endTime));
				if(hoursInfo.isSelected()){
					tvBusinessshours2.setBackgroundResource(R.drawable.shape_rect_radio_light_green);
					tvBusinessshours2.setTextColor(Color.WHITE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case 3:
			try {
				ClientSideBusinessHoursInfo hoursInfo = hours.get(0);
				int beginTime = Integer.parseInt(hoursInfo.getBeginTime());
				int endTime = Integer.parseInt(hoursInfo.getEndTime());
				tvBusinessshours0.setText(FormatUtil.minToTime(beginTime)+" ~ "+FormatUtil.minToTime(endTime));
				if(hoursInfo.isSelected()){
					tvBusinessshours0.setBackgroundResource(R.drawable.shape_rect_radio_light_green);
					tvBusinessshours0.setTextColor(Color.WHITE);
				}
				hoursInfo = hours.get(1);
				beginTime = Integer.parseInt(hoursInfo.getBeginTime());
				endTime = Integer.parseInt(hoursInfo.getEndTime());
				tvBusinessshours1.setText(FormatUtil.minToTime(beginTime)+" ~ "+FormatUtil.minToTime(endTime));
				if(hoursInfo.isSelected()){
					tvBusinessshours1.setBackgroundResource(R.drawable.shape_rect_radio_light_green);
					tvBusinessshours1.setTextColor(Color.WHITE);
				}
				hoursInfo = hours.get(2);
				beginTime = Integer.parseInt(hoursInfo.getBeginTime());
				endTime = Integer.parseInt(hoursInfo.getEndTime());
				tvBusinessshours2.setText(FormatUtil.minToTime(beginTime)+" ~ "+FormatUtil.minToTime(endTime));
				if(hoursInfo.isSelected()){
					tvBusinessshours2.setBackgroundResource(R.drawable.shape_rect_radio_light_green);
					tvBusinessshours2.setTextColor(Color.WHITE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		}
	}
	
	//餐饮封装到对象中
	public void reservationMenu(){
		float aumont = 0;
		List<ClientSideOrderMenuInfo> OrderDetailList = new ArrayList<ClientSideOrderMenuInfo>();
		Iterator<Map.Entry<String, ClientSideOrderMenuInfo>> entries = map.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<String, ClientSideOrderMenuInfo> entry = (Map.Entry<String, ClientSideOrderMenuInfo>) entries.next();
			if(entry.getValue() != null){
				OrderDetailList.add(entry.getValue());
			}
		}
		//判断日期、时间是否 正确
		if(!TextUtils.isEmpty(selectDate) && !TextUtils.isEmpty(selectTime)){
			// 获取应订日期
			Calendar calendar = Calendar.getInstance();//获取日历实例
			calendar.add(Calendar.DATE, Integer.parseInt(info.getInAdvance()));//提前预定天数
			Date shouldOrderDate = calendar.getTime();//获取时间
			// yyyy-MM-dd strings are zero-padded, so their text order matches date order.
			// compareTo > 0 therefore means the chosen date is earlier than today plus InAdvance
			// days: with InAdvance 2, a date one day away is refused and a date two days away is
			// accepted.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String dateString = format.format(shouldOrderDate);
			if (dateString.compareTo(selectDate)>0) {
				MUtils.toast(context,"请提前"+info.getInAdvance()+"天预定");
			}else{
				if(OrderDetailList.size() != 0){
					for(ClientSideOrderMenuInfo orderMenu:OrderDetailList){
						try {
							// Amounts that do not parse are skipped, so they add nothing to the
							// total.
							aumont+= Float.parseFloat(orderMenu.getAmount());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					ClientSideSaveOrderInfo saveInfo = new ClientSideSaveOrderInfo(aumont+"", selectDate+" "+selectTime, 
							clientsideLoingInfo.getId(), clientsideLoingInfo.getMobile(), info.getMerchantsID(), info.getMobile(),OrderDetailList, shopId);
					Gson gson = new Gson();
					String json = gson.toJson(saveInfo);
					request.doQuestByPostMethod(Constants.API_NAME_GET_ORDER_SAVAORDER, json, new HttpCallBackListener() {
						@Override
						public void requestSuccess(String data) {
							// After a successful save, the chosen date and time are cleared. The
							// response goes to mHandler as message 0 to start polling, and the
							// overlay begins its 45-second countdown.
							selectDate = "";
							selectTime = "";
							Message msg = new Message();
							msg.what = 0;
							msg.obj = data;
							mHandler.sendMessage(msg);//等待商家接单
							rl_order_cound_down.setVisibility(View.VISIBLE);
							OrderStep(1);
						}
						@Override
						public void requestFailed(String errorNo, String errorMsg) {
							LogUtil.e("test_i", "errorNo -->"+errorMsg);
							Toast.makeText(ClientSideRestaurantDetailActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					Toast.makeText(this, "请选择菜单", Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			MUtils.toast(context, "请选择就餐时间");
		}
	}
	/**
	 * State 1 means still waiting, and message 1 is rescheduled only while time is at most 60.
	 * State 2 (accepted) shows pay and cancel, and state 13 (rejected) shows the reason. Any other
	 * state schedules nothing further. closeReason is read before the switch so orderVisible(2)
	 * can use it; if either key is missing, the JSONException is caught and polling ends.
	 */
	public void  SelectOrderDetail(String ordNo){
		HttpParams params = new HttpParams();
		params.putParams("OrdNo", ordNo);
		request.doQuestByPostMethod(Constants.API_NAME_GET_ORDER_SELECTORDERDETAIL, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				try {
					JSONObject obj = new JSONObject(data);
					String stateText = obj.getString("State");
					closeReason = obj.getString("CloseReason");
					int state = Integer.parseInt(stateText);
					switch (state) {
					case 1://等待主厨接单,继续查询
						if(time<=60){
							Message message= mHandler.obtainMessage(1);
							mHandler.sendMessageDelayed(message,20000);	
						}						
						break;
					case 2://主厨接单,可以支付
						orderVisible(1);
						break;
					case 13://主厨拒单
						orderVisible(2);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				LogUtil.e("test_i", "errorNo -->"+errorNo+"  errorMsg  --> "+errorMsg);
			}
		});
	}
	
	/**
	 * One holder class serves normal-menu rows, special pages, package rows and cart rows.
	 * findViewById returns null for ids the given layout lacks, so each user must touch just the
	 * fields its own layout has.
	 */
	class ViewHolder{
		ImageView ivSpecialImage;
		TextView tvSpecialContent;
		ImageView ivDecease;
		ImageView ivAdd;
		TextView tvCurNum;
		TextView tvPrice;
		ImageView ivIcon;
		
		private TextView tvName;
		private TextView tvNormalName;
		private TextView tvNormalPrice;
		private TextView tvNormalNum;
		private ImageView ivNormalIcon;
		public ViewHolder(View view) {
			tvNormalName = (TextView) view.findViewById(R.id.tv_normal_menu_item_name);
			tvNormalPrice = (TextView) view.findViewById(R.id.tv_normal_menu_item_price);
			tvNormalNum = (TextView) view.findViewById(R.id.tv_normal_menu_item_num);
			ivNormalIcon = (ImageView) view.findViewById(R.id.iv_normal_menu_item_image);
			
			
			tvName = (TextView) view.findViewById(R.id.tv_specilamenu_item_name);
			tvPrice = (TextView) view.findViewById(R.id.tv_specilamenu_item_price);
			ivSpecialImage = (ImageView) view.findViewById(R.id.iv_specialmenu_item_image);
			tvSpecialContent = (TextView) view.findViewById(R.id.tv_specialmenu_item_text);
			ivDecease = (ImageView) view.findViewById(R.id.iv_menu_num_decrease);
			ivAdd = (ImageView) view.findViewById(R.id.iv_menu_num_add);
			tvCurNum = (TextView) view.findViewById(R.id.tv_menu_num_cur);
			ivIcon = (ImageView) view.findViewById(R.id.iv_specilamenu_item_image);
		}
	}
	
	/**
	 * Supplies one page per special menu, created on demand and removed in destroyItem.
	 */
	class ClientSideSpecialMenuPagerAdapter  extends PagerAdapter{
		private List<ClientSideMenusInfo> lists;
		private LayoutInflater inflater;
		private ImageLoader mLoad;
		private DisplayImageOptions mOptionIcon;
		private Context context;
		private int type=0;
		private RelativeLayout llOrder;
		private TextView tvMoney;
		private TextView tvMenuPoint;

		public ClientSideSpecialMenuPagerAdapter(Context context,List<ClientSideMenusInfo> lists,int type, RelativeLayout llOrder,TextView tvMoney,TextView menuPoint){
			this.lists = lists;
			this.context = context;
			this.type = type;
			this.llOrder = llOrder;
			this.tvMoney = tvMoney;
			this.tvMenuPoint = menuPoint;
			inflater = LayoutInflater.from(context);
			mLoad = ImageLoader.getInstance();
			mOptionIcon = ImageLoderUtil.getImageOptions();
		}
		
		@Override
		public int getCount() {
			return lists.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		@Override
		public Object instantiateItem(View container, int position) {
			View view = inflater.inflate(R.layout.client_specialmenu_vp_item, null, false);
			// The page tag is the menu id, which lets cart-side MyClick find this page among
			// specialVp's children.
			view.setTag(lists.get(position).getId());
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) {
				p.removeAllViewsInLayout();
			}
			
			ViewHolder holder = new ViewHolder(view);
			ClientSideMenusInfo info = lists.get(position);
			
			int width= (int) DensityUtil.getWidthInPx(context);
			holder.ivSpecialImage.setLayoutParams(new LinearLayout.LayoutParams(width,MUtils.getPicHeight(context)));
			//小圆点对齐到大图底部
			RelativeLayout.LayoutParams tempParams=(RelativeLayout.LayoutParams) tvMenuPoint.getLayoutParams();
			tempParams.topMargin=MUtils.getPicHeight(context)-DensityUtil.dip2px(context, 55);
			
			
			
			holder.ivSpecialImage.setImageResource(R.drawable.background_default);
			
			if(!TextUtils.isEmpty(info.getImgUrlb())){
				mLoad.displayImage(info.getImgUrlb(), holder.ivSpecialImage, mOptionIcon);
			}
			if(!TextUtils.isEmpty(info.getExp())){
				holder.tvSpecialContent.setText(info.getExp());
			}else{
				holder.tvSpecialContent.setText("");
			}
			if(!TextUtils.isEmpty(info.getName())){
				holder.tvName.setText(info.getName());
			}else{
				holder.tvName.setText("");
			}
			
			if(type == 0){
				holder.ivDecease.setVisibility(View.GONE);
				holder.ivAdd.setVisibility(View.GONE);
				holder.tvCurNum.setVisibility(View.GONE);
				holder.tvPrice.setVisibility(View.GONE);
			}else{
				holder.ivDecease.setVisibility(View.GONE);
				holder.ivAdd.setVisibility(View.VISIBLE);
				holder.tvCurNum.setVisibility(View.GONE);
				holder.tvPrice.setVisibility(View.VISIBLE);
			}
			// This local type shadows the adapter's field, so clicks on pages take MyClick's
			// menu-side path whatever the adapter type is.
			int type = 0;
			MyClick click = new MyClick(type, holder, info,false,null);
			holder.ivAdd.setOnClickListener(click);
			holder.ivDecease.setOnClickListener(click);
			
			((ViewPager)container).addView(view);
			return view;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}
	}
	
	/**
	 * Shared click handler for one row's add and decrease buttons. Menu rows use the constructor
	 * taking ClientSideMenusInfo (type 0). Cart popup rows use the one taking
	 * ClientSideOrderMenuInfo and a position (type 1), and their changes are also mirrored onto
	 * the matching menu row. Both paths end by recomputing the badge and total from map.
	 */
	class MyClick implements View.OnClickListener{
		private ViewHolder holder;
		private ClientSideOrderMenuInfo info1;
		private ClientSideMenusInfo info;
		private int type = 0;
		private boolean isPackage = false;
		private String minp;
		private int intMinp = 0;
		MyClick(int type,ViewHolder holder,ClientSideMenusInfo info,boolean isPackage,String minp){
			this.holder = holder;
			this.info = info;
			this.type = type;
			this.isPackage = isPackage;
			this.minp = minp;
			try {
				// An empty or non-numeric minp leaves the minimum at 0.
				if(!TextUtils.isEmpty(minp)){
					intMinp = Integer.parseInt(minp);
				}
			} catch (Exception e) {
				e.printStackTrace();
				intMinp = 0;
			}
		}
		private int position;
		MyClick(int type,ViewHolder holder,ClientSideOrderMenuInfo info1,int position){
			this.holder = holder;
			this.info1 = info1;
			this.type = type;
			this.position = position;
		}

		/**
		 * The count this listener last computed; it persists between clicks on the same row.
		 */
		int addNum = 0;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_menu_num_decrease:
					if(!TextUtils.isEmpty(holder.tvCurNum.getText().toString())){
						if(isPackage){
							// For packages, decreasing from a last count at or below the minimum
							// clears the item. With minp 4, a count of 4 drops to 0 and the
							// counter hides, while a count of 6 drops to 5.
							if(addNum <= intMinp){
								addNum = 0;
							}else{
								addNum = Integer.parseInt(holder.tvCurNum.getText().toString());
								addNum--;// 每次点击减数,自减
							}
						}else{
							addNum = Integer.parseInt(holder.tvCurNum.getText().toString());
							addNum--;// 每次点击减数,自减
						}
					}else{
						addNum = 0;
					}
					if (addNum <= 0) {
						holder.tvCurNum.setVisibility(View.GONE);
						holder.ivDecease.setVisibility(View.GONE);
					} else {
						holder.tvCurNum.setText(addNum + "");
					}
					break;
				case R.id.iv_menu_num_add:
					// A hidden decrease button marks a row not yet in the cart. The first add
					// starts at the minimum for packages (for example 4) or at 1 otherwise; later
					// adds read the shown count and add one.
					if (holder.ivDecease.getVisibility() == View.GONE) {// 第一次 小于等于0
						if(isPackage){
							addNum = intMinp;
						}else{
							addNum = 1;
						}
					} else if (holder.ivDecease.getVisibility() == View.VISIBLE){// 非第一次
						addNum = Integer.parseInt(holder.tvCurNum.getText().toString());
						addNum++;// 每次点击加数,自增
					}
					holder.tvCurNum.setVisibility(View.VISIBLE);
					holder.tvCurNum.setText(addNum + "");
					holder.ivDecease.setVisibility(View.VISIBLE);
					
					// Shows the order bar in its shopping state and animates a ball from the
					// tapped button to the cart icon.
					llOrder.setVisibility(View.VISIBLE);
					orderVisible(4);
					
					int[] startLocation = new int[2];
					v.getLocationInWindow(startLocation);
					ImageView ball = new ImageView(context);
					ball.setImageResource(R.drawable.gouwuche_point);// 设置小球的图片
					
					AnimUtils animUtils = new AnimUtils(context);
					animUtils.setAnim(ball, startLocation, ivGouwuche);
					
					break;
				default:
					break;
			} 
			
			//TAG ---- normal_menu_listview
			if(type == 1){
				int childCount = llMenus.getChildCount();
				for(int i=0;i<childCount;i++){
					String tag = (String)llMenus.getChildAt(i).getTag();
					//套餐
					if(info1.getMeId().equals(tag)){	
						TextView curView = (TextView) llMenus.getChildAt(i).findViewById(R.id.tv_menu_num_cur);
						// Package rows expose their minimum count in tv_packagemenu_num. Below it,
						// the item is removed from the popup list at this position and from map;
						// adapter, lvPopu and popupWindow were set by showPopupWindow.
						TextView tvNum = (TextView) llMenus.getChildAt(i).findViewById(R.id.tv_packagemenu_num);//最少就餐数
						String strMinp = tvNum.getText().toString();
						if(!TextUtils.isEmpty(strMinp)){
							int minp = Integer.parseInt(strMinp);
							if(addNum < minp){
								curView.setVisibility(View.GONE);
								llMenus.getChildAt(i).findViewById(R.id.iv_menu_num_decrease).setVisibility(View.GONE);
								
								//删除点菜列表的套餐数据
								if(OrderDetailList.size()>0){
									LogUtils.e("OrderDetailList.size()  "+OrderDetailList.size());
									OrderDetailList.remove(position);
									adapter.notifyDataSetChanged();
									lvPopu.invalidate();
									if(adapter.getCount() == 0){
										popupWindow.dismiss();
									}
								}
								if(map.containsKey(info1.getMeId())){
									map.remove(info1.getMeId());
								}
							}else if(addNum >= minp){
								llMenus.getChildAt(i).findViewById(R.id.iv_menu_num_decrease).setVisibility(View.VISIBLE);
								curView.setText(addNum+"");
								// amount = count × price: 5 × "88" gives "440.0", because the
								// float product is turned into text.
								ClientSideOrderMenuInfo menuInfo = new ClientSideOrderMenuInfo(addNum*Float.parseFloat(info1.getMePrice())+"",addNum+"", info1.getMeId(), info1.getMeName(), info1.getMePrice());
								map.put(info1.getMeId(), menuInfo);
							}
						}else{
							if(addNum == 0){
								curView.setVisibility(View.GONE);
								llMenus.getChildAt(i).findViewById(R.id.iv_menu_num_decrease).setVisibility(View.GONE);
							}else{
								llMenus.getChildAt(i).findViewById(R.id.iv_menu_num_decrease).setVisibility(View.VISIBLE);
								curView.setText(addNum+"");
							}
							putDataMap(addNum);
						}
					}else if(TAG.equals(tag)){
						MyListView lv = (MyListView) llMenus.getChildAt(i).findViewById(R.id.lv_normalmenus);
						// Only the list's currently created child views are checked, since
						// getChildCount counts laid-out rows.
						int count = lv.getChildCount();
						for(int j=0;j<count;j++){
							
							ClientSideMenusInfo item = (ClientSideMenusInfo) lv.getAdapter().getItem(j);
							String id = item.getId();
							if(info1.getMeId().equals(id)){
								TextView curView = (TextView) lv.getChildAt(j).findViewById(R.id.tv_menu_num_cur);
								if(addNum == 0){
									curView.setVisibility(View.GONE);
									lv.getChildAt(j).findViewById(R.id.iv_menu_num_decrease).setVisibility(View.GONE);
								}else{
									lv.getChildAt(j).findViewById(R.id.iv_menu_num_decrease).setVisibility(View.VISIBLE);
									curView.setText(addNum+"");
								}
								putDataMap(addNum);
							}
						}	
					}
				}
				int spCount = specialVp.getChildCount();
				for(int j=0;j<spCount;j++){
					String  spTag = (String) specialVp.getChildAt(j).getTag();
					if(info1.getMeId().equals(spTag)){
						TextView curView = (TextView) specialVp.getChildAt(j).findViewById(R.id.tv_menu_num_cur);
						if(addNum == 0){
							curView.setVisibility(View.GONE);
							specialVp.getChildAt(j).findViewById(R.id.iv_menu_num_decrease).setVisibility(View.GONE);
						}else{
							specialVp.getChildAt(j).findViewById(R.id.iv_menu_num_decrease).setVisibility(View.VISIBLE);
							curView.setText(addNum+"");
						}
						putDataMap(addNum);
					}
				}
				// When the count reaches zero, the popup row is removed if the entry at this
				// position is the same object, and the popup closes once it is empty.
				if(addNum <= 0){
					if(OrderDetailList.size()>position && OrderDetailList.get(position) == info1){
						OrderDetailList.remove(position);
						adapter.notifyDataSetChanged();	
						lvPopu.invalidate();
						if(adapter.getCount() == 0){
							popupWindow.dismiss();
						}
					}
				}
			}else{
				// The menu-side path writes map under the menu's own id.
				putDataMap2(addNum);
			}
			
			// Recomputes the badge and total from map, as calcAmount does. Two items with amounts
			// "37.5" and "20.0" and counts 3 and 1 give a badge of 4 and "￥57.5".
			try {
				float tatalMoney = 0;
				int totalMenu = 0;
				if(mapList.size() > 0){
					mapList.clear();
				}
				Iterator<Map.Entry<String, ClientSideOrderMenuInfo>> entries = map.entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry<String, ClientSideOrderMenuInfo> entry = (Map.Entry<String, ClientSideOrderMenuInfo>) entries.next();
					if(entry.getValue() != null){
						mapList.add(entry.getValue());
					}
				}
				for(ClientSideOrderMenuInfo info:mapList){
					try {
						String amount1 = info.getAmount();
						tatalMoney += Float.parseFloat(amount1);
						totalMenu += Integer.parseInt(info.getCount());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if(totalMenu <= 0){
					tvGouwucheNum.setVisibility(View.GONE);
				}else{
					tvGouwucheNum.setVisibility(View.VISIBLE);
					tvGouwucheNum.setText(totalMenu+"");
				}
				
				if(tatalMoney > 0){
					tvMoney.setText("￥"+tatalMoney);
					tvMoney.setTextColor(Color.rgb(250, 69, 53));
					tvMoney.setVisibility(View.VISIBLE);
				}else{
					tvMoney.setVisibility(View.GONE);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Cart-side write: a positive count replaces the entry with a new object holding count ×
		 * price, and zero or less removes the entry.
		 */
		public void putDataMap(int addNum){
			if(addNum<=0){
				if (map.containsKey(info1.getMeId())) {
					map.remove(info1.getMeId());
				}
			}else{
				ClientSideOrderMenuInfo menuInfo = new ClientSideOrderMenuInfo(addNum * Float.parseFloat(info1.getMePrice()) + "",
						addNum + "", info1.getMeId(), info1.getMeName(), info1.getMePrice());
				map.put(info1.getMeId(), menuInfo);
			}
		}
		/**
		 * Menu-side write: the same rule, taking the id, name and price from the menu info.
		 */
		public void putDataMap2(int addNum){
			if(addNum<=0){
				if (map.containsKey(info.getId())) {
					map.remove(info.getId());
				}
			}else{
				ClientSideOrderMenuInfo menuInfo = new ClientSideOrderMenuInfo(addNum*Float.parseFloat(info.getPrice())+"",
						addNum+"", info.getId(), info.getName(), info.getPrice());
				map.put(info.getId(), menuInfo);
			}
		}
		
	}
	
	
	/**
	 * 常规菜单和已点菜单列表项
	 */
	class MyListItem implements ListItem{
		private List<ClientSideMenusInfo> listInfo;
		private int type = 0;
		private LayoutInflater inflater;
		private List<ClientSideOrderMenuInfo> OrderDetailList;
		MyListItem(List<ClientSideMenusInfo> listInfo){
			this.listInfo = listInfo;
			inflater = LayoutInflater.from(context);
		}
		MyListItem(int type,List<ClientSideOrderMenuInfo> OrderDetailList){
			this.OrderDetailList = OrderDetailList;
			this.type = type;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if(type == 1){
				ViewHolder holder;
				if(view == null){
					view = inflater.inflate(R.layout.client_add_menu_item, parent, false);
					holder = new ViewHolder(view);
					view.setTag(holder);
				}else{
					holder = (ViewHolder) view.getTag();
				}
				ClientSideOrderMenuInfo info1 = OrderDetailList.get(position);
				if(info1 != null){
					holder.tvName.setText(info1.getMeName());
					holder.ivIcon.setVisibility(View.GONE);
					holder.tvCurNum.setVisibility(View.VISIBLE);
					holder.tvCurNum.setText(info1.getCount());
					holder.tvPrice.setVisibility(View.VISIBLE);
					holder.tvPrice.setText("￥"+info1.getMePrice());
					holder.ivDecease.setVisibility(View.VISIBLE);
					
					// A new listener is created on every bind, so it carries the row's current
					// position.
					MyClick click = new MyClick(1, holder, info1, position);
					holder.ivAdd.setOnClickListener(click);
					holder.ivDecease.setOnClickListener(click);
				}
				
			}else{
				ViewHolder holder;
				if(view == null){
					view = inflater.inflate(R.layout.client_normal_menu_item, parent, false);
					holder = new ViewHolder(view);
					view.setTag(holder);
				}else{
					holder = (ViewHolder) view.getTag();
				}
				ClientSideMenusInfo info = listInfo.get(position);
				if(info != null){
					holder.tvNormalName.setText(info.getName());
					holder.tvNormalNum.setText("已售0份");
					holder.tvNormalPrice.setText("￥"+info.getPrice());
					holder.ivNormalIcon.setVisibility(View.VISIBLE);
					mLoad.displayImage(info.getImgUrls(), holder.ivNormalIcon, mOption);
					
					MyClick click = new MyClick(0, holder, info,false,null);
					holder.ivAdd.setOnClickListener(click);
					holder.ivDecease.setOnClickListener(click);
				}
			}
			return view;
		}
	}
	
	
	/**
	 * Listens for the push action; onDestroy unregisters the receiver.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(CommonUtils.GETUI_ACTION);
		registerReceiver(myReceiver, myIntentFilter);
	}
	
	/**
	 * 对订单布局的加载显示
	 * @param type
	 */
	public void orderVisible(int type){
		switch (type) {
		case 0:
			//已发送 
			ivGouwuche.setVisibility(View.GONE);
			tvGouwucheNum.setVisibility(View.GONE);
			btnCancle.setVisibility(View.GONE);
			tvMoney.setText("订单已发出，等待主厨确认");
			tvMoney.setTextColor(Color.WHITE);
			btnReservation.setVisibility(View.GONE);
			btnPay.setVisibility(View.GONE);
			btnOk.setVisibility(View.VISIBLE);
			btnJuDanOk.setVisibility(View.GONE);
			break;
		//主厨接单
		case 1:
			//显示接单
			ivGouwuche.setVisibility(View.GONE);
			tvGouwucheNum.setVisibility(View.GONE);
			btnCancle.setVisibility(View.VISIBLE);
			tvMoney.setText("主厨已接单！");
			tvMoney.setTextColor(Color.WHITE);
			btnReservation.setVisibility(View.GONE);
			btnPay.setVisibility(View.VISIBLE);
			btnOk.setVisibility(View.GONE);
			btnJuDanOk.setVisibility(View.GONE);
			rl_order_cound_down.setVisibility(View.GONE);
			break;
		//主厨拒单
		case 2:
			ivGouwuche.setVisibility(View.GONE);
			tvGouwucheNum.setVisibility(View.GONE);
			btnCancle.setVisibility(View.GONE);
			if(TextUtils.isEmpty(closeReason)){
				tvMoney.setText("主厨已拒单");
			}else{
				tvMoney.setText("主厨因("+closeReason+")拒绝了您的订单");
			}
			tvMoney.setTextColor(Color.WHITE);
			btnReservation.setVisibility(View.GONE);
			btnPay.setVisibility(View.GONE);
			btnOk.setVisibility(View.GONE);
			btnJuDanOk.setVisibility(View.VISIBLE);
			rl_order_cound_down.setVisibility(View.GONE);
			break;
		case 3:
			ivGouwuche.setVisibility(View.GONE);
			tvGouwucheNum.setVisibility(View.GONE);
			btnCancle.setVisibility(View.GONE);
			tvMoney.setText("等待主厨接单，请稍等...");
			tvMoney.setTextColor(Color.WHITE);
			btnReservation.setVisibility(View.GONE);
			btnPay.setVisibility(View.GONE);
			btnOk.setVisibility(View.GONE);
			btnJuDanOk.setVisibility(View.GONE);
			break;
		//显示预订
		case 4:
			ivGouwuche.setVisibility(View.VISIBLE);
			tvGouwucheNum.setVisibility(View.GONE);
			btnCancle.setVisibility(View.GONE);
			btnReservation.setVisibility(View.VISIBLE);
			btnPay.setVisibility(View.GONE);
			btnOk.setVisibility(View.GONE);
			btnJuDanOk.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Expects a JSON message with type "Order" and an order object holding OpType and OrderNo.
	 * "MC" marks the order accepted. "MR" marks it rejected, then queries the order so that state
	 * 13 calls orderVisible(2) again, now with the fetched CloseReason. Malformed messages are
	 * logged.
	 */
	class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(CommonUtils.GETUI_ACTION.equals(action)){
				String msg = intent.getStringExtra("message");
				if(!TextUtils.isEmpty(msg)){
					try {
						JSONObject obj = new JSONObject(msg);
						String type = obj.getString("type");
						//订单
						if("Order".equals(type)){
							JSONObject order = obj.getJSONObject("order");
							String opType = order.getString("OpType");
							String orderNo = order.getString("OrderNo");
							if(!TextUtils.isEmpty(opType)){
								if(opType.equals("MC")){
									//主厨接单 -- 可以支付
									orderVisible(1);
								}else if(opType.equals("MR")){
									//主厨拒单
									orderVisible(2);
									
									SelectOrderDetail(orderNo);
								}
							}
						}
					} catch (JSONException e) {
						LogUtil.e("test_i", "e.toString()---->  "+e.toString());
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int position) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.MONTH, position);
		int showMonth = calendar.get(Calendar.MONTH) + 1; // 得到月  
		tvMouth.setText(showMonth+"月");
	}
	
	
	/**
	 * Maps seek-bar progress to a package price in steps, and updates the cart entry if the
	 * package is already in it.
	 */
	class MySeekBarListener implements SeekBar.OnSeekBarChangeListener{
		private ClientSideMenusInfo packageInfo;
		private TextView tvPackage2Price;
		private int minPrice;
		private int maxPrice;
		private int inCreaseBy;

		public MySeekBarListener(int minPrice,int maxPrice, TextView tvPackage2Price, ClientSideMenusInfo packageInfo) {
			this.minPrice = minPrice;
			this.maxPrice = maxPrice;
			this.tvPackage2Price = tvPackage2Price;
			this.packageInfo = packageInfo;
			try {
				// The step is 50 when IncreaseBy is missing, non-numeric or not positive.
				int creaseBy = Integer.parseInt(packageInfo.getIncreaseBy());
				if(creaseBy <= 0){
					inCreaseBy = 50;
				}else{
					inCreaseBy = creaseBy;
				}
			} catch (Exception e) {
				e.printStackTrace();
				inCreaseBy = 50;
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
		}
		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
		}
		@Override
		public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
			if(tvPackage2Price != null){
				if(progress == 0){
					tvPackage2Price.setText(""+minPrice);
					packageInfo.setPrice(""+minPrice);
				}else if(progress == (maxPrice - minPrice)){
					tvPackage2Price.setText(""+maxPrice);
					packageInfo.setPrice(""+maxPrice);
				}else{
					// Progress is rounded down to a whole step above the minimum. With min 100,
					// max 380 and step 50, progress 130 gives 200 and progress 270 gives 350,
					// while progress 0 and 280 give exactly 100 and 380.
					tvPackage2Price.setText(""+((progress/inCreaseBy)*inCreaseBy + minPrice));
					packageInfo.setPrice(""+((progress/inCreaseBy)*inCreaseBy + minPrice));
				}
				if(map.containsKey(packageInfo.getId())){
					ClientSideOrderMenuInfo orderMenuInfo = map.remove(packageInfo.getId());
					if(orderMenuInfo != null){
						orderMenuInfo.setMePrice(packageInfo.getPrice());
						int count = Integer.parseInt(orderMenuInfo.getCount());
						// The amount uses the price truncated to an int: count 2 at "350" gives
						// "700".
						int price = (int) Float.parseFloat(packageInfo.getPrice());
						orderMenuInfo.setAmount(count*price+"");
					
						map.put(packageInfo.getId(), orderMenuInfo);
						
						calcAmount();
					}
				}
			}		
		}

	}
	
	
	/**
	 * Rebuilds mapList from map and sums amounts and counts; items whose values do not parse are
	 * skipped. A zero count hides the badge, and a zero total hides the money text.
	 */
	private void calcAmount(){
		try {
			float tatalMoney = 0;
			int totalMenu = 0;
			if(mapList.size() > 0){
				mapList.clear();
			}
			Iterator<Map.Entry<String, ClientSideOrderMenuInfo>> entries = map.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, ClientSideOrderMenuInfo> entry = (Map.Entry<String, ClientSideOrderMenuInfo>) entries.next();
				if(entry.getValue() != null){
					mapList.add(entry.getValue());
				}
			}
			for(ClientSideOrderMenuInfo info:mapList){
				try {
					String amount1 = info.getAmount();
					tatalMoney += Float.parseFloat(amount1);
					totalMenu += Integer.parseInt(info.getCount());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if(totalMenu <= 0){
				tvGouwucheNum.setVisibility(View.GONE);
			}else{
				tvGouwucheNum.setVisibility(View.VISIBLE);
				tvGouwucheNum.setText(totalMenu+"");
			}
			
			if(tatalMoney > 0){
				tvMoney.setText("￥"+tatalMoney);
				tvMoney.setTextColor(Color.rgb(250, 69, 53));
				tvMoney.setVisibility(View.VISIBLE);
			}else{
				tvMoney.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	class OnMyPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			// Passes the selected page to the special pager so it can track its current position.
			specialVp.setCurPos(position);
		}
		
	}
	
	
	
	/**
	 * Shows the cart list in a popup at the bottom, offset by the order bar's height so it sits
	 * above the bar. It stores adapter and lvPopu for cart-side MyClick. The background drawable
	 * lets touches outside the popup dismiss it, and a tap on the gray area dismisses it too.
	 */
	private void showPopupWindow(View view,List<ClientSideOrderMenuInfo> OrderDetailList) {
	    View contentView = LayoutInflater.from(context).inflate(R.layout.client_canche_layout, null);
	    LinearLayout ll = (LinearLayout) contentView.findViewById(R.id.ll_popuwind_gray);
	    lvPopu = (ListView) contentView.findViewById(R.id.lv_canche_list);
	    
	    adapter = new ListItemObjAdapter<ClientSideOrderMenuInfo>(context, OrderDetailList, new MyListItem(1, OrderDetailList));
		lvPopu.setAdapter(adapter);
	    
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(contentView,Gravity.BOTTOM, 0, llOrder.getHeight());
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(myReceiver);
		if(map != null && map.size() > 0){
			map.clear();
			map = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 0 && data != null){
			shopId = data.getStringExtra("ShopId");
			if(shopId.length() > 0){
				getDetailData();
				getCommentData();
			}
		}
	}
}
