/*
 * Runs the meal booking screen for one shop, from loading its menus to placing an order and
 * tracking the reply. The activity fetches the shop detail by the ShopId extra. From it, it builds
 * one menu fragment tab per business-hour period that has menus, a drinks list, and a cart held in
 * shoppingCartMap and keyed by menu id. Picking a date and time reloads the menus for that date
 * and empties the cart. Submitting posts the cart, then waits for acceptance through a 50-second
 * countdown thread, polls repeated every 5 seconds, and push broadcasts, all ending in mHandler.
 * The volatile isConfirmOrderState flag lets whichever of these settles the order first stop the
 * others.
 */
package com.solsator.cancan.client_side.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.adapter.ClientSideMenuAdapter;
import com.solsator.cancan.client_side.domain.ClientSideBusinessHoursInfo;
import com.solsator.cancan.client_side.domain.ClientSideMenusInfo;
import com.solsator.cancan.client_side.domain.ClientSideNewSaveOrderInfo;
import com.solsator.cancan.client_side.domain.ClientSideOrderMenuInfo;
import com.solsator.cancan.client_side.domain.ClientSideRestaurantDetailInfo;
import com.solsator.cancan.client_side.domain.ClientSideShoppingCart;
import com.solsator.cancan.client_side.fragment.ClientSideMenuContent;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.AnimUtils;
import com.solsator.cancan.client_side.utils.CommonUtils;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.DateUtil;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.LogUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.utils.MyDialogUtils;
import com.solsator.cancan.client_side.utils.UserLoginInfoShared;
import com.solsator.cancan.client_side.view.MyCalendarUpgrade;
import com.solsator.cancan.client_side.view.wheelview.LoopListener;
import com.solsator.cancan.client_side.view.wheelview.LoopView;
import com.solsator.cancan.merchant.util.FormatUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientSideBooking extends ClientSideMenuActivity {

	private ImageView iv_header_back;
	private ImageView iv_shop_icon;
	private TextView tv_shop_name;
	private TextView tv_shop_describe;
	private LinearLayout ll_indicator;
	private RadioGroup rg_indicator;
	private FrameLayout fl_menu_content;
	private View view_indicator_line;
	/**
	 * X offset in pixels where the tab indicator line last stopped; each TranslateAnimation starts
	 * here, and initIndicator resets it to 0 when the tabs are rebuilt.
	 */
	private float indicatorLinePreLocation = 0f;
	private int mScreenWidth;
	
	private String mShopId;
	private ClientSideRestaurantDetailInfo mShopInfo;
	/**
	 * Only the business-hour entries that have normal or package menus; an index into this list is
	 * also a tab position, a fragment's position argument and currentSelectedPos.
	 */
	private List<ClientSideBusinessHoursInfo> selectedBusinessHours;
	/**
	 * Menu images are 0.4 of the screen width wide and 0.618 of that width tall; on a 1080 px
	 * screen that gives 432 x 266 px.
	 */
	private final float WIDTH_SCREEN_SCALE = 0.4f;
	private final float HEIGHT_WIDTH_SCALE = 0.618f;
	private ImageLoader mLoad ;
	private DisplayImageOptions mOption ;
	
	/**
	 * Minute-of-day time slots built by initTimeItem from all selected periods; the time wheel
	 * lists the ones still ahead.
	 */
	private ArrayList<Integer> selectTimeItems;
	
	/**
	 * Cart lines keyed by menu id; a line is removed once its count falls to 0, so every entry has
	 * at least one unit.
	 */
	private HashMap<String,ClientSideShoppingCart> shoppingCartMap;
	/**
	 * Rows handed to the drinks adapter: either the first SHOW_COUNT_OF_ALCOHOL drinks or all of
	 * them when expanded; the elements are the same objects as in drinkMenusFromCopy.
	 */
	private ArrayList<ClientSideMenusInfo> alcoholAdapterData;
	/**
	 * ClientSideMenusInfo objects built from mShopInfo's drink menus; selection counts and stock
	 * changes are written to these, not to mShopInfo's list.
	 */
	private List<ClientSideMenusInfo> drinkMenusFromCopy;
	private final int SHOW_COUNT_OF_ALCOHOL = 3;
	
	private LinearLayout ll_menu_alcohol;
	private ListView lv_alcohol;
	
	private RelativeLayout rl_choose_time;
	private TextView  tv_choose_time;
	private ImageView  iv_choose_time_across;
	private TextView  tv_select_memo;
	private ImageView  iv_select_memo_across;
	private TextView  tv_retreat_rule;
	private ImageView  iv_shopping_cart;
	private TextView  tv_shoping_count;
	
	private RelativeLayout rl_shop_cart_all;
	private TextView tv_shop_cart_clear_all;
	private ListView lv_shop_cart_item;
	private TextView  tv_shopping_amount;
	private TextView  tv_for_booking;
	
	private FrameLayout fl_mask_order;
	private TextView tv_mask_1_all;
	private LinearLayout ll_mask_2_all;
	private TextView tv_mask_2_countdown;
	private TextView tv_mask_2_info;
	private RelativeLayout rl_mask_3_all;
	private TextView tv_mask_3_order_detail;
	private TextView tv_mask_3_to_pay;
	private LinearLayout ll_mask_4_all;
	private TextView tv_mask_4_reason;
	private TextView tv_mask_4_iknow;
	private LinearLayout ll_mask_5_all;
	private TextView tv_mask_5_iknow;
	
	/**
	 * Message codes for mHandler: 11 and 12 carry an order-detail response from a push-triggered
	 * or a polling query, 101 a failed push-triggered query.
	 */
	protected static final int   ORDER_PUSH_INFO_OK=11;
	protected static final int  ORDER_QUERY_INFO_OK=12;
	
	protected static final int ORDER_INFO_ERROR=101;
	private CheckBox cb_menu_alcohol_more;
	private ImageView iv_menu_alcohol_more;
	private RelativeLayout rl_memu_alcohol_more;
	private RelativeLayout rl_select_memo;
	
	/**
	 * Sent by MyReceiver when a push reports the order accepted (21) or refused (22).
	 */
	protected static final int ORDER_PUSH_RECEIVE = 21;
	protected static final int ORDER_PUSH_REFUSE = 22;
	private MyReceiver myReceiver;
	/**
	 * The fragment currently shown; changes to cart lines that are not drinks are forwarded to it
	 * so its rows stay in step.
	 */
	private ClientSideMenuContent currentShowFragment;
	/**
	 * Index of the selected tab in selectedBusinessHours; checkTimeIsMealTime and
	 * showTimeRefuseDialog check the chosen time against this period.
	 */
	private int currentSelectedPos;
	private AlcoholAdapter alcoholAdapter;
	private ArrayList<ClientSideMenuContent> fragmentArrayList;
	
	@Override
	public void setContentView() {
		// The title feature must be requested before the layout is set, or the window call fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_activity_booking);
		mLoad = ImageLoader.getInstance();
		mOption = ImageLoderUtil.getImageOptions();
		DisplayMetrics outMetrics = new DisplayMetrics();//获得屏幕的宽度
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Screen width in pixels, used to size the indicator line, menu images and the full-screen
		// image dialog.
		mScreenWidth = outMetrics.widthPixels;
		shoppingCartMap = new HashMap<String, ClientSideShoppingCart>();
		
		// The receiver stays registered for the whole life of the activity, so accept or refuse
		// pushes arrive while the order mask waits; onDestroy unregisters it.
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter(CommonUtils.GETUI_ACTION);  
		registerReceiver(myReceiver, filter);
		
	}

	
	@Override
	public void initView() {
		fl_menu_content = (FrameLayout) findViewById(R.id.fl_menu_content);
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		TextView tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		tv_header_title.setText("预订");
		iv_shop_icon = (ImageView) findViewById(R.id.iv_shop_icon);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_shop_describe = (TextView) findViewById(R.id.tv_shop_describe);
		ll_indicator = (LinearLayout) findViewById(R.id.ll_indicator);
		rg_indicator = (RadioGroup) findViewById(R.id.rg_indicator);
		view_indicator_line =findViewById(R.id.view_indicator_line);
		
		ll_menu_alcohol = (LinearLayout) findViewById(R.id.ll_menu_alcohol);
		lv_alcohol = (ListView) findViewById(R.id.lv_alcohol);
		rl_memu_alcohol_more = (RelativeLayout) findViewById(R.id.rl_memu_alcohol_more);
		cb_menu_alcohol_more = (CheckBox) findViewById(R.id.cb_menu_alcohol_more);
		iv_menu_alcohol_more = (ImageView) findViewById(R.id.iv_menu_alcohol_more);
		
		rl_choose_time = (RelativeLayout) findViewById(R.id.rl_choose_time);
		tv_choose_time = (TextView) findViewById(R.id.tv_choose_time);
		iv_choose_time_across = (ImageView) findViewById(R.id.iv_choose_time_across);
		rl_select_memo = (RelativeLayout) findViewById(R.id.rl_select_memo);
		tv_select_memo = (TextView) findViewById(R.id.tv_select_memo);
		iv_select_memo_across = (ImageView) findViewById(R.id.iv_select_memo_across);
		tv_retreat_rule = (TextView) findViewById(R.id.tv_retreat_rule);
		
		iv_shopping_cart = (ImageView) findViewById(R.id.iv_shopping_cart);
		tv_shoping_count = (TextView) findViewById(R.id.tv_shopping_count);
		tv_shopping_amount = (TextView) findViewById(R.id.tv_shopping_amount);
		rl_shop_cart_all = (RelativeLayout) findViewById(R.id.rl_shop_cart_all);
		tv_shop_cart_clear_all = (TextView) findViewById(R.id.tv_shop_cart_clear_all);
		lv_shop_cart_item = (ListView) findViewById(R.id.lv_shop_cart_item);
		
		// The cart panel and the order mask start hidden whatever the layout says;
		// clickShoppingCart and updateOrderProcess show them later.
		if(rl_shop_cart_all.getVisibility()!=View.GONE)
		{
			rl_shop_cart_all.setVisibility(View.GONE);
		}
		
		tv_for_booking = (TextView) findViewById(R.id.tv_for_booking);
		
		fl_mask_order = (FrameLayout) findViewById(R.id.fl_mask_order);
		if(fl_mask_order.getVisibility()!=View.GONE)
		{
			fl_mask_order.setVisibility(View.GONE);
		}
		tv_mask_1_all = (TextView) findViewById(R.id.tv_mask_1_all);
		ll_mask_2_all = (LinearLayout) findViewById(R.id.ll_mask_2_all);
		tv_mask_2_info = (TextView) findViewById(R.id.tv_mask_2_info);
		tv_mask_2_countdown = (TextView) findViewById(R.id.tv_mask_2_countdown);
		rl_mask_3_all = (RelativeLayout) findViewById(R.id.rl_mask_3_all);
		tv_mask_3_order_detail = (TextView) findViewById(R.id.tv_mask_3_order_detail);
		tv_mask_3_to_pay = (TextView) findViewById(R.id.tv_mask_3_to_pay);
		ll_mask_4_all = (LinearLayout) findViewById(R.id.ll_mask_4_all);
		tv_mask_4_reason=(TextView)findViewById(R.id.tv_mask_4_reason);
		tv_mask_4_iknow = (TextView) findViewById(R.id.tv_mask_4_iknow);
		ll_mask_5_all = (LinearLayout) findViewById(R.id.ll_mask_5_all);
		tv_mask_5_iknow = (TextView) findViewById(R.id.tv_mask_5_iknow);
		
	}

	@Override
	public void initListener() {
		iv_header_back.setOnClickListener(this);
		rl_choose_time.setOnClickListener(this);
		rl_select_memo.setOnClickListener(this);
		tv_retreat_rule.setOnClickListener(this);
		iv_shopping_cart.setOnClickListener(this);
		rl_shop_cart_all.setOnClickListener(this);
		tv_for_booking.setOnClickListener(this);
		// An empty handler still consumes the click, so while the mask is up, taps never reach the
		// views below it.
		fl_mask_order.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//拦截点击，让浮层下面的控件不可点击
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The shop id comes only from the starting intent and is reused for the detail,
		// menu-by-date, retreat-rule and order requests.
		mShopId = intent.getStringExtra("ShopId");
		getShopDetail();
	}

	@Override
	public void onClick(View v) {
		// Clicks from the views wired in initListener arrive here; tapping the dimmed cart
		// backdrop rl_shop_cart_all closes the panel.
		switch (v.getId()) {
		case R.id.iv_header_back:
			confirmBack();
			break;
		case R.id.rl_choose_time:
			chooseCalendar();
			break;
		case R.id.tv_retreat_rule:
			toRetreatRule();
			break;
		case R.id.rl_select_memo:
			writeMemo();
			break;
		case R.id.rl_shop_cart_all:
			rl_shop_cart_all.setVisibility(View.GONE);
			break;
		case R.id.iv_shopping_cart:
			clickShoppingCart();
			break;
		case R.id.tv_for_booking:
			orderPrepare();
			break;
		}
	}
	
	
	@Override
	public void onDestroy() {
		// Pending handler messages, including a poll delayed by 5 seconds, are removed so none
		// reaches views of a finished activity.
		super.onDestroy();
		if(myReceiver!=null)
		{
			unregisterReceiver(myReceiver);
		}
		if(mHandler!=null)
		{
			mHandler.removeCallbacksAndMessages(null);
		}
		// Ends the countdown thread at its next check.
		setConfirmOrderState(true);
	}




	//点击back的响应
	private void confirmBack(){
		// Leaving always goes through this confirm dialog, both from the header arrow and from
		// onBackPressed; only the confirm button finishes the activity.
		MyDialogUtils.showCenterDialog(this, R.layout.item_dialog_common, 0.75f, new MyDialogUtils.bottomDialogListener() {
			@Override
			public void dialogListener(final Dialog dialog, View dialogView) {
				TextView tv_tips = (TextView) dialogView.findViewById(R.id.tv_tips);
				TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
				TextView tv_confirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
				tv_tips.setText("预定未完成，确认离开预定界面吗？");
				tv_cancel.setText("继续预定");
				tv_confirm.setText("确认离开");
				tv_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				tv_confirm.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
			}
		});
	}
	@Override
	public void onBackPressed() {
		confirmBack();
	}
	
	/**
	 * Chosen meal date and time as the calendar date, a space, then the wheel's time text;
	 * checkTimeIsMealTime reads the time part as hours:minutes, and the string is also sent as
	 * MealDate and in the order.
	 */
	String dateAndTimeForOrder="";
	private String memoForOrder="";
	
	/**
	 * Keeps the label and dateAndTimeForOrder in step: empty or null resets both to the
	 * placeholder, otherwise the text is stored and shown.
	 */
	public void initActivityOrderTime(String timeStr){
		if(TextUtils.isEmpty(timeStr)){
			iv_choose_time_across.setVisibility(View.VISIBLE);
			iv_choose_time_across.setImageResource(R.drawable.cross_black);
			tv_choose_time.setText("选择就餐时间  --时--分");
			dateAndTimeForOrder="";
		}else{
			iv_choose_time_across.setVisibility(View.INVISIBLE);
			dateAndTimeForOrder = timeStr;
			tv_choose_time.setText(dateAndTimeForOrder);
		}
	}

	//选择就餐日期的日历弹窗
	private void chooseCalendar() {
		// The dialog shows this month and next. Cancel wipes any chosen time, even one confirmed
		// earlier. OK needs a time picked in the wheel dialog; it then fixes the label and reloads
		// the menus for that date.
		MyDialogUtils.showBottomDialog(this, R.layout.dialog_show_calendar, 0.98f, 0.8f, new MyDialogUtils.bottomDialogListener() {
			@Override
			public void dialogListener(final Dialog dialog, View dialogView) {
				TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
				TextView tv_ok = (TextView) dialogView.findViewById(R.id.tv_ok);
				tv_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						initActivityOrderTime(null);
					}
				});
				tv_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// dateAndTimeForOrder may already have been set by the wheel dialog before
						// OK; an empty value means no time was chosen yet.
						if(TextUtils.isEmpty(dateAndTimeForOrder)){
							Toast.makeText(ClientSideBooking.this, "请选择时间", Toast.LENGTH_SHORT).show();
						}else{
							initActivityOrderTime(dateAndTimeForOrder);
							dialog.dismiss();
							getMenuByDate();
						}
					}
				});
				final TextView tv_confirm_time = (TextView) dialogView.findViewById(R.id.tv_confirm_time);
				if(TextUtils.isEmpty(dateAndTimeForOrder)){
					tv_confirm_time.setText("--------");
				}else{
					tv_confirm_time.setText(dateAndTimeForOrder);
				}
				TextView tv_calendar_current_month = (TextView) dialogView.findViewById(R.id.tv_calendar_current_month);
				TextView tv_calendar_next_month = (TextView) dialogView.findViewById(R.id.tv_calendar_next_month);
				Calendar calendarTemp = Calendar.getInstance();
				calendarTemp.setTime(new Date());
				int currentYear = calendarTemp.get(Calendar.YEAR);
				int currentMonth = calendarTemp.get(Calendar.MONTH)+1;
				// Months below 10 get a leading zero, so March shows as 03.
				tv_calendar_current_month.setText(currentYear+"-"+(currentMonth<10?"0"+currentMonth:currentMonth));
				// Adding one month through Calendar handles the year change: December moves to
				// January of the next year.
				calendarTemp.add(Calendar.MONTH, 1);
				int NextYear = calendarTemp.get(Calendar.YEAR);
				int NextMonth = calendarTemp.get(Calendar.MONTH)+1;
				tv_calendar_next_month.setText(NextYear+"-"+(NextMonth<10?"0"+NextMonth:NextMonth));
				final MyCalendarUpgrade my_calendar = (MyCalendarUpgrade) dialogView.findViewById(R.id.mc_calendar_current);
				final MyCalendarUpgrade my_calendar_next = (MyCalendarUpgrade) dialogView.findViewById(R.id.mc_calendar_next);
				// Falls back to 1 when mShopInfo is missing or its in-advance value does not
				// parse, because the catch swallows every exception.
				int inAdvace = 1;
				try {
					inAdvace = Integer.parseInt(mShopInfo.getInAdvance());
				} catch (Exception e) {
				}
				my_calendar.setDate(new Date(), inAdvace);
				my_calendar.setMyClickListener(new MyCalendarUpgrade.MyClickListener() {
					@Override
					public void myCalendarClick(String clickShowString, int clickYear, int clickMonth, int clickDay) {
						// Choosing a day in one month clears the selection in the other, so only
						// one day is marked; the date string is zero-padded, as in 2-5 becoming
						// -02-05.
						my_calendar_next.clearSelectState();
						shopChooseTimeDialog(tv_confirm_time, String.format("%d-%02d-%02d", clickYear, clickMonth, clickDay), clickYear, clickMonth, clickDay);
					}
				});
				my_calendar_next.setDate(MyCalendarUpgrade.getDate(2, 1), inAdvace);
				my_calendar_next.setMyClickListener(new MyCalendarUpgrade.MyClickListener() {
					@Override
					public void myCalendarClick(String clickShowString, int clickYear, int clickMonth, int clickDay) {
						my_calendar.clearSelectState();
						shopChooseTimeDialog(tv_confirm_time, String.format("%d-%02d-%02d", clickYear, clickMonth, clickDay), clickYear, clickMonth, clickDay);
					}
				});
			}
		});
	}

	//选择就餐时刻的滚轮弹窗
	private void shopChooseTimeDialog(final TextView tv_confirm_time, final String whatDate, final int clickYear, final int clickMonth, final int clickDay) {
		// A wheel of the shop's time slots for the clicked day; confirming writes the full date
		// and time into dateAndTimeForOrder and the calendar dialog's label, not yet the activity
		// label.
		MyDialogUtils.showBottomDialog(this, R.layout.dialog_show_time, 1.0f, -1.0f, new MyDialogUtils.bottomDialogListener() {
			// Stays -1 until the wheel reports a selection, so confirming without scrolling shows
			// the pick-a-time toast.
			private int currentSelectPos = -1;
			
			@Override
			public void dialogListener(final Dialog dialog, View dialogView) {
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if(keyCode==KeyEvent.KEYCODE_BACK){
							dialog.dismiss();
							return true;
						}
						return false;
					}
				});
				TextView tv_what_date = (TextView) dialogView.findViewById(R.id.tv_what_date);
				tv_what_date.setText(whatDate);
				TextView tv_confirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
				TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
				tv_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				final ArrayList<String> array = new ArrayList<String>();
				int currentMinute;
				// For today only slots after the current minute are offered; for other days the
				// threshold is 0, which still drops a slot at 0.
				if(DateUtil.isToday(clickYear, clickMonth, clickDay)){
					currentMinute = DateUtil.getCurrentMinute();
				}else{
					currentMinute = 0;
				}
				// When no tab could be built, selectTimeItems is null; an empty list then leaves
				// the wheel with just the blank entry.
				if(selectTimeItems==null){
					selectTimeItems = new ArrayList<Integer>();
				}
				//今天只显示还没过去的时间
				for(Integer timeItem:selectTimeItems){
					// Strictly later: at minute 690 a 690 slot is hidden and a 705 slot is shown.
					if(timeItem>currentMinute){
						array.add(FormatUtil.minToTime(timeItem));
					}
				}
				// A blank entry at index 0 is the wheel's starting position; the confirm check
				// currentSelectPos>0 means it can never be chosen.
				array.add(0, "");
				tv_confirm.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(currentSelectPos>0){
							dateAndTimeForOrder = whatDate+" "+array.get(currentSelectPos);
							tv_confirm_time.setText(whatDate+" "+array.get(currentSelectPos));
							dialog.dismiss();
						}else{
							Toast.makeText(ClientSideBooking.this, "请选择时间", Toast.LENGTH_SHORT).show();
						}
					}
				});
				LoopView loopview_time = (LoopView) dialogView.findViewById(R.id.loopview_time);
				loopview_time.setNotLoop();
				loopview_time.setListener(new LoopListener() {
					@Override
					public void onItemSelect(int item) {
						Log.e("LLL", "pos"+item);
						currentSelectPos = item;
					}
				});
				loopview_time.setArrayList(array);
				loopview_time.setPosition(0);
				loopview_time.setTextSize(20f);
			}
		});
	}

	/**
	 * Stores the trimmed memo and shows it, or restores the placeholder and an empty memoForOrder
	 * when the text is empty.
	 */
	private void initActivityMemo(String memoContent){
		if(TextUtils.isEmpty(memoContent)){
			iv_select_memo_across.setVisibility(View.VISIBLE);
			tv_select_memo.setText("输入您对口味和食材的需求");
			memoForOrder="";
		}else{
			memoForOrder = memoContent;
			iv_select_memo_across.setVisibility(View.GONE);
			tv_select_memo.setText(memoContent);
		}
	}

	//填写备注的弹窗
	private void writeMemo() {
		// Opens with the current memo fully selected so typing replaces it; the counter shows 100
		// minus the length, so 30 characters leave 70, and it updates only when the text changes.
		MyDialogUtils.showBottomDialog(this, R.layout.item_dialog_memo, 0.95f, 0.8f, new MyDialogUtils.bottomDialogListener() {
			@Override
			public void dialogListener(final Dialog dialog, View dialogView) {
				TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
				TextView tv_confirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
				final EditText et_memo_content = (EditText) dialogView.findViewById(R.id.et_memo_content);
				final TextView tv_memo_remain_count = (TextView) dialogView.findViewById(R.id.tv_memo_remain_count);
				et_memo_content.setText(memoForOrder);
				et_memo_content.setSelection(0, memoForOrder.length());
				et_memo_content.setFocusable(true);
				tv_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				tv_confirm.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Saved only on confirm and trimmed, so a memo of spaces counts as empty
						// and resets the placeholder.
						initActivityMemo(et_memo_content.getText().toString().trim());
					}
				});
				et_memo_content.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						tv_memo_remain_count.setText("还能输入"+(100-s.toString().length())+"个字");
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
			}
		});
	}

	private void toRetreatRule() {
		// Opens the retreat rule screen for this shop with Immediately set to 0.
		Intent intent = new Intent(this, ClientSideRetreatRuleActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("shopId", mShopId);
		bundle.putString("Immediately", "0");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void getShopDetail() {
		// On success the response becomes mShopInfo and the whole screen is built; on failure
		// mShopInfo stays null and only a toast is shown.
		MUtils.showLoadDialog(context, R.string.load_text);
		HttpParams params = new HttpParams();
		params.putParams("ShopId", mShopId);
		request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_DETAIL, params, new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				Gson gson = new Gson();
				mShopInfo = gson.fromJson(data, ClientSideRestaurantDetailInfo.class);
				initShopUi();
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				Toast.makeText(ClientSideBooking.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void getMenuByDate() {
		// Sends the full chosen date and time as MealDate; the reply replaces mShopInfo, and
		// initShopUiAgain rebuilds tabs and drinks and empties the cart.
		MUtils.showLoadDialog(context, R.string.load_text);
		HttpParams params = new HttpParams();
		params.putParams("ShopId", mShopId);
		params.putParams("MealDate", dateAndTimeForOrder);
		request.doQuestByPostMethod(Constants.API_NAME_GET_MENU_BY_DATE, params, new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				Gson gson = new Gson();
				mShopInfo = gson.fromJson(data, ClientSideRestaurantDetailInfo.class);
				initShopUiAgain();
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				Toast.makeText(ClientSideBooking.this, "请求数据失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	protected void initShopUiAgain() {
		// Unlike initShopUi the shop header is left as is, and the cart is cleared because its
		// lines refer to the menus of the previous date.
		initIndicator();
		initAlcohol();
		initRetreatRule();
		clearShoppingCart();
	}
	
	protected void initShopUi() {
		//初始化店的信息
		initShopDetail();
		// Order matters: initIndicator fills selectedBusinessHours and selectTimeItems, which the
		// time wheel and order checks read later.
		initIndicator();
		initAlcohol();
		initRetreatRule();
		initShoppingCart();
		// Moves focus onto the shop icon once the content is built.
		iv_shop_icon.setFocusable(true);
		iv_shop_icon.setFocusableInTouchMode(true);
		iv_shop_icon.requestFocus();
	}
	
	


	private void initShopDetail() {
		// A missing image list, an empty list or an empty first URL all end in the swallowed
		// exception, leaving the icon's default image.
		try {
			String imageUrl = mShopInfo.getImageUri().get(0);
			if(TextUtils.isEmpty(imageUrl)){
				throw new Exception();
			}
			mLoad.displayImage(imageUrl, iv_shop_icon, mOption);
		} catch (Exception e) {
		}
		tv_shop_name.setText(TextUtils.isEmpty(mShopInfo.getName())?"":mShopInfo.getName());
		tv_shop_describe.setText(TextUtils.isEmpty(mShopInfo.getDescription())?"":mShopInfo.getDescription());
	}
	
	


	private void initIndicator() {
		List<ClientSideBusinessHoursInfo> businessHours = mShopInfo.getBusinessHours();
		// With no business hours, or none that has menus, the whole tab bar is hidden and no
		// fragments are built.
		if(businessHours!=null && businessHours.size()>=1){
			selectedBusinessHours = selectBusinessHours(businessHours);
			if(selectedBusinessHours!=null && selectedBusinessHours.size()>=1){
				ll_indicator.setVisibility(View.VISIBLE);
				//获取单选按钮个数
				int count = selectedBusinessHours.size();
				//设置viewIndicator的宽度
				LinearLayout.LayoutParams params_view_line = (LayoutParams) view_indicator_line.getLayoutParams();
				// The line is one tab wide: with 3 tabs on a 1080 px screen it is 360 px.
				params_view_line.width = mScreenWidth/count;
				view_indicator_line.setLayoutParams(params_view_line);
				//初始化单选按钮
				int[] radioButtonIds = new int[]{R.id.rb_id_1,R.id.rb_id_2,R.id.rb_id_3,R.id.rb_id_4,R.id.rb_id_5,R.id.rb_id_6,R.id.rb_id_7}; 
				final ArrayList<RadioButton> radioButtonArray = new ArrayList<RadioButton>();
				for(int i=0;i<radioButtonIds.length;i++){
					RadioButton rb = (RadioButton) findViewById(radioButtonIds[i]);
					radioButtonArray.add(rb);
				}
				selectTimeItems = initTimeItem();
				
				//给viewIndicator回到初始位置
				TranslateAnimation translateAnim_recover = new TranslateAnimation(indicatorLinePreLocation, 0, 0, 0);
				translateAnim_recover.setFillAfter(true);
				translateAnim_recover.setDuration(200);
				view_indicator_line.startAnimation(translateAnim_recover);
				indicatorLinePreLocation = 0;
				// The listener is removed first so that initIndicatorView's setChecked on the
				// first tab does not run setMenuContent and clear the cart; initIndicatorEvent
				// attaches it again afterwards.
				rg_indicator.setOnCheckedChangeListener(null);
				currentSelectedPos = 0;
				initFragment(selectedBusinessHours,selectedBusinessHours.get(0).getId());
				initIndicatorView(radioButtonArray, selectedBusinessHours, selectedBusinessHours.get(0).getId());
				
			
				//给单选按钮添加事件
				initIndicatorEvent(radioButtonArray,fragmentArrayList.size());
				
			}else{
				ll_indicator.setVisibility(View.GONE);
			}
		}else{
			ll_indicator.setVisibility(View.GONE);
		}
	}



	private void initFragment(List<ClientSideBusinessHoursInfo> selectedHours,String firstSeletedFragmentTag){
		// Old fragments are removed in the same transaction that adds the new ones, so tags from
		// an earlier date do not stay in the manager.
		fl_menu_content.removeAllViews();
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = fManager.beginTransaction();
		//清除现在的fragment，然后加载新的fragment
		if(fragmentArrayList!=null){
			for(ClientSideMenuContent oldFragment:fragmentArrayList){
				beginTransaction.remove(oldFragment);
			}
		}
		fragmentArrayList = new ArrayList<ClientSideMenuContent>();
		int count = selectedHours.size();
		for(int i=0;i<count;i++){
			String  menuId=selectedHours.get(i).getId();
			ClientSideMenuContent fragment = new ClientSideMenuContent();
			Bundle args = new Bundle();
			// The position, under the key postion, indexes selectedBusinessHours, which
			// getDataForFragment, getNormalMenus and getPackageMenus read.
			args.putInt("postion", i);
			fragment.setArguments(args);
			fragmentArrayList.add(fragment);
			// Each fragment is tagged with its period id; setMenuContent later finds the one to
			// show by comparing this tag.
			beginTransaction.add(R.id.fl_menu_content, fragment, menuId);
			if(menuId.equals(firstSeletedFragmentTag)){
				beginTransaction.show(fragment);
				currentShowFragment = fragment;
			}else{
				beginTransaction.hide(fragment);
			}
		}
		beginTransaction.commit();
	}

	protected void setMenuContent(int pos) {
		//事件中fragment的显示与隐藏
		currentSelectedPos = pos;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction beginTransaction = fm.beginTransaction();
		String fragmentId=selectedBusinessHours.get(pos).getId();
		for(ClientSideMenuContent fragment:fragmentArrayList){
			if(fragmentId.equals(fragment.getTag())){
				beginTransaction.show(fragment);
				currentShowFragment = fragment;
				fragment.recoverData();
			}else{
				beginTransaction.hide(fragment);
			}
		}
		beginTransaction.commit();
		updateAlcohol();
		clearShoppingCart();
	}



	/**
	 * 把就餐的时间恢复
	 */
	private void recoverTime() {
		initActivityOrderTime(null);
	}
	
	
	
	private void updateAlcohol() {
		// initAlcohol rebuilds the drink rows from mShopInfo's drink list, which this file's drink
		// buttons never change, so drink counts and stock go back to the loaded values.
		initAlcohol();
		//刷新列表
		if(alcoholAdapter!=null){
			alcoholAdapter.notifyDataSetChanged();
		}
	}

	



	private List<ClientSideBusinessHoursInfo> selectBusinessHours(List<ClientSideBusinessHoursInfo> businessHours) {
		// Keeps the order of the input and drops periods with neither normal nor package menus;
		// for breakfast empty, lunch with 2 dishes and dinner with 1 package, the result is lunch
		// and dinner.
		ArrayList<ClientSideBusinessHoursInfo> selectedHours = new ArrayList<ClientSideBusinessHoursInfo>();
		for(ClientSideBusinessHoursInfo hoursInfo:businessHours){
			List<ClientSideMenusInfo> normalMenus = hoursInfo.getNormalMenus();
			List<ClientSideMenusInfo> packageMenus = hoursInfo.getPackageMenus();
			if((normalMenus!=null && normalMenus.size()>0)||(packageMenus!=null && packageMenus.size()>0)){
				selectedHours.add(hoursInfo);
			}
		}
		return selectedHours;
	}

	/**
	 * Drinks list rows built with a ViewHolder; the add and reduce buttons change the row's own
	 * ClientSideMenusInfo and the cart through the booking listeners.
	 */
	class AlcoholAdapter extends ClientSideMenuAdapter {

		public AlcoholAdapter(List<ClientSideMenusInfo> menusInfoList) {
			super(menusInfoList);
		}

		@Override
		public View getCustomView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView==null){
				convertView = View.inflate(ClientSideBooking.this, R.layout.item_client_menu2, null);
				holder = new ViewHolder();
				holder.iv_menu_icon = (ImageView) convertView.findViewById(R.id.iv_menu_icon);
				holder.tv_menu_name = (TextView) convertView.findViewById(R.id.tv_menu_name);
				holder.tv_menu_total = (TextView) convertView.findViewById(R.id.tv_menu_total);
				holder.tv_menu_ramain_number = (TextView) convertView.findViewById(R.id.tv_menu_ramain_number);
				holder.tv_menu_ramain_unit = (TextView) convertView.findViewById(R.id.tv_menu_ramain_unit);
				holder.tv_menu_price = (TextView) convertView.findViewById(R.id.tv_menu_price);
				holder.iv_menu_reduse = (ImageView) convertView.findViewById(R.id.iv_menu_reduse);
				holder.iv_menu_add = (ImageView) convertView.findViewById(R.id.iv_menu_add);
				holder.tv_menu_select_number = (TextView) convertView.findViewById(R.id.tv_menu_select_number);
				//设置位图图片高宽
				LinearLayout.LayoutParams params = (LayoutParams) holder.iv_menu_icon.getLayoutParams();
				// The image size is set only when a row is first inflated; recycled rows keep it.
				params.width = (int) (mScreenWidth*WIDTH_SCREEN_SCALE);
				params.height = (int) (params.width*HEIGHT_WIDTH_SCALE);
				holder.iv_menu_icon.setLayoutParams(params);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final ClientSideMenusInfo menusInfo = getItem(position);
			if(!TextUtils.isEmpty(menusInfo.getImgUrlb())){
				mLoad.displayImage(menusInfo.getImgUrlb(), holder.iv_menu_icon, mOption);
			}
			holder.tv_menu_name.setText(menusInfo.getName());
			// Shows the total stock with its unit followed by the remaining count, which the add
			// and reduce listeners keep changing.
			holder.tv_menu_total.setText("共"+menusInfo.getCount()+menusInfo.getUnit()+"/余");
			holder.tv_menu_ramain_number.setText(""+menusInfo.getStockCount());
			holder.tv_menu_ramain_unit.setText(""+menusInfo.getUnit());
			float thePrice = 0f;
			if(!TextUtils.isEmpty(menusInfo.getPrice())){
				thePrice = Float.parseFloat(menusInfo.getPrice());
			}
			// The price string is parsed and shown with one decimal, so "25" appears as ￥25.0; an
			// empty price shows ￥0.0.
			holder.tv_menu_price.setText(String.format("￥%.1f", thePrice));
			// The reduce button and selected count are hidden while nothing is selected; a count
			// above 0 shows them, underlined.
			if(menusInfo.getMySelectedCount()<=0){
				holder.iv_menu_reduse.setVisibility(View.INVISIBLE);
				holder.tv_menu_select_number.setVisibility(View.INVISIBLE);
			}else{
				holder.iv_menu_reduse.setVisibility(View.VISIBLE);
				holder.tv_menu_select_number.setVisibility(View.VISIBLE);
				holder.tv_menu_select_number.setText(Html.fromHtml("<u>"+menusInfo.getMySelectedCount()+"</u>"));
				holder.iv_menu_reduse.setOnClickListener(new BookingReduceClickListener(menusInfo,this));
			}
			holder.iv_menu_add.setOnClickListener(new BookingAddClickListener(menusInfo,this));
			// Tapping the image opens a full-window dialog with the image at screen width and a
			// 0.618 height ratio, or a default picture when there is no URL; a tap anywhere closes
			// it.
			holder.iv_menu_icon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//显示一幅图的Dialog
					MyDialogUtils.showFullWindowDialog(ClientSideBooking.this, R.layout.item_dialog_one_image, new MyDialogUtils.FullWindowDialogListener() {
						@Override
						public void dialogListener(final Dialog dialog, View dialogView) {
							dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									if(keyCode==KeyEvent.KEYCODE_BACK){
										dialog.dismiss();
									}
									return false;
								}
							});
							ImageView iv = (ImageView) dialogView.findViewById(R.id.iv_image);
							RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) iv.getLayoutParams();
							params.width = mScreenWidth;
							params.height = (int)(mScreenWidth * HEIGHT_WIDTH_SCALE);
							iv.setLayoutParams(params);
							if(!TextUtils.isEmpty(menusInfo.getImgUrlb())){
								mLoad.displayImage(menusInfo.getImgUrlb(), iv, mOption);
							}else{
								iv.setImageResource(R.drawable.background_default);
							}
							dialogView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						}
					});
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Adds one unit of a menu item from a list row, or the minimum order quantity on the first
	 * add, then mirrors the new count into the cart.
	 */
	class BookingAddClickListener implements OnClickListener{

		private ClientSideMenusInfo menusInfo;
		private BaseAdapter currentClickAdapter;
		public BookingAddClickListener(ClientSideMenusInfo menusInfo,BaseAdapter currentClickAdapter){
			this.menusInfo = menusInfo;
			this.currentClickAdapter = currentClickAdapter;
		}
		@Override
		public void onClick(View v) {
			// Clicks less than 500 ms after the previous one are ignored.
			if(twoClickInterval()<500){
				Log.e("KKK", "Add : 点的太快");
			}else{
				//进行阈值判断，如果不够加入阈值的数量，或者已经无库存了，给予提示
				int countNow = menusInfo.getMySelectedCount();
				int minp = 0;
				int stockCount = 0;
				try {
					// An empty minimum order means 1; a stock or minimum that does not parse stops
					// with a toast and changes nothing.
					minp = Integer.parseInt(TextUtils.isEmpty(menusInfo.getMinp())?"1":menusInfo.getMinp());
					stockCount = Integer.parseInt(menusInfo.getStockCount());
				} catch (Exception e) {
					Toast.makeText(ClientSideBooking.this, "数据有误", Toast.LENGTH_SHORT).show();
					return ;
				}
				// The first add needs stock for the whole minimum, later adds need at least one
				// unit left.
				if(countNow==0){
					//阈值判断
					if(stockCount<minp){
						Toast.makeText(ClientSideBooking.this, "库存不足起订量", Toast.LENGTH_SHORT).show();
						return ;
					}
				}else{
					if(stockCount<=0){
						Toast.makeText(ClientSideBooking.this, "已无库存", Toast.LENGTH_SHORT).show();
						return ;
					}
				}
				// With minimum 2 and stock 5 the first add gives count 2 and stock 3; the next
				// gives count 3 and stock 2.
				menusInfo.setMySelectedCount(countNow==0?minp:countNow+1);
				menusInfo.setStockCount((""+(countNow==0?stockCount-minp:stockCount-1)));
				currentClickAdapter.notifyDataSetChanged();//刷新数量
				float newCount = countNow==0?minp:countNow+1;
				// The cart line carries the total, count, unit price, minimum, id, name, remaining
				// stock and menu type; updateShoppingCart merges it under the menu id.
				ClientSideShoppingCart cartEntry = new ClientSideShoppingCart(newCount*(TextUtils.isEmpty(menusInfo.getPrice())?0f:Float.parseFloat(menusInfo.getPrice()))
						,countNow==0?minp:countNow+1,
						TextUtils.isEmpty(menusInfo.getPrice())?0f:Float.parseFloat(menusInfo.getPrice())
						,TextUtils.isEmpty(menusInfo.getMinp())?1:Integer.parseInt(menusInfo.getMinp())
						,menusInfo.getId(),
						menusInfo.getName(),countNow==0?stockCount-minp:stockCount-1,
						menusInfo.getType());
				updateShoppingCart(cartEntry);
				//抛物线动画
				int[] startLocation = new int[2];  
				v.getLocationInWindow(startLocation); 
				ImageView ball = new ImageView(context); 
		        ball.setImageResource(R.drawable.gouwuche_point);  
		        AnimUtils animUtils = new AnimUtils(context); 
		        animUtils.setAnim(ball, startLocation, iv_shopping_cart);
			}
		}
	}
	
	/**
	 * Takes back one unit, or the whole minimum when the count is at it, and mirrors that into the
	 * cart; at count 0 nothing happens.
	 */
	class BookingReduceClickListener implements OnClickListener{
		private ClientSideMenusInfo menusInfo;
		private BaseAdapter currentClickAdapter;
		public BookingReduceClickListener(ClientSideMenusInfo menusInfo,BaseAdapter currentClickAdapter){
			this.menusInfo = menusInfo;
			this.currentClickAdapter = currentClickAdapter;
		}
		@Override
		public void onClick(View v) {
			if(twoClickInterval()<500){
				Log.e("KKK", "Reduce : 点的太快");
			}else{
				int countNow = menusInfo.getMySelectedCount();
				if(countNow>0){
					int stockCount = 0;
					int minP = 0;
					try {
						stockCount = Integer.parseInt(menusInfo.getStockCount());
						minP = Integer.parseInt(TextUtils.isEmpty(menusInfo.getMinp())?"1":menusInfo.getMinp());
					} catch (Exception e) {
						Toast.makeText(ClientSideBooking.this, "数据有误", Toast.LENGTH_SHORT).show();
						return ;
					}
					// At the minimum the count drops to 0 and the minimum returns to stock: count
					// 2, minimum 2, stock 3 becomes count 0, stock 5.
					menusInfo.setMySelectedCount(countNow==minP?0:countNow-1);
					menusInfo.setStockCount((""+(countNow==minP?stockCount+minP:stockCount+1)));
					currentClickAdapter.notifyDataSetChanged();
					float newCount = countNow==minP?0:countNow-1;
					ClientSideShoppingCart cartEntry = new ClientSideShoppingCart(newCount*(TextUtils.isEmpty(menusInfo.getPrice())?0f:Float.parseFloat(menusInfo.getPrice())),
							countNow==minP?0:countNow-1,
							TextUtils.isEmpty(menusInfo.getPrice())?0f:Float.parseFloat(menusInfo.getPrice()),
							TextUtils.isEmpty(menusInfo.getMinp())?1:Integer.parseInt(menusInfo.getMinp()),
							menusInfo.getId(),
							menusInfo.getName(),countNow==minP?stockCount+minP:stockCount+1,
							menusInfo.getType());
					// A line with count 0 makes updateShoppingCart remove that menu from the cart.
					updateShoppingCart(cartEntry);
				}
			}
		}
	}
	
	/**
	 * Caches the row's child views in the view's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		ImageView iv_menu_icon;
		TextView tv_menu_name;
		TextView tv_menu_total;
		TextView tv_menu_ramain_number;
		TextView tv_menu_ramain_unit;
		TextView tv_menu_price;
		ImageView iv_menu_reduse;
		ImageView iv_menu_add;
		TextView tv_menu_select_number;
	}
	
	private void initAlcohol() {
		// No drinks hides the whole drinks section; otherwise the rows are rebuilt from scratch,
		// dropping any drink selections made before.
		List<ClientSideMenusInfo> originalDrinkMenus = mShopInfo.getDrinkMenus();
		if(originalDrinkMenus!=null && originalDrinkMenus.size()>=1){
			ll_menu_alcohol.setVisibility(View.VISIBLE);
			//原始数据拷贝
			if(drinkMenusFromCopy==null){
				drinkMenusFromCopy = new ArrayList<ClientSideMenusInfo>();
			}else{
				drinkMenusFromCopy.clear();
			}
			for(ClientSideMenusInfo tempMenu:originalDrinkMenus){
				drinkMenusFromCopy.add(new ClientSideMenusInfo(tempMenu));
			}
			
			//Data准备
			if(alcoholAdapterData==null){
				alcoholAdapterData = new ArrayList<ClientSideMenusInfo>();
			}else{
				alcoholAdapterData.clear();
			}
			// With more than three drinks only the first three are shown, and the more toggle
			// starts collapsed.
			if(drinkMenusFromCopy.size()>SHOW_COUNT_OF_ALCOHOL){//决定数据源，是否显示3个
				rl_memu_alcohol_more.setVisibility(View.VISIBLE);
				cb_menu_alcohol_more.setText("查看更多");
				cb_menu_alcohol_more.setChecked(false);
				iv_menu_alcohol_more.setImageResource(R.drawable.down_blue);
				for(int i=0;i<SHOW_COUNT_OF_ALCOHOL;i++){
					alcoholAdapterData.add(drinkMenusFromCopy.get(i));
				}
				//查看更多点击
				rl_memu_alcohol_more.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The checkbox state before toggling decides the action: unchecked
						// expands, checked collapses.
						boolean isChecked = cb_menu_alcohol_more.isChecked();
						cb_menu_alcohol_more.setChecked(!isChecked);
						List<ClientSideMenusInfo> adapterData = alcoholAdapter.getAdapterData();
						if(!isChecked){
							cb_menu_alcohol_more.setText("点击收起");
							iv_menu_alcohol_more.setImageResource(R.drawable.up_blue);
							// Expanding appends drinks from index 3 onward to the adapter data;
							// with 5 drinks the list grows from 3 to 5 rows.
							for(int i=SHOW_COUNT_OF_ALCOHOL;i<drinkMenusFromCopy.size();i++){
								adapterData.add(drinkMenusFromCopy.get(i));
							}
						}else{
							cb_menu_alcohol_more.setText("查看更多");
							iv_menu_alcohol_more.setImageResource(R.drawable.down_blue);
							List<ClientSideMenusInfo> forDelete = new ArrayList<ClientSideMenusInfo>();
							// Collapsing gathers every row from index 3 onward and removes them,
							// leaving the first three.
							for(int i=SHOW_COUNT_OF_ALCOHOL;i<adapterData.size();i++){
								forDelete.add(adapterData.get(i));
							}
							adapterData.removeAll(forDelete);
						}
						alcoholAdapter.notifyDataSetChanged();
					}
				});
			}else{
				alcoholAdapterData.addAll(drinkMenusFromCopy);
				rl_memu_alcohol_more.setVisibility(View.GONE);
			}
			// The adapter is created once and set on the list; later rebuilds only notify it.
			if(alcoholAdapter ==null){
				alcoholAdapter = new AlcoholAdapter(alcoholAdapterData);
				lv_alcohol.setAdapter(alcoholAdapter);
			}else{
				alcoholAdapter.notifyDataSetChanged();
			}
		}else{
			ll_menu_alcohol.setVisibility(View.GONE);
		}
	}
	/**
	 * 购物车中的酒水变化时，同步酒水列表中对应项的已选数量和库存
	 * @param shopCartAlcohol 已被修改了的shopCart的数据 
	 */
	private void upDateAlcoholByShopCart(ClientSideShoppingCart shopCartAlcohol) {
		// Finds the drink row with the cart line's menu id and changes its stock by the difference
		// in count: row count 3, cart count 4, stock 6 becomes count 4, stock 5.
		if(drinkMenusFromCopy!=null && drinkMenusFromCopy.size()>=1)
		{
			String menuId=shopCartAlcohol.getMenuId();
			if(!TextUtils.isEmpty(menuId))
			{
				//根据menuId在原始数据drinkMenusFromCopy中查询数据
				for(ClientSideMenusInfo tempInfo:drinkMenusFromCopy)
				{
					if(menuId.equals(tempInfo.getId()))
					{
						int currentCount = shopCartAlcohol.getMenuCount();
						int oldCount = tempInfo.getMySelectedCount();
						int updateCount = currentCount -oldCount;
						
						int oldStockCount = Integer.parseInt(tempInfo.getStockCount());
						
						tempInfo.setMySelectedCount(currentCount);
						tempInfo.setStockCount(""+(oldStockCount-updateCount));
						
						// The changed object is also in alcoholAdapterData, so notifying the
						// adapter redraws that row.
						alcoholAdapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}
	
	private ArrayList<Integer> initTimeItem() {
		// Turns each period's begin and end minute-of-day values into 15-minute slots and always
		// includes the end minute.
		ArrayList<Integer> timeItems = new ArrayList<Integer>();
		for(ClientSideBusinessHoursInfo hourInfo:selectedBusinessHours){
			int beginTime = Integer.parseInt(hourInfo.getBeginTime());
			int endTime = Integer.parseInt(hourInfo.getEndTime());
			int time = beginTime;
			// From 660 to 700 this gives 660, 675 and 690, then 705 passes the end and 700 is
			// added; from 660 to 705 the loop stops on 705 and adds nothing more.
			for(;time<=endTime;time+=15){
				timeItems.add(time);
				if(time==endTime){
					break;
				}
			}
			// If the begin is after the end the loop never runs and only the end minute is added.
			if(time>endTime){
				timeItems.add(endTime);
			}
		}
		return timeItems;
	}

	private void initRetreatRule() {
		// Falls back to the default retreat-policy label when the shop gives no tips.
		tv_retreat_rule.setText(TextUtils.isEmpty(mShopInfo.getRetreatRuleTips())?"退订政策":mShopInfo.getRetreatRuleTips());
	}

	private void initIndicatorView(ArrayList<RadioButton> radioButtonArray, List<ClientSideBusinessHoursInfo> selectedHours,String defautId) {
		// The first count buttons are shown with their period names, the rest are hidden; the
		// button whose period id matches defautId is checked and highlighted.
		int count = selectedHours.size();
		for(int i=0;i<radioButtonArray.size();i++){
			RadioButton rb_temp = radioButtonArray.get(i);
			if(i<count){
				rb_temp.setVisibility(View.VISIBLE);
				String name = selectedHours.get(i).getRuleName();
				rb_temp.setText(name);
				if(selectedHours.get(i).getId().equals(defautId)){
					rb_temp.setTextColor(Color.parseColor("#4DAAD6"));
					rb_temp.setChecked(true);
				}else{
					rb_temp.setTextColor(Color.parseColor("#999999"));
				}
			}else{
				rb_temp.setVisibility(View.GONE);
			}
		}
	}

	private void initIndicatorEvent(final ArrayList<RadioButton> radioButtonArray,final int fragmentCount) {
		//添加RadioButton切换事件
		rg_indicator.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button id back to its position; an id not among the buttons
				// leaves -1 and the event is ignored.
				int pos = -1;
				for(int i=0;i<radioButtonArray.size();i++){
					RadioButton radioButton = radioButtonArray.get(i);
					if(radioButton.getId()==checkedId){
						pos = i;
					}
				}
					if(pos!=-1){
						//根据位置来确定字体颜色
						for(int i=0;i<radioButtonArray.size();i++){
							RadioButton radioButton = radioButtonArray.get(i);
							if(i==pos){
								radioButton.setTextColor(Color.parseColor("#4DAAD6"));
								// setMenuContent runs once, for the checked position, while the
								// loop recolours every button.
								setMenuContent(pos);
							}else{
								radioButton.setTextColor(Color.parseColor("#999999"));
							}
						}
						//动画结束位置
						final int endLocation = mScreenWidth * pos / fragmentCount;
						final TranslateAnimation animation = new TranslateAnimation(indicatorLinePreLocation, endLocation, 0, 0);
						indicatorLinePreLocation = endLocation;
						animation.setDuration(200);
						animation.setFillAfter(true);
						//开启移动动画
						new Thread(){
							public void run() {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										view_indicator_line.startAnimation(animation);
									}
								});
							};
						}.start();
					}
			}
		});
	}
	
	private void initShoppingCart(){
		// Sums units and count times unit price over all cart lines: 2 at 12.5 and 1 at 8 give 3
		// units and ￥33.0.
		int shoppingCount = 0;
		float shoppingAmount = 0f;
		
		//遍历Map
		Set<Entry<String, ClientSideShoppingCart>> entrySet = shoppingCartMap.entrySet();
		for(Entry<String, ClientSideShoppingCart> item:entrySet){
			ClientSideShoppingCart orderMenuInfo = item.getValue();
			int itemCount = orderMenuInfo.getMenuCount();
			float itemPrice = orderMenuInfo.getMenuPrice();
			shoppingCount += itemCount;
			shoppingAmount += itemCount*itemPrice;
		}
		if(shoppingCount>0){
			tv_shoping_count.setVisibility(View.VISIBLE);
			tv_shoping_count.setText(""+shoppingCount);
			renewShoppingNumberSize();
		}else{
			tv_shoping_count.setVisibility(View.INVISIBLE);
		}
		// A total below 0.0001 is treated as zero, so float rounding leftovers never show an
		// amount.
		if(shoppingAmount>0.0001){
			tv_shopping_amount.setVisibility(View.VISIBLE);
			tv_shopping_amount.setText(String.format("￥%.1f", shoppingAmount));
		}else{
			tv_shopping_amount.setVisibility(View.INVISIBLE);
		}
	}
	private void renewShoppingNumberSize() {
		// Measuring with 0 specs gives the text's natural size; width and height are both set to
		// the larger side, so 20 x 14 becomes 20 x 20.
		tv_shoping_count.measure(0, 0);
		int theMax = Math.max(tv_shoping_count.getMeasuredHeight(), tv_shoping_count.getMeasuredWidth());
		RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) tv_shoping_count.getLayoutParams();
		tvParams.width = theMax;
		tvParams.height = theMax;
	}
	
	private void clearShoppingCart(){
		// An empty or missing cart is left alone and its display is not refreshed.
		if(shoppingCartMap!=null && shoppingCartMap.size()>0){
			shoppingCartMap.clear();
			initShoppingCart();
		}
	}

	
	private void clickShoppingCart() {
		// The cart icon toggles the panel; an empty cart only shows a toast, and each opening
		// builds a new adapter over the current map.
		if(rl_shop_cart_all.getVisibility()==View.VISIBLE){
			rl_shop_cart_all.setVisibility(View.GONE);
		}else{
			if(shoppingCartMap.size()<1){
				Toast.makeText(ClientSideBooking.this, "没有任何菜单", Toast.LENGTH_SHORT).show();
			}else{
				rl_shop_cart_all.setVisibility(View.VISIBLE);
				final ShopCartAdapter shopCartAdapter = new ShopCartAdapter();
				lv_shop_cart_item.setAdapter(shopCartAdapter);
				tv_shop_cart_clear_all.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Clearing is confirmed in a dialog; confirm calls recoverData on the
						// shown fragment, rebuilds the drinks, empties the map and hides the
						// panel.
						if(shoppingCartMap.size()<1){
							return;
						}
						MyDialogUtils.showCenterDialog(ClientSideBooking.this, R.layout.item_dialog_common, 0.6f, new MyDialogUtils.bottomDialogListener() {
							@Override
							public void dialogListener(final Dialog dialog, View dialogView) {
								dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {//响应back键用来取消dialog
									@Override
									public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
										if(keyCode==KeyEvent.KEYCODE_BACK){
											dialog.dismiss();
											return true;
										}
										return false;
									}
								});
								TextView tv_tips = (TextView) dialogView.findViewById(R.id.tv_tips);
								TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
								TextView tv_confirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
								tv_tips.setText("清空购物车吗？");
								tv_cancel.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								tv_confirm.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										currentShowFragment.recoverData();
										updateAlcohol();
										clearShoppingCart();
										shopCartAdapter.notifyDataSetChanged();
										if(rl_shop_cart_all.getVisibility()!=View.GONE){
											rl_shop_cart_all.setVisibility(View.GONE);
										}
									}
								});
							}
						});
					}
				});
			}
		}
	}
	/**
	 * 按菜单ID在购物车中新增或更新一项，数量不大于0时移除，然后刷新购物车显示
	 */
	@Override
	public void updateShoppingCart(ClientSideShoppingCart shoppingCart){
		// A null line is ignored; a new line with count 0 is never added, and an existing line
		// whose updated count falls to 0 is removed.
		if(shoppingCart!=null){
			String theKey = shoppingCart.getMenuId();
			ClientSideShoppingCart innerShoppingCart = shoppingCartMap.get(theKey);
			if(innerShoppingCart==null){
				if(shoppingCart.getMenuCount()>0){
					shoppingCartMap.put(theKey, shoppingCart);
				}
			}else{
				innerShoppingCart.update(shoppingCart);
				if(innerShoppingCart.getMenuCount()<=0){
					shoppingCartMap.remove(theKey);
				}
			}
			initShoppingCart();
		}
	}

	/**
	 * Lists the cart map through a snapshot of its keys, so positions follow the map's key order.
	 */
	class ShopCartAdapter extends BaseAdapter{
		
		private String[] keyArrays;
		private int oldMapSize = 0;
		
		public ShopCartAdapter() {
			// The key snapshot is taken at construction and refreshed by getCount only when the
			// map size differs from the last size seen.
			oldMapSize = shoppingCartMap.size();
			upDateCurrentIds();
		}
		
		public void upDateCurrentIds() {
			Set<String> keySet = shoppingCartMap.keySet();
			keyArrays = keySet.toArray(new String[0]);
		}

		@Override
		public int getCount() {
			// notifyDataSetChanged makes the list call getCount again, so a removed line refreshes
			// the keys before getItem is called.
			int nowMapSize = shoppingCartMap.size();
			if(oldMapSize!=nowMapSize){
				upDateCurrentIds();
				oldMapSize = nowMapSize;
			}
			return nowMapSize;
		}

		@Override
		public ClientSideShoppingCart getItem(int position) {
			return shoppingCartMap.get(keyArrays[position]);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every row is inflated anew rather than reused, and its buttons get listeners bound
			// to that row's cart line.
			View view = View.inflate(ClientSideBooking.this, R.layout.item_shop_cart, null);
				TextView tv_shop_cart_name = (TextView) view.findViewById(R.id.tv_shop_cart_name);
				TextView tv_shop_cart_amout = (TextView) view.findViewById(R.id.tv_shop_cart_amout);
				ImageView iv_menu_reduse = (ImageView) view.findViewById(R.id.iv_menu_reduse);
				TextView tv_menu_select_number = (TextView) view.findViewById(R.id.tv_menu_select_number);
				ImageView iv_menu_add = (ImageView) view.findViewById(R.id.iv_menu_add);
				
				ClientSideShoppingCart shoppingCartItem = getItem(position);
				tv_shop_cart_name.setText(shoppingCartItem.getMenuName());
				tv_shop_cart_amout.setText(String.format("￥%.1f", shoppingCartItem.getMenuCount()*shoppingCartItem.getMenuPrice()));
				tv_menu_select_number.setText(""+shoppingCartItem.getMenuCount());
				iv_menu_add.setOnClickListener(new ShopCartAddListener(shoppingCartItem,this));
				iv_menu_reduse.setOnClickListener(new ShopCartReduceListener(shoppingCartItem,this));
			return view;
		}
		
	}
	
	/**
	 * Adds one unit to a cart line from inside the cart panel and updates its amount, its stock
	 * and the matching menu row.
	 */
	class ShopCartAddListener implements OnClickListener{

		private ClientSideShoppingCart shoppingCartItem;
		private BaseAdapter baseAdapter;

		public ShopCartAddListener(ClientSideShoppingCart shoppingCartItem,BaseAdapter baseAdapter){
			this.shoppingCartItem = shoppingCartItem;
			this.baseAdapter = baseAdapter;
		}
		@Override
		public void onClick(View v) {
			if(twoClickInterval()>=500){
			int currentStockCount = shoppingCartItem.getMenuStockCount();
				// Stock here is the cart line's own count, copied from the menu row when the line
				// was last updated.
				if(currentStockCount<1){
					Toast.makeText(ClientSideBooking.this, "已无库存", Toast.LENGTH_SHORT).show();
				}else{
					//增加一个单位
					int menuCount = shoppingCartItem.getMenuCount();
					float menuPrice = shoppingCartItem.getMenuPrice();
					shoppingCartItem.setMenuCount(menuCount+1);
					shoppingCartItem.setMenuAmount(menuPrice*(menuCount+1));
					shoppingCartItem.setMenuStockCount(currentStockCount-1);
					baseAdapter.notifyDataSetChanged();
					initShoppingCart();
					//同步刷新菜单列表
					if("6".equals(shoppingCartItem.getMenuType())){
						upDateAlcoholByShopCart(shoppingCartItem);
					}else{
						currentShowFragment.updateByShopCart(shoppingCartItem);
					}
				}
			}
		}
	}
	
	class ShopCartReduceListener implements OnClickListener{
		
		private ClientSideShoppingCart shoppingCartItem;
		private ShopCartAdapter shopCartAdapter;

		public ShopCartReduceListener(ClientSideShoppingCart shoppingCartItem, ShopCartAdapter shopCartAdapter){
			this.shoppingCartItem = shoppingCartItem;
			this.shopCartAdapter = shopCartAdapter;
		}
		@Override
		public void onClick(View v) {
			if(twoClickInterval()>=500){
				int menuCount = shoppingCartItem.getMenuCount();
				int currentStockCount = shoppingCartItem.getMenuStockCount();
				float menuPrice = shoppingCartItem.getMenuPrice();
				int menuThreshold = shoppingCartItem.getMenuThreshold();
				//减少一个单位，不足起订量时清零
				shoppingCartItem.setMenuCount(menuCount<=menuThreshold?0:menuCount-1);
				shoppingCartItem.setMenuAmount(menuPrice*(menuCount-1));
				shoppingCartItem.setMenuStockCount(currentStockCount+1);
				// A line that reaches 0 is removed from the map here, and the panel closes once
				// the cart is empty.
				if(shoppingCartItem.getMenuCount()<1){
					shoppingCartMap.remove(shoppingCartItem.getMenuId());
				}
				shopCartAdapter.notifyDataSetChanged();
				initShoppingCart();
				//同步刷新菜单列表
				if("6".equals(shoppingCartItem.getMenuType())){
					upDateAlcoholByShopCart(shoppingCartItem);
				}else{
					currentShowFragment.updateByShopCart(shoppingCartItem);
				}
				if(shoppingCartMap.size()<1){
					rl_shop_cart_all.setVisibility(View.GONE);
				}
			}
		}
		
	}

	@Override
	public ClientSideBusinessHoursInfo getDataForFragment(int postion) {
		return selectedBusinessHours.get(postion);
	}

	@Override
	public int getmScreenWidth() {
		return mScreenWidth;
	}

	@Override
	public ImageLoader getImageLoad() {
		return mLoad;
	}

	@Override
	public DisplayImageOptions getImagemOption() {
		return mOption;
	}

	@Override
	public List<ClientSideMenusInfo> getPackageMenus(int businessPostion) {
		return selectedBusinessHours.get(businessPostion).getPackageMenus();
	}

	@Override
	public List<ClientSideMenusInfo> getNormalMenus(int businessPostion) {
		return selectedBusinessHours.get(businessPostion).getNormalMenus();
	}

	@Override
	public ImageView getShoppingCartView() {
		return iv_shopping_cart;
	}
	
	/**
	 * 下单的转圈状态,状态 0--隐藏,1--发出订单,2--等待接单，3--主厨接单，4--主厨拒绝,5--无人接单
	 * 
	 * @param state
	 */
	private void updateOrderProcess(int state) {
		// Each visible state shows exactly one of the five mask panels and hides the other four;
		// state 0 hides the whole mask.
		switch (state) {
		case 0:
			if (fl_mask_order.getVisibility() != View.GONE) {
				fl_mask_order.setVisibility(View.GONE);
			}
			break;
		case 1:
			if (fl_mask_order.getVisibility() != View.VISIBLE) {
				fl_mask_order.setVisibility(View.VISIBLE);
			}
			tv_mask_1_all.setVisibility(View.VISIBLE);
			ll_mask_2_all.setVisibility(View.GONE);
			rl_mask_3_all.setVisibility(View.GONE);
			ll_mask_4_all.setVisibility(View.GONE);
			ll_mask_5_all.setVisibility(View.GONE);
			break;
		case 2:
			if (fl_mask_order.getVisibility() != View.VISIBLE) {
				fl_mask_order.setVisibility(View.VISIBLE);
			}
			tv_mask_1_all.setVisibility(View.GONE);
			ll_mask_2_all.setVisibility(View.VISIBLE);
			rl_mask_3_all.setVisibility(View.GONE);
			ll_mask_4_all.setVisibility(View.GONE);
			ll_mask_5_all.setVisibility(View.GONE);
			break;
		case 3:
			if (fl_mask_order.getVisibility() != View.VISIBLE) {
				fl_mask_order.setVisibility(View.VISIBLE);
			}
			tv_mask_1_all.setVisibility(View.GONE);
			ll_mask_2_all.setVisibility(View.GONE);
			rl_mask_3_all.setVisibility(View.VISIBLE);
			ll_mask_4_all.setVisibility(View.GONE);
			ll_mask_5_all.setVisibility(View.GONE);
			
			// The order-detail and pay buttons act only once an order number is known, and both
			// finish this activity.
			tv_mask_3_order_detail.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(mCurrentOrderNo)){
						Intent intent = new Intent(ClientSideBooking.this,ClientSideOrderDetailWebActivity.class);
						intent.putExtra("OrdNo", mCurrentOrderNo);
						startActivity(intent);
						finish();
					}
				}
			});
			tv_mask_3_to_pay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(mCurrentOrderNo)){
						Intent intent = new Intent(ClientSideBooking.this, ClientSideNewPayActivity.class);
						intent.putExtra("OrderNo", mCurrentOrderNo);
						startActivity(intent);
						finish();
					}
				}
			});
			break;
		case 4:
			if (fl_mask_order.getVisibility() != View.VISIBLE) {
				fl_mask_order.setVisibility(View.VISIBLE);
			}
			tv_mask_1_all.setVisibility(View.GONE);
			ll_mask_2_all.setVisibility(View.GONE);
			rl_mask_3_all.setVisibility(View.GONE);
			ll_mask_4_all.setVisibility(View.VISIBLE);
			ll_mask_5_all.setVisibility(View.GONE);
			// After a refusal or a timeout the acknowledge button hides the mask and finishes the
			// activity.
			tv_mask_4_iknow.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					updateOrderProcess(0);
					finish();
				}
			});
			break;
		case 5:
			if (fl_mask_order.getVisibility() != View.VISIBLE) {
				fl_mask_order.setVisibility(View.VISIBLE);
			}
			tv_mask_1_all.setVisibility(View.GONE);
			ll_mask_2_all.setVisibility(View.GONE);
			rl_mask_3_all.setVisibility(View.GONE);
			ll_mask_4_all.setVisibility(View.GONE);
			ll_mask_5_all.setVisibility(View.VISIBLE);
			tv_mask_5_iknow.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					updateOrderProcess(0);
					finish();
				}
			});
			break;
		}
	}
	
	/**
	 * Checks login, user data, a non-empty cart and a valid time in this order; only when all pass
	 * is the order posted.
	 */
	private void orderPrepare() {
		//登陆 检查, 重新检查 UserInfo 的 id和MobNo
		if (!UserLoginInfoShared.hasLogin(this)) {
			Intent loginIntent = new Intent(context, ClientSideLoginActivity.class);
			startActivity(loginIntent);
			context.overridePendingTransition(R.anim.activity_open, 0);
		}else{
			//内存里的用户信息不完整时，重新读取
			if(TextUtils.isEmpty(clientsideLoingInfo.getId())||TextUtils.isEmpty(clientsideLoingInfo.getMobile())){
				// When the stored id or mobile is missing in memory, the login info is read again
				// from shared storage.
				clientsideLoingInfo = UserLoginInfoShared.getUserInfo(this);
			}
			
			if(TextUtils.isEmpty(clientsideLoingInfo.getId())||TextUtils.isEmpty(clientsideLoingInfo.getMobile())){
				Toast.makeText(this,"用户信息不正确", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				//浮层隐藏
				if(rl_shop_cart_all.getVisibility()!=View.GONE){
					rl_shop_cart_all.setVisibility(View.GONE);
				}
				//菜单准备检测
				if(shoppingCartMap==null || shoppingCartMap.size()<1){
					Toast.makeText(this, "没有任何菜单", Toast.LENGTH_SHORT).show();
				}else{
					//时间  --时间判断 
					if(TextUtils.isEmpty(dateAndTimeForOrder)){
						// With no time chosen, the calendar opens instead of sending.
						chooseCalendar();//选择时间
					}else if(!checkTimeIsMealTime(dateAndTimeForOrder)){
						showTimeRefuseDialog();
					}
					else{
						//确定订单发起，进行状态的重置
						setConfirmOrderState(false);
						mCurrentOrderNo="";
						tv_mask_2_countdown.setText("");
						postToServer();
					}
				}
			}
		
		}
	}
	
	
	
	private void showTimeRefuseDialog() {
		// Names the selected tab's period and its start and end times, converted from
		// minute-of-day values by FormatUtil.minToTime.
		MyDialogUtils.showCenterDialog(this, R.layout.item_dialog_confirm, 0.8f, new MyDialogUtils.bottomDialogListener() {
			
			@Override
			public void dialogListener(final Dialog dialog, View dialogView) {
				TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
				TextView tv_confirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
				ClientSideBusinessHoursInfo tempInfo = selectedBusinessHours.get(currentSelectedPos);
				int beginTime = Integer.parseInt(tempInfo.getBeginTime());
				int endTime = Integer.parseInt(tempInfo.getEndTime());
				String beginStr = FormatUtil.minToTime(beginTime);
				String endStr = FormatUtil.minToTime(endTime);
				String str = String.format("您选择的时间不在%s(%s-%s)时间段内",tempInfo.getRuleName(),beginStr,endStr);
				tv_content.setText(str);
				tv_confirm.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
	}

	private boolean checkTimeIsMealTime(String formatTime) {
		// Takes the part after the space as hours:minutes: 12:30 becomes 750, which must lie
		// within the selected period inclusive. Any parse or lookup failure leaves the result
		// true.
		boolean result = true;
		try {
			String[] split = formatTime.split(" ")[1].split(":");
			int selectMinute = Integer.parseInt(split[0])*60+Integer.parseInt(split[1]);
			ClientSideBusinessHoursInfo tempInfo = selectedBusinessHours.get(currentSelectedPos);
			int beginTime = Integer.parseInt(tempInfo.getBeginTime());
			int endTime = Integer.parseInt(tempInfo.getEndTime());
			if(!(selectMinute>=beginTime && selectMinute<=endTime)){
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private void postToServer() {
		//准备数据
		ArrayList<ClientSideOrderMenuInfo> orderDetailList = new ArrayList<ClientSideOrderMenuInfo>();
		// Each line's amount is count times unit price; the lines' amounts summed give the order
		// total sent with the order.
		float totalAmount = 0f;
		for(Entry<String, ClientSideShoppingCart> temEntry:shoppingCartMap.entrySet()){
			ClientSideShoppingCart cart = temEntry.getValue();
			float itemAmount = cart.getMenuCount()*cart.getMenuPrice();
			totalAmount += itemAmount;
			ClientSideOrderMenuInfo tempMenu = new ClientSideOrderMenuInfo(
					""+itemAmount, 
					""+cart.getMenuCount(), 
					cart.getMenuId(), 
					cart.getMenuName(), 
					""+cart.getMenuPrice());
			orderDetailList.add(tempMenu);
		}
		ClientSideNewSaveOrderInfo saveInfo = new ClientSideNewSaveOrderInfo(
				totalAmount, 
				mShopInfo.getMerchantsID(), 
				clientsideLoingInfo.getId(), 
				mShopInfo.getMobile(), 
				clientsideLoingInfo.getMobile(), 
				dateAndTimeForOrder, 
				mShopId, 
				memoForOrder, 
				"2", 
				orderDetailList);
		//发送
		Gson gson = new Gson();
		String jsonString = gson.toJson(saveInfo);
		
		Log.e("KKK", jsonString);
		// The mask goes up in state 1 before sending, so the screen stays blocked until success
		// moves it to state 2 or a failure hides it.
		updateOrderProcess(1);
		
		request.doQuestByPostMethod(Constants.API_NAME_GET_ORDER_SAVAORDER, jsonString, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				Log.e("KKK", data);
				try {
					JSONObject jsonObj = new JSONObject(data);
					// A reply without OrderNo, or not JSON, hides the mask and shows an error
					// toast.
					mCurrentOrderNo = jsonObj.getString("OrderNo");
					successFormServer(mCurrentOrderNo);
				} catch (Exception e) {
					updateOrderProcess(0);
					Toast.makeText(ClientSideBooking.this, "数据错误", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				Log.e("kkk", errorNo+":"+errorMsg);
				updateOrderProcess(0);
				Toast.makeText(ClientSideBooking.this,"提交数据失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	protected void successFormServer(String orderNo) {
		//进入等待接单状态
		updateOrderProcess(2);
		//开启计时器，
		startCountdown();
		getOrderStateFromServer(orderNo,false);//去查询订单的状态
	}
	
	private void startCountdown(){
		// Ticks about once a second for 50 ticks on a background thread, stopping early when
		// another path marks the order settled; the labels change on the UI thread.
		new Thread(){
			private int countDownSecond = 50;
			@Override
			public void run() {
				while(countDownSecond>0){
					if(isConfirmOrderState()){
						Log.e("KKK", "在循环中判断到订单确认");
						return ;
					}
					SystemClock.sleep(1000);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							countDownSecond--;
							// The dots cycle with the count: 49 leaves remainder 1, which gives 4
							// dots, and 48 leaves 0, which gives 5, so 0 to 5 dots repeat.
							int dotCount = countDownSecond%6;
							dotCount = 5-dotCount;
							String showDot = "";
							for(int i=0;i<dotCount;i++){
								showDot+=".";
							}
							tv_mask_2_info.setText("正在帮您呼叫主厨接单"+showDot);
							tv_mask_2_countdown.setText(""+countDownSecond);
						}
					});
				}
				//设置状态不可再接单，去dialog5
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The flag is checked again on the UI thread so that an accept or refuse
						// arriving during the last tick is not replaced by the no-reply panel.
						if(isConfirmOrderState()){
							return;
						}
						setConfirmOrderState(true);
						tv_mask_2_countdown.setText("");
						updateOrderProcess(5);//没人接单
					}
				});
			}
		}.start();
		
	}
	/**
	 * 查询订单的状态，推送触发的查询立即处理结果，否则延迟5秒后处理
	 */
	public void getOrderStateFromServer(final String orderNo,final boolean isPushQuery) {
		// Push-triggered queries are handled at once; polling replies go to the handler after 5
		// seconds, which sets the polling period.
		HttpParams params = new HttpParams();
		params.putParams("OrdNo", orderNo);
		request.doQuestByPostMethod(Constants.API_NAME_GET_ORDER_SELECTORDERDETAIL, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				
				Message msg=Message.obtain();
				msg.obj=data;
				if(isPushQuery){
					msg.what=ORDER_PUSH_INFO_OK;
					mHandler.sendMessage(msg);
				}else{
					msg.what=ORDER_QUERY_INFO_OK;
					mHandler.sendMessageDelayed(msg, 5000);
					
				}
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				//更新状态
				if(isPushQuery){
					mHandler.sendEmptyMessage(ORDER_INFO_ERROR);
				
				}
			}
		});
	}
	/**
	 * 是否确认了订单状态
	 */
	private volatile boolean isConfirmOrderState=false;
	/**
	 * Order number from the save reply; the mask buttons and the refuse-push query use it, and
	 * orderPrepare clears it before each new order.
	 */
	private String mCurrentOrderNo;
	/**
	 * The flag is volatile because the countdown thread reads it while the UI thread writes it. It
	 * becomes true on accept, refuse, timeout or destroy, and false only in orderPrepare.
	 */
	public boolean isConfirmOrderState() {
		return isConfirmOrderState;
	}
	/***
	 * 设置订单状态是否已确认
	 * @param isConfirmOrderState
	 */
	public void setConfirmOrderState(boolean isConfirmOrderState) {
		this.isConfirmOrderState = isConfirmOrderState;
	}
	
	
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the push payload as JSON with a type field; for type Order, OpType MC posts
			// the accept message and MR the refuse message; bad JSON is only logged.
			String action = intent.getAction();
			if(CommonUtils.GETUI_ACTION.equals(action)){
				String msg = intent.getStringExtra("message");
				if(!TextUtils.isEmpty(msg)){
					try {
						JSONObject obj=new JSONObject(msg);
						String type = obj.getString("type");
						if("Order".equals(type)){
							JSONObject order = obj.getJSONObject("order");
							String opType = order.getString("OpType");
							if(!TextUtils.isEmpty(opType)){
								if(opType.equals("MC")){
									mHandler.sendEmptyMessage(ORDER_PUSH_RECEIVE);
								}
								if(opType.equals("MR")){
									Message message = Message.obtain();
									message.what=ORDER_PUSH_REFUSE;
									mHandler.sendEmptyMessage(ORDER_PUSH_REFUSE);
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
	
	/**
	 * Created on the main thread, so every order-status message is handled there and can touch
	 * views directly.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A failed refuse-push query still shows the refusal panel, with the generic reason
			// text.
			case ORDER_INFO_ERROR:
				Log.e("KKK", "订单显示4 ： 访问网络失败了");
				updateOrderProcess(4);
				tv_mask_4_reason.setText("主厨拒绝了您的订单");
				
				break;
			case ORDER_QUERY_INFO_OK:
				//订单状态已确认的话，不再处理查询结果
				if(!isConfirmOrderState()){
					String data1=(String)msg.obj;
					
					try {
						JSONObject obj = new JSONObject(data1);
						int state =obj.getInt("State");
						String orderNo =obj.getString("OrdNo");
						Log.e("KKK", "GY: "+state+" : "+orderNo);
						if(state==13){
							//关闭订单
							//去dia4
							String close_reason = obj.getString("CloseReason");
							if(!TextUtils.isEmpty(close_reason)){
								tv_mask_4_reason.setText("主厨因("+close_reason+")拒绝了您的订单");
							}
							updateOrderProcess(4);
							//设置状态不可再接单
							setConfirmOrderState(true);
						}else if(state==2){
							updateOrderProcess(3);
							//设置状态不可再接单
							setConfirmOrderState(true);
						}else if(state==1 && !isConfirmOrderState() ){
							getOrderStateFromServer(orderNo,false);
						}else if(state==1 && isConfirmOrderState()){
							Log.e("KKK", "状态是1，订单确认了，推送，或者倒计时时间走完了");
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("KKK", e.toString());
						updateOrderProcess(0);
						Toast.makeText(ClientSideBooking.this, "数据解析失败", Toast.LENGTH_SHORT).show();
					}
					
				}
				break;
			case ORDER_PUSH_INFO_OK:
				
				// The refusal panel is shown first; the reason text is filled in only when the
				// reply reports state 13 with a close reason.
				updateOrderProcess(4);
				
				String data1=(String)msg.obj;
				try {
					JSONObject jsonObj = new JSONObject(data1);
					int state =jsonObj.getInt("State");
					if(state==13){
						String retreatReason = jsonObj.getString("CloseReason");
						if(!TextUtils.isEmpty(retreatReason)){
							tv_mask_4_reason.setText("主厨因("+retreatReason+")拒绝了您的订单");//退订原因
						}
					}
					
				} catch (Exception e) {
				}
				break;
				
			case ORDER_PUSH_RECEIVE:
				// Handled only while unsettled, so a late accept push after a timeout or refusal
				// changes nothing.
				if(!isConfirmOrderState()){
					//收到接单推送，设置订单状态为已确认，去dia3
					setConfirmOrderState(true);
					updateOrderProcess(3);
				}
				break;
				case ORDER_PUSH_REFUSE:
					// The order is marked settled before querying, which stops the countdown and
					// polling; the query, marked as push, then fills in the refusal panel and its
					// reason.
					if(!isConfirmOrderState()){
						setConfirmOrderState(true);
						getOrderStateFromServer(mCurrentOrderNo,true);
					}
					break;
			default:
				break;
			}
		}
	
	};
}
