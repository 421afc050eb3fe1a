/*
 * Runs a table-booking screen. It loads one shop's menus for the meal date given in the intent,
 * picks the business-hour block whose range contains the meal time, and fills four expandable
 * lists from which the user builds a cart. Plus and minus buttons on list rows, in package dialogs
 * and in the cart panel change an item's selected count and its stock string, then pass a
 * ClientSideShoppingCart entry to updateShoppingCart. That method keeps shoppingCartMap keyed by
 * menu id and refreshes the footer, while updateMenuAtActivity copies cart-panel changes back into
 * the list data. After the cart is posted as JSON, a 50-second countdown thread, push broadcasts
 * and delayed Handler polls can each settle the order. The volatile isConfirmOrderState flag
 * records that the order is settled, and updateOrderProcess switches the overlay panel.
 */
package com.solsator.cancan.client_side.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.CommonUtils;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.LogUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.utils.MyDialogUtils;
import com.solsator.cancan.client_side.utils.PathAnimationUtils;
import com.solsator.cancan.client_side.utils.UserLoginInfoShared;
import com.solsator.cancan.client_side.view.wheelview.LoopListener;
import com.solsator.cancan.client_side.view.wheelview.LoopView;
import com.solsator.cancan.merchant.util.FormatUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientSideBooking2 extends BaseActivity {

	/**
	 * Fraction of the screen width given to each menu row's icon in the three list adapters. On a
	 * 1080-pixel-wide screen the icon is (int)(1080 × 0.4) = 432 pixels wide.
	 */
	private final float WIDTH_SCREEN_SCALE = 0.4f;
	/**
	 * Height-to-width ratio for images. A 432-pixel icon gets (int)(432 × 0.618) = 266 pixels of
	 * height, and the full-picture dialog uses the whole screen width times this ratio.
	 */
	private final float HEIGHT_WIDTH_SCALE = 0.618f;
	/**
	 * What codes for mHandler. 11 carries the order-detail JSON fetched after a refusal push and
	 * 12 the JSON from a timed poll; both carry the raw response string in Message.obj.
	 */
	protected static final int ORDER_PUSH_INFO_OK = 11;
	protected static final int ORDER_QUERY_INFO_OK = 12;
	/**
	 * 21 and 22 are sent by MyReceiver for the push operation types "MC" and "MR". 33 asks for
	 * another status poll and is always posted with a delay. 101 reports that the detail query
	 * made after a refusal push failed.
	 */
	protected static final int ORDER_PUSH_RECEIVE = 21;
	protected static final int ORDER_PUSH_REFUSE = 22;
	protected static final int ORDER_QUERY_AGAIN = 33;
	protected static final int ORDER_INFO_ERROR = 101;

	/**
	 * Cart panel overlay, its clear-all button and its line list. The panel starts hidden, and
	 * only clickShoppingCart shows it, and only when the cart has at least one line.
	 */
	private RelativeLayout rl_shop_cart_all;
	private TextView tv_shop_cart_clear_all;
	private ListView lv_shop_cart_item;
	/**
	 * Note typed in the memo dialog. It stays "" until initActivityMemo stores trimmed non-empty
	 * text, and it is sent unchanged as part of the saved order.
	 */
	private String memoForOrder = "";



	@Override
	public void setContentView() {
		// The no-title feature must be requested before content is set; the window framework
		// rejects the request once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_activity_booking2);

		mLoad = ImageLoader.getInstance();
		mOption = ImageLoderUtil.getImageOptions();

		// Screen width in pixels is read once here. It later sizes every row icon and the
		// full-picture dialog.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mScreenWidth = outMetrics.widthPixels;

		// The cart map is created before any menu list exists, so every adapter listener and the
		// cart panel can rely on it being non-null.
		shoppingCartMap = new HashMap<String, ClientSideShoppingCart>();

		// Registered as soon as content is set and unregistered in onDestroy, so push results are
		// received for the whole life of the screen, including while an order waits for
		// confirmation.
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter(CommonUtils.GETUI_ACTION);
		registerReceiver(myReceiver, filter);
	}

	/**
	 * Cart lines keyed by menu id. Each value holds count, amount, unit price, minimum order,
	 * name, remaining stock and menu type. The map is written by updateShoppingCart and the
	 * cart-panel listeners, and read by the footer totals, the cart adapter and postToServer.
	 */
	private HashMap<String, ClientSideShoppingCart> shoppingCartMap;

	@Override
	public void initView() {
		// Views are looked up once. Later code uses these fields without null checks, so every id
		// here has to exist in client_activity_booking2.
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		((TextView) findViewById(R.id.tv_header_title)).setText("预订");

		tv_meal_for_focus = (TextView) findViewById(R.id.tv_meal_for_focus);
		tv_meal_date = (TextView) findViewById(R.id.tv_meal_date);
		tv_meal_time = (TextView) findViewById(R.id.tv_meal_time);
		ll_meal_time = (LinearLayout) findViewById(R.id.ll_meal_time);

		ll_menu_custom = (LinearLayout) findViewById(R.id.ll_menu_custom);
		lv_menu_custom = (ListView) findViewById(R.id.lv_menu_custom);
		rl_menu_custom_more = (RelativeLayout) findViewById(R.id.rl_menu_custom_more);
		cb_menu_custom_more = (CheckBox) findViewById(R.id.cb_menu_custom_more);
		iv_menu_custom_more = (ImageView) findViewById(R.id.iv_menu_custom_more);

		ll_menu_package = (LinearLayout) findViewById(R.id.ll_menu_package);
		lv_menu_package = (ListView) findViewById(R.id.lv_menu_package);
		rl_menu_package_more = (RelativeLayout) findViewById(R.id.rl_menu_package_more);
		cb_menu_package_more = (CheckBox) findViewById(R.id.cb_menu_package_more);
		iv_menu_package_more = (ImageView) findViewById(R.id.iv_menu_package_more);

		ll_menu_normal = (LinearLayout) findViewById(R.id.ll_menu_normal);
		lv_menu_normal = (ListView) findViewById(R.id.lv_menu_normal);
		rl_menu_normal_more = (RelativeLayout) findViewById(R.id.rl_menu_normal_more);
		cb_menu_normal_more = (CheckBox) findViewById(R.id.cb_menu_normal_more);
		iv_menu_normal_more = (ImageView) findViewById(R.id.iv_menu_normal_more);

		ll_menu_alcohol = (LinearLayout) findViewById(R.id.ll_menu_alcohol);
		lv_menu_alcohol = (ListView) findViewById(R.id.lv_menu_alcohol);
		rl_memu_alcohol_more = (RelativeLayout) findViewById(R.id.rl_memu_alcohol_more);
		cb_menu_alcohol_more = (CheckBox) findViewById(R.id.cb_menu_alcohol_more);
		iv_menu_alcohol_more = (ImageView) findViewById(R.id.iv_menu_alcohol_more);

		iv_shopping_cart = (ImageView) findViewById(R.id.iv_shopping_cart);
		tv_shoping_count = (TextView) findViewById(R.id.tv_shopping_count);
		tv_shopping_amount = (TextView) findViewById(R.id.tv_shopping_amount);

		// 购物车全部
		rl_shop_cart_all = (RelativeLayout) findViewById(R.id.rl_shop_cart_all);
		tv_shop_cart_clear_all = (TextView) findViewById(R.id.tv_shop_cart_clear_all);
		lv_shop_cart_item = (ListView) findViewById(R.id.lv_shop_cart_item);
		// The cart panel and the order overlay are forced hidden at start, whatever the layout
		// declares. After this, only clickShoppingCart and updateOrderProcess show them.
		if (rl_shop_cart_all.getVisibility() != View.GONE)
			rl_shop_cart_all.setVisibility(View.GONE);

		rl_select_memo = (RelativeLayout) findViewById(R.id.rl_select_memo);
		tv_select_memo = (TextView) findViewById(R.id.tv_select_memo);
		iv_select_memo_across = (ImageView) findViewById(R.id.iv_select_memo_across);

		tv_retreat_rule = (TextView) findViewById(R.id.tv_retreat_rule);
		tv_for_booking = (TextView) findViewById(R.id.tv_for_booking);
		fl_mask_order = (FrameLayout) findViewById(R.id.fl_mask_order);
		if (fl_mask_order.getVisibility() != View.GONE)
			fl_mask_order.setVisibility(View.GONE);
		// Five panels inside the overlay: 1 while submitting, 2 while waiting with a countdown, 3
		// with order-detail and pay buttons, 4 with a reason text, and 5 when the countdown ends.
		// updateOrderProcess shows one at a time.
		tv_mask_1_all = (TextView) findViewById(R.id.tv_mask_1_all);
		ll_mask_2_all = (LinearLayout) findViewById(R.id.ll_mask_2_all);
		tv_mask_2_info = (TextView) findViewById(R.id.tv_mask_2_info);
		tv_mask_2_countdown = (TextView) findViewById(R.id.tv_mask_2_countdown);
		rl_mask_3_all = (RelativeLayout) findViewById(R.id.rl_mask_3_all);
		tv_mask_3_order_detail = (TextView) findViewById(R.id.tv_mask_3_order_detail);
		tv_mask_3_to_pay = (TextView) findViewById(R.id.tv_mask_3_to_pay);
		ll_mask_4_all = (LinearLayout) findViewById(R.id.ll_mask_4_all);
		tv_mask_4_reason = (TextView) findViewById(R.id.tv_mask_4_reason);
		tv_mask_4_iknow = (TextView) findViewById(R.id.tv_mask_4_iknow);
		ll_mask_5_all = (LinearLayout) findViewById(R.id.ll_mask_5_all);
		tv_mask_5_iknow = (TextView) findViewById(R.id.tv_mask_5_iknow);
	}

	@Override
	public void initListener() {
		// The activity handles clicks for seven views through the view-id switch in onClick.
		iv_header_back.setOnClickListener(this);
		iv_shopping_cart.setOnClickListener(this);
		rl_shop_cart_all.setOnClickListener(this);
		rl_select_memo.setOnClickListener(this);
		tv_retreat_rule.setOnClickListener(this);
		tv_for_booking.setOnClickListener(this);
		// An empty listener makes the overlay clickable, so it takes every tap and the menus and
		// buttons underneath cannot be used while an order panel is shown.
		fl_mask_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		ll_meal_time.setOnClickListener(this);
	}

	/**
	 * Order inputs from the launching intent. Shop id and meal date are sent to the server
	 * unchanged. mMealTime is an int in the same unit as the business-hour begin and end values,
	 * and it is -1 when absent.
	 */
	private String mShopId;
	private String mMealDate4Server;
	private int mMealTime;
	/**
	 * Time string sent with the order; "" means no time is chosen yet, and orderPrepare refuses to
	 * submit while it is empty. The time-picker dialog replaces it through updateActivityUi.
	 */
	private String mMealTimeString4Server;

	@Override
	public void initData(final Bundle savedInstanceState) {
		// Reads the extras, then starts the menu request. All list and label setup waits for its
		// response in initUi.
		Intent intent = getIntent();
		mShopId = intent.getStringExtra("ShopId");
		mMealDate4Server = intent.getStringExtra("MealDate");
		mMealTime = intent.getIntExtra("MealTime", -1);
		// Any negative time, including the -1 default, leaves the server time empty, so the user
		// has to pick one before booking. Otherwise the intent value is formatted by
		// FormatUtil.minToTime.
		if (mMealTime == -1 || mMealTime < 0)
			mMealTimeString4Server = "";
		else
			mMealTimeString4Server = FormatUtil.minToTime(mMealTime);

		getDataFromServer();
	}

	/**
	 * Parsed response of the menu-by-date request, null until that request succeeds. Drink menus
	 * are read from it directly; the other three lists come from the business hour selected inside
	 * it.
	 */
	private ClientSideRestaurantDetailInfo mShopInfo;
	private ImageView iv_header_back, iv_shopping_cart, iv_select_memo_across;
	private LinearLayout ll_menu_custom, ll_menu_package, ll_menu_normal,
			ll_menu_alcohol, ll_meal_time;
	private ListView lv_menu_custom, lv_menu_package, lv_menu_normal,
			lv_menu_alcohol;
	private TextView tv_shoping_count, tv_shopping_amount, tv_meal_for_focus,
			tv_meal_date, tv_meal_time, tv_select_memo, tv_retreat_rule,
			tv_for_booking;
	private RelativeLayout rl_memu_alcohol_more, rl_menu_normal_more,
			rl_menu_package_more, rl_menu_custom_more, rl_select_memo;
	private CheckBox cb_menu_alcohol_more, cb_menu_normal_more,
			cb_menu_package_more, cb_menu_custom_more;
	private ImageView iv_menu_alcohol_more, iv_menu_normal_more,
			iv_menu_package_more, iv_menu_custom_more;

	private FrameLayout fl_mask_order;
	private TextView tv_mask_1_all;
	private LinearLayout ll_mask_2_all;
	private TextView tv_mask_2_info, tv_mask_2_countdown, tv_mask_3_order_detail,
			tv_mask_3_to_pay, tv_mask_4_reason, tv_mask_4_iknow;
	private RelativeLayout rl_mask_3_all;
	private LinearLayout ll_mask_4_all, ll_mask_5_all;
	private TextView tv_mask_5_iknow;

	/**
	 * Posts ShopId and MealDate and keeps a loading dialog up until either callback runs. On
	 * success the body is parsed with Gson and the screen is built. On failure only a toast
	 * appears, so no list is ever filled.
	 */
	private void getDataFromServer() {
		MUtils.showLoadDialog(context, R.string.load_text);
		HttpParams params = new HttpParams();
		params.putParams("ShopId", mShopId);
		params.putParams("MealDate", mMealDate4Server);
		request.doQuestByPostMethod(
				Constants.API_NAME_GET_MENU_BY_DATE, params,
				new HttpCallBackListener() {
					@Override
					public void requestSuccess(String data) {
						MUtils.dismissProgressDialog();
						Gson gson = new Gson();
						// If Gson cannot parse the body it throws here, and initUi is never
						// reached.
						mShopInfo = gson.fromJson(data,
								ClientSideRestaurantDetailInfo.class);
						initUi();
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						MUtils.dismissProgressDialog();
						Toast.makeText(ClientSideBooking2.this, "请求数据失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Image loader instance and display options shared by the three list adapters and showFullPic.
	 */
	private ImageLoader mLoad;
	private DisplayImageOptions mOption;
	private int mScreenWidth;

	/**
	 * Kept so onDestroy can unregister the same receiver instance that setContentView registered.
	 */
	private MyReceiver myReceiver;
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Checked because the receiver only exists once setContentView has run.
		if (myReceiver != null) 
			unregisterReceiver(myReceiver);
		// A null token removes every pending message and callback, so a delayed ORDER_QUERY_AGAIN
		// poll cannot fire after the activity is destroyed.
		if (mHandler != null) 
			mHandler.removeCallbacksAndMessages(null);
		// Ends the countdown thread at its next check.
		setConfirmOrderState(true);
	}

	/**
	 * Reads the "message" extra as JSON and handles only type "Order". The nested order object's
	 * OpType "MC" becomes ORDER_PUSH_RECEIVE and "MR" becomes ORDER_PUSH_REFUSE; any other value
	 * is ignored. A missing key makes getString throw JSONException, which is only logged. Work is
	 * handed to mHandler, so all order-state decisions happen in one place.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (CommonUtils.GETUI_ACTION.equals(action)) {
				String msg = intent.getStringExtra("message");
				// An empty or missing payload is ignored without parsing.
				if (!TextUtils.isEmpty(msg)) {
					try {
						JSONObject obj = new JSONObject(msg);
						String type = obj.getString("type");
						if ("Order".equals(type)) {
							JSONObject tempObj = obj.getJSONObject("order");
							String opType = tempObj.getString("OpType");
							if (!TextUtils.isEmpty(opType)) {
								if (opType.equals("MC")) {
									mHandler.sendEmptyMessage(ORDER_PUSH_RECEIVE);
								} else if (opType.equals("MR")) {
									Message message = Message.obtain();
									message.what = ORDER_PUSH_REFUSE;
									mHandler.sendEmptyMessage(ORDER_PUSH_REFUSE);
								}
							}
						}
					} catch (JSONException e) {
						LogUtil.e("test_i", "e.toString()---->  "
								+ e.toString());
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * Order matters here. mSelectBusinessHour must be chosen before initTime and before the three
	 * sections that read it. The drink section depends only on mShopInfo. Focus is then requested
	 * on tv_meal_for_focus, so the screen opens with focus on that view.
	 */
	protected void initUi() {
		mSelectBusinessHour = selectBusinessHour();
		initTime();
		initCustom();
		initPackage();
		initNormal();
		initAlcohol();
		tv_meal_for_focus.setFocusable(true);
		tv_meal_for_focus.setFocusableInTouchMode(true);
		tv_meal_for_focus.requestFocus();
	}

	/**
	 * Builds the date line from the date, the weekday and the rule name of the selected business
	 * hour. The date is split on '-' into year, month and day; Calendar months are zero-based,
	 * hence the minus one. DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so weekStr has a
	 * padding entry at index 0. Any failure, such as a null business hour or a malformed date,
	 * leaves the parts not yet computed empty, and the line is still set.
	 */
	private void initTime() {
		String ruleName = "";
		String dateWeekStr = "";
		try {
			ruleName = mSelectBusinessHour.getRuleName();
			String[] weekStr = { " ", "日", "一", "二", "三", "四", "五", "六" };
			String[] dates = mMealDate4Server.split("-");
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(Integer.parseInt(dates[0]),
					Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]));
			int dateOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			dateWeekStr = "星期" + weekStr[dateOfWeek];
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_meal_date.setText(String.format("%s  %s   %s", mMealDate4Server,
				dateWeekStr, ruleName));
		// Shows the time from the intent. The picker replaces this label later through
		// updateActivityUi.
		tv_meal_time.setText(FormatUtil.minToTime(mMealTime));
	}

	/**
	 * Business-hour block whose begin-to-end range contains mMealTime, or null when none does. It
	 * supplies the custom, package and normal menu lists and the picker's time range.
	 */
	private ClientSideBusinessHoursInfo mSelectBusinessHour;

	/**
	 * Fills the custom-package section from getUnPricePackageMenus and hides the section when that
	 * list is null or empty. With more items than LIMIT_SHOW_CUSTOM_COUNT, the adapter gets its
	 * own list holding only the first three, and a toggle row grows or shrinks that list. The
	 * server list itself is never resized. With 5 items, items 0 to 2 show at first, expanding
	 * appends items 3 and 4, and collapsing removes everything from index 3 on.
	 */
	private void initCustom() {
		if (mSelectBusinessHour == null
				|| mSelectBusinessHour.getUnPricePackageMenus() == null
				|| mSelectBusinessHour.getUnPricePackageMenus().size() <= 0) {
			ll_menu_custom.setVisibility(View.GONE);
			return;
		}
		final List<ClientSideMenusInfo> customMenusOriginal = mSelectBusinessHour
				.getUnPricePackageMenus();
		final List<ClientSideMenusInfo> customMenus4Adapter = new ArrayList<ClientSideMenusInfo>();
		if (customMenusOriginal.size() > LIMIT_SHOW_CUSTOM_COUNT) {
			for (int i = 0; i < LIMIT_SHOW_CUSTOM_COUNT; i++) {
				customMenus4Adapter.add(customMenusOriginal.get(i));
			}
			rl_menu_custom_more.setVisibility(View.VISIBLE);
			cb_menu_custom_more.setText("查看更多");
			cb_menu_custom_more.setChecked(false);
			iv_menu_custom_more.setImageResource(R.drawable.down_blue);
			rl_menu_custom_more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checkbox is the toggle's memory. Unchecked means collapsed, so a click
					// expands; checked means expanded, so the first branch collapses.
					boolean checkboxSelected = cb_menu_custom_more.isChecked();
					List<ClientSideMenusInfo> adapterData = adapterCustomMenu
							.getAdapterData();
					if (checkboxSelected) {// 查看更多
						cb_menu_custom_more.setText("查看更多");
						iv_menu_custom_more
								.setImageResource(R.drawable.down_blue);
						// Tail items are collected first and removed in one call, because removing
						// while indexing forward would shift the later elements under the loop.
						List<ClientSideMenusInfo> dateDelete = new ArrayList<ClientSideMenusInfo>();
						for (int i = LIMIT_SHOW_CUSTOM_COUNT; i < adapterData
								.size(); i++) {
							dateDelete.add(adapterData.get(i));
						}
						adapterData.removeAll(dateDelete);
					} else {// 点击收起
						cb_menu_custom_more.setText("点击收起");
						iv_menu_custom_more.setImageResource(R.drawable.up_blue);
						for (int i = LIMIT_SHOW_CUSTOM_COUNT; i < customMenusOriginal
								.size(); i++) {
							adapterData.add(customMenusOriginal.get(i));
						}
					}
					// Flipping the checkbox after changing the data makes the next click take the
					// other branch.
					cb_menu_custom_more.setChecked(!checkboxSelected);
					adapterCustomMenu.notifyDataSetChanged();
				}
			});
		} else {
			customMenus4Adapter.addAll(customMenusOriginal);
			rl_menu_custom_more.setVisibility(View.GONE);
		}
		// Custom packages reuse AdapterPackageMenu; its getCustomView chooses the price text by
		// menu type.
		adapterCustomMenu = new AdapterPackageMenu(customMenus4Adapter);
		lv_menu_custom.setAdapter(adapterCustomMenu);
		lv_menu_custom.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row tap within 500 ms of the last click recorded by twoClickInterval is
				// ignored. That timer is shared with every plus and minus button on the screen.
				if (twoClickInterval() >= 500) {
					ClientSideMenusInfo menusInfo = (ClientSideMenusInfo) adapterCustomMenu
							.getItem(position);
					shopPackageMenuDetailInfo(menusInfo, adapterCustomMenu);
				}
			}
		});
	}

	/**
	 * Adapters for the four sections. An adapter stays null while its section is hidden.
	 * updateMenuAtActivity passes them to updateArrayList so list rows redraw after cart-panel
	 * changes.
	 */
	private AdapterPackageMenu adapterCustomMenu;
	private AdapterPackageMenu adapterPackageMenu;
	private AdapterNormalMenu adapterNormalMenu;
	private AdapterDrinkMenu adapterDrinkMenu;

	/**
	 * Same capped list and expand toggle as initCustom, for getPackageMenus with
	 * LIMIT_SHOW_PACKAGE_COUNT. An empty or missing list hides the section.
	 */
	private void initPackage() {
		if (mSelectBusinessHour == null
				|| mSelectBusinessHour.getPackageMenus() == null
				|| mSelectBusinessHour.getPackageMenus().size() <= 0) {
			ll_menu_package.setVisibility(View.GONE);
		} else {
			final List<ClientSideMenusInfo> packageMenus = mSelectBusinessHour
					.getPackageMenus();
			// 数据源
			List<ClientSideMenusInfo> adapterPackageMenusData = new ArrayList<ClientSideMenusInfo>();
			if (packageMenus.size() > LIMIT_SHOW_PACKAGE_COUNT) {
				for (int i = 0; i < LIMIT_SHOW_PACKAGE_COUNT; i++) {
					adapterPackageMenusData.add(packageMenus.get(i));
				}
				rl_menu_package_more.setVisibility(View.VISIBLE);
				cb_menu_package_more.setText("查看更多");
				cb_menu_package_more.setChecked(false);
				iv_menu_package_more.setImageResource(R.drawable.down_blue);
				rl_menu_package_more.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean checkboxSelected = cb_menu_package_more
								.isChecked();
						List<ClientSideMenusInfo> adapterData = adapterPackageMenu
								.getAdapterData();
						if (checkboxSelected) {// 查看更多
							cb_menu_package_more.setText("查看更多");
							iv_menu_package_more
									.setImageResource(R.drawable.down_blue);
							List<ClientSideMenusInfo> dateDelete = new ArrayList<ClientSideMenusInfo>();
							for (int i = LIMIT_SHOW_PACKAGE_COUNT; i < adapterData
									.size(); i++) {
								dateDelete.add(adapterData.get(i));
							}
							adapterData.removeAll(dateDelete);
						} else {// 点击收起
							cb_menu_package_more.setText("点击收起");
							iv_menu_package_more
									.setImageResource(R.drawable.up_blue);
							for (int i = LIMIT_SHOW_PACKAGE_COUNT; i < packageMenus
									.size(); i++) {
								adapterData.add(packageMenus.get(i));
							}
						}
						cb_menu_package_more.setChecked(!checkboxSelected);
						adapterPackageMenu.notifyDataSetChanged();
					}
				});
			} else {
				adapterPackageMenusData.addAll(packageMenus);
				rl_menu_package_more.setVisibility(View.GONE);
			}
			adapterPackageMenu = new AdapterPackageMenu(
					adapterPackageMenusData);
			lv_menu_package.setAdapter(adapterPackageMenu);
			lv_menu_package.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (twoClickInterval() >= 500) {
						ClientSideMenusInfo menusInfo = (ClientSideMenusInfo) adapterPackageMenu
								.getItem(position);
						shopPackageMenuDetailInfo(menusInfo, adapterPackageMenu);
					}
				}
			});
		}
	}

	/**
	 * Opens a bottom dialog for a tapped package row. Only type "3" and type "4" have a layout;
	 * any other type returns without showing anything. All edits go to menusInfo, which is built
	 * from the tapped item. Cancel and the back key discard those edits. Confirm writes the price
	 * increase, count and stock back to the tapped item, redraws the list and sends a cart entry.
	 */
	protected void shopPackageMenuDetailInfo(
			final ClientSideMenusInfo originalMenusInfo,
			final BaseAdapter currentClickAdapter) {
		int tempLayoutId;
		// 自己组装的数据
		final ClientSideMenusInfo menusInfo = new ClientSideMenusInfo(
				originalMenusInfo);
		if ("3".equals(menusInfo.getType())) {// 固定套餐
			tempLayoutId = R.layout.item_dialog_fixed_menu;
		} else if ("4".equals(menusInfo.getType())) {// 自选套餐
			tempLayoutId = R.layout.item_dialog_custom_menu2;
		} else {
			return;
		}
		MyDialogUtils.showBottomDialog(this, tempLayoutId, 0.95f, 0.8f,
				new MyDialogUtils.bottomDialogListener() {
					@Override
					public void dialogListener(final Dialog dialog,
							View dialogView) {
						dialog.setOnKeyListener(new OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									dialog.dismiss();
									return true;
								}
								return false;
							}
						});
						TextView tv_cancel = (TextView) dialogView
								.findViewById(R.id.tv_cancel);
						TextView tv_dialog_title = (TextView) dialogView
								.findViewById(R.id.tv_dialog_title);
						TextView tv_confirm = (TextView) dialogView
								.findViewById(R.id.tv_confirm);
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
								// 把当前的值反应到原始数据中
								originalMenusInfo
										.setCustomPackPriceIncrease(menusInfo
												.getCustomPackPriceIncrease());

								originalMenusInfo
										.setMySelectedCount(menusInfo
												.getMySelectedCount());
								originalMenusInfo
										.setStockCount(menusInfo.getStockCount());
								currentClickAdapter.notifyDataSetChanged();
								// add 到购物车中
								float currentPrice = 0f;
								// Unit price for the cart line. Type "4" uses MinPrice plus the
								// chosen increase, and type "3" uses Price; an empty price string
								// counts as 0.
								if ("4".equals(menusInfo.getType())) {
									currentPrice = TextUtils.isEmpty(menusInfo
											.getMinPrice()) ? 0f : Float
											.parseFloat(menusInfo.getMinPrice());
									currentPrice += menusInfo
											.getCustomPackPriceIncrease();
								} else if ("3".equals(menusInfo.getType())) {
									currentPrice = TextUtils.isEmpty(menusInfo
											.getPrice()) ? 0f : Float
											.parseFloat(menusInfo.getPrice());
								}

								// Amount is count × unit price. For example, MinPrice 100 with
								// increase 50 and count 2 gives price 150 and amount 300. The
								// minimum order defaults to 1 when Minp is empty. A count of 0
								// makes updateShoppingCart remove the line or skip adding it.
								ClientSideShoppingCart shoppingCart = new ClientSideShoppingCart(
										menusInfo.getMySelectedCount()
												* currentPrice, menusInfo
												.getMySelectedCount(),
										currentPrice,
										TextUtils.isEmpty(menusInfo.getMinp()) ? 1
												: Integer.parseInt(menusInfo
														.getMinp()), menusInfo
												.getId(), menusInfo.getName(),
										Integer.parseInt(menusInfo
												.getStockCount()), menusInfo
												.getType());
								updateShoppingCart(shoppingCart);
							}
						});

						tv_dialog_title.setText(menusInfo.getName());
						if ("3".equals(menusInfo.getType())) {// 固定套餐
							fixedPackageMenu(dialog, dialogView, menusInfo);
						} else if ("4".equals(menusInfo.getType())) {// 自选套餐
							customPackagemenu(dialog, dialogView, menusInfo);
						}
					}

					// Fills the fixed-package dialog. It shows the price in red followed by
					// "/unit", the minimum quantity in red (1 when Minp is empty), the HTML
					// description from getExp when present, and the current count. The minus
					// button and the underlined count are hidden while the count is 0.
					private void fixedPackageMenu(final Dialog dialog,
							View dialogView, ClientSideMenusInfo menusInfo) {
						TextView tv_package_price = (TextView) dialogView
								.findViewById(R.id.tv_package_price);
						TextView tv_min_number = (TextView) dialogView
								.findViewById(R.id.tv_min_number);
						TextView tv_package_detail = (TextView) dialogView
								.findViewById(R.id.tv_package_detail);
						TextView tv_selected_indicator_number = (TextView) dialogView
								.findViewById(R.id.tv_selected_indicator_number);
						TextView tv_selected_indicator_unit = (TextView) dialogView
								.findViewById(R.id.tv_selected_indicator_unit);
						ImageView iv_menu_reduse = (ImageView) dialogView
								.findViewById(R.id.iv_menu_reduse);
						TextView tv_menu_select_number = (TextView) dialogView
								.findViewById(R.id.tv_menu_select_number);
						ImageView iv_menu_add = (ImageView) dialogView
								.findViewById(R.id.iv_menu_add);

						// 套餐价格
						SpannableStringBuilder ssb = new SpannableStringBuilder();
						SpannableString ss = new SpannableString("￥"
								+ menusInfo.getPrice());
						ss.setSpan(new ForegroundColorSpan(Color
								.parseColor("#FF3B30")), 0, ss.length(),
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						ssb.append(ss);
						ssb.append("/" + menusInfo.getUnit());
						tv_package_price.setText(ssb);
						// The builder is emptied of both text and spans before reuse, so the
						// minimum-quantity line does not begin with the price text or keep its red
						// span.
						ssb.clear();
						ssb.clearSpans();

						// 起订
						SpannableString ss1 = new SpannableString((TextUtils
								.isEmpty(menusInfo.getMinp()) ? "1"
								: menusInfo.getMinp())
								+ menusInfo.getUnit());
						ss1.setSpan(new ForegroundColorSpan(Color
								.parseColor("#FF3B30")), 0, ss1.length(),
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						ssb.append(ss1);
						ssb.append("起订");
						tv_min_number.setText(ssb);

						// 固定套餐详情
						if (!TextUtils.isEmpty(menusInfo.getExp()))
							tv_package_detail.setText(Html.fromHtml(menusInfo
									.getExp()));
						tv_selected_indicator_number.setText(""
								+ menusInfo.getMySelectedCount());
						tv_selected_indicator_unit.setText(menusInfo.getUnit());
						if (menusInfo.getMySelectedCount() <= 0) {
							iv_menu_reduse.setVisibility(View.INVISIBLE);
							tv_menu_select_number.setVisibility(View.INVISIBLE);
						} else {
							iv_menu_reduse.setVisibility(View.VISIBLE);
							tv_menu_select_number.setVisibility(View.VISIBLE);
							tv_menu_select_number.setText(Html
									.fromHtml("<u>"
											+ menusInfo.getMySelectedCount()
											+ "</u>"));
						}
						// These listeners change only the dialog's copy and the dialog's own
						// views. The cart and the list change only when confirm is pressed.
						iv_menu_reduse
								.setOnClickListener(new ReduceClickListener4Dialog(
										menusInfo,
										tv_selected_indicator_number,
										iv_menu_reduse, tv_menu_select_number));
						iv_menu_add.setOnClickListener(new AddClickListener4Dialog(
								menusInfo, tv_selected_indicator_number,
								iv_menu_reduse, tv_menu_select_number));
					}

					// Fills the custom-package dialog with the remaining stock, minimum quantity,
					// current price, price range, line amount and a SeekBar. The current price is
					// the integer part of MinPrice plus the increase. For example, MinPrice "100",
					// MaxPrice "300", increase 50 and count 2 show price 150 and amount "300.0元",
					// with the bar spanning 0 to 200 and resting at 50.
					protected void customPackagemenu(final Dialog dialog,
							View dialogView, ClientSideMenusInfo menusInfo) {
						TextView tv_package_remain_stock = (TextView) dialogView
								.findViewById(R.id.tv_package_remain_stock);
						TextView tv_min_number = (TextView) dialogView
								.findViewById(R.id.tv_min_number);
						TextView tv_custom_price = (TextView) dialogView
								.findViewById(R.id.tv_custom_price);
						TextView tv_package_new_price_unit = (TextView) dialogView
								.findViewById(R.id.tv_package_new_price_unit);
						TextView tv_package_remain_stock_unit = (TextView) dialogView
								.findViewById(R.id.tv_package_remain_stock_unit);
						TextView tv_min_price = (TextView) dialogView
								.findViewById(R.id.tv_min_price);
						TextView tv_max_price = (TextView) dialogView
								.findViewById(R.id.tv_max_price);
						SeekBar seekbar_custom_package = (SeekBar) dialogView
								.findViewById(R.id.sb_custom_package);
						TextView tv_selected_indicator_number = (TextView) dialogView
								.findViewById(R.id.tv_selected_indicator_number);
						TextView tv_selected_indicator_unit = (TextView) dialogView
								.findViewById(R.id.tv_selected_indicator_unit);
						ImageView iv_menu_reduse = (ImageView) dialogView
								.findViewById(R.id.iv_menu_reduse);
						TextView tv_menu_select_number = (TextView) dialogView
								.findViewById(R.id.tv_menu_select_number);
						ImageView iv_menu_add = (ImageView) dialogView
								.findViewById(R.id.iv_menu_add);
						TextView tv_custom_package_amount = (TextView) dialogView
								.findViewById(R.id.tv_custom_package_amount);

						tv_package_remain_stock
								.setText(TextUtils
										.isEmpty(menusInfo.getStockCount()) ? ""
										: menusInfo.getStockCount());
						tv_package_remain_stock_unit.setText(menusInfo
								.getUnit());
						SpannableStringBuilder ssb = new SpannableStringBuilder();
						SpannableString ss = new SpannableString(
								(TextUtils.isEmpty(menusInfo.getMinp()) ? "1"
										: menusInfo.getMinp())
										+ menusInfo.getUnit());
						ss.setSpan(new ForegroundColorSpan(Color
								.parseColor("#FF3B30")), 0, ss.length(),
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						ssb.append(ss);
						ssb.append("起订");
						tv_min_number.setText(ssb);
						tv_selected_indicator_number.setText(""
								+ menusInfo.getMySelectedCount());
						tv_selected_indicator_unit.setText(menusInfo.getUnit());
						tv_package_new_price_unit
								.setText("/" + menusInfo.getUnit());
						tv_custom_price
								.setText(""
										+ (TextUtils.isEmpty(menusInfo
												.getMinPrice()) ? "0"
												: ((int) Float
														.parseFloat(menusInfo
																.getMinPrice())
														+ menusInfo
																.getCustomPackPriceIncrease())));
						tv_min_price
								.setText("￥"
										+ (TextUtils.isEmpty(menusInfo
												.getMinPrice()) ? "0"
												: menusInfo.getMinPrice()));
						tv_max_price
								.setText("￥"
										+ (TextUtils.isEmpty(menusInfo
												.getMaxPrice()) ? "0"
												: menusInfo.getMaxPrice()));
						// MinPrice and MaxPrice are parsed as floats and truncated to int. If
						// either is missing or not a number, the catch skips the count, the amount
						// and all bar setup, so the bar gets no listener.
						try {
							int minPrice = (int) Float.parseFloat(menusInfo
									.getMinPrice());
							int maxPrice = (int) Float.parseFloat(menusInfo
									.getMaxPrice());
							tv_menu_select_number.setText(""
									+ menusInfo.getMySelectedCount());
							float amount = menusInfo.getMySelectedCount()
									* ((menusInfo
											.getCustomPackPriceIncrease() + minPrice));
							tv_custom_package_amount.setText(String.format(
									"%.1f元", amount));
							seekbar_custom_package.setMax(maxPrice - minPrice); // 调整progress大小
							// A negative stored increase leaves the bar's progress unset.
							if (menusInfo.getCustomPackPriceIncrease() >= 0) {
								seekbar_custom_package.setProgress(menusInfo
										.getCustomPackPriceIncrease());
							}
							seekbar_custom_package
									.setOnSeekBarChangeListener(new MySeekBarListener(
											tv_custom_price,
											tv_custom_package_amount,
											menusInfo));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Unlike the fixed-package listeners, the custom ones also refresh the
						// stock and amount texts after each change.
						iv_menu_reduse
								.setOnClickListener(new ReduceClickListener4CustomDialog(
										menusInfo,
										tv_selected_indicator_number,
										tv_package_remain_stock,
										tv_menu_select_number,
										tv_custom_package_amount));
						iv_menu_add.setOnClickListener(new AddClickListener4CustomDialog(
								menusInfo, tv_selected_indicator_number,
								tv_package_remain_stock, tv_menu_select_number,
								tv_custom_package_amount));
					}

					// Alternative filler for a layout that has tv_package_price and
					// tv_package_price_unit. It parses MinPrice with Integer.parseInt for the
					// price labels, passes tv_package_price to the SeekBar listener as its amount
					// view, and uses the fixed-package plus and minus listeners.
					protected void customPackagemenu_backup(
							final Dialog dialog, View dialogView,
							ClientSideMenusInfo menusInfo) {
						TextView tv_package_price = (TextView) dialogView
								.findViewById(R.id.tv_package_price);
						TextView tv_min_number = (TextView) dialogView
								.findViewById(R.id.tv_min_number);
						TextView tv_custom_price = (TextView) dialogView
								.findViewById(R.id.tv_custom_price);
						TextView tv_package_price_unit = (TextView) dialogView
								.findViewById(R.id.tv_package_price_unit);
						TextView tv_min_price = (TextView) dialogView
								.findViewById(R.id.tv_min_price);
						TextView tv_max_price = (TextView) dialogView
								.findViewById(R.id.tv_max_price);
						SeekBar seekbar_custom_package = (SeekBar) dialogView
								.findViewById(R.id.sb_custom_package);
						TextView tv_selected_indicator_number = (TextView) dialogView
								.findViewById(R.id.tv_selected_indicator_number);
						TextView tv_selected_indicator_unit = (TextView) dialogView
								.findViewById(R.id.tv_selected_indicator_unit);
						ImageView iv_menu_reduse = (ImageView) dialogView
								.findViewById(R.id.iv_menu_reduse);
						TextView tv_menu_select_number = (TextView) dialogView
								.findViewById(R.id.tv_menu_select_number);
						ImageView iv_menu_add = (ImageView) dialogView
								.findViewById(R.id.iv_menu_add);

						if (TextUtils.isEmpty(menusInfo.getMinPrice()))
							tv_package_price.setText("0");
						else
							tv_package_price
									.setText(""
											+ (Integer.parseInt(menusInfo
													.getMinPrice()) + menusInfo
													.getCustomPackPriceIncrease()));
						tv_package_price_unit.setText("/" + menusInfo.getUnit());

						SpannableStringBuilder ssb = new SpannableStringBuilder();
						SpannableString ss = new SpannableString(
								(TextUtils.isEmpty(menusInfo.getMinp()) ? "1"
										: menusInfo.getMinp())
										+ menusInfo.getUnit());
						ss.setSpan(new ForegroundColorSpan(Color
								.parseColor("#FF3B30")), 0, ss.length(),
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						ssb.append(ss);
						ssb.append("起订");
						tv_min_number.setText(ssb);

						tv_selected_indicator_number.setText(""
								+ menusInfo.getMySelectedCount());
						tv_selected_indicator_unit.setText(menusInfo.getUnit());

						tv_custom_price
								.setText(""
										+ (TextUtils.isEmpty(menusInfo
												.getMinPrice()) ? "0"
												: (Integer
														.parseInt(menusInfo
																.getMinPrice())
														+ menusInfo
																.getCustomPackPriceIncrease())));
						tv_min_price
								.setText("￥"
										+ (TextUtils.isEmpty(menusInfo
												.getMinPrice()) ? "0"
												: menusInfo.getMinPrice()));
						tv_max_price
								.setText("￥"
										+ (TextUtils.isEmpty(menusInfo
												.getMaxPrice()) ? "0"
												: menusInfo.getMaxPrice()));
						// 设置滑块
						try {
							int minPrice = (int) Float.parseFloat(menusInfo
									.getMinPrice());
							int maxPrice = (int) Float.parseFloat(menusInfo
									.getMaxPrice());
							seekbar_custom_package.setMax(maxPrice - minPrice); // 调整progress大小
							if (menusInfo.getCustomPackPriceIncrease() >= 0) {
								seekbar_custom_package.setProgress(menusInfo
										.getCustomPackPriceIncrease());
							}
							seekbar_custom_package
									.setOnSeekBarChangeListener(new MySeekBarListener(
											tv_custom_price,
											tv_package_price, menusInfo));
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (menusInfo.getMySelectedCount() <= 0) {
							iv_menu_reduse.setVisibility(View.INVISIBLE);
							tv_menu_select_number.setVisibility(View.INVISIBLE);
						} else {
							iv_menu_reduse.setVisibility(View.VISIBLE);
							tv_menu_select_number.setVisibility(View.VISIBLE);
							tv_menu_select_number.setText(Html
									.fromHtml("<u>"
											+ menusInfo.getMySelectedCount()
											+ "</u>"));
						}
						iv_menu_reduse
								.setOnClickListener(new ReduceClickListener4Dialog(
										menusInfo,
										tv_selected_indicator_number,
										iv_menu_reduse, tv_menu_select_number));
						iv_menu_add.setOnClickListener(new AddClickListener4Dialog(
								menusInfo, tv_selected_indicator_number,
								iv_menu_reduse, tv_menu_select_number));
					}
				});
	}

	/**
	 * Same capped list and toggle as the package sections, limited to LIMIT_SHOW_NORMAL_COUNT.
	 * These rows open no dialog on tap; only their plus, minus and icon respond.
	 */
	private void initNormal() {
		if (mSelectBusinessHour == null
				|| mSelectBusinessHour.getNormalMenus() == null
				|| mSelectBusinessHour.getNormalMenus().size() <= 0) {
			ll_menu_normal.setVisibility(View.GONE);
		} else {
			final List<ClientSideMenusInfo> normalMenus = mSelectBusinessHour
					.getNormalMenus();
			List<ClientSideMenusInfo> adapterNormalMenusData = new ArrayList<ClientSideMenusInfo>();
			if (normalMenus.size() > LIMIT_SHOW_NORMAL_COUNT) {
				for (int i = 0; i < LIMIT_SHOW_NORMAL_COUNT; i++) {
					adapterNormalMenusData.add(normalMenus.get(i));
				}
				rl_menu_normal_more.setVisibility(View.VISIBLE);
				cb_menu_normal_more.setText("查看更多");
				cb_menu_normal_more.setChecked(false);
				iv_menu_normal_more.setImageResource(R.drawable.down_blue);
				rl_menu_normal_more.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean checkboxSelected = cb_menu_normal_more
								.isChecked();
						List<ClientSideMenusInfo> adapterData = adapterNormalMenu
								.getAdapterData();
						if (checkboxSelected) {// 查看更多
							cb_menu_normal_more.setText("查看更多");
							iv_menu_normal_more
									.setImageResource(R.drawable.down_blue);
							List<ClientSideMenusInfo> dateDelete = new ArrayList<ClientSideMenusInfo>();
							for (int i = LIMIT_SHOW_NORMAL_COUNT; i < adapterData
									.size(); i++) {
								dateDelete.add(adapterData.get(i));
							}
							adapterData.removeAll(dateDelete);
						} else {// 点击收起
							cb_menu_normal_more.setText("点击收起");
							iv_menu_normal_more
									.setImageResource(R.drawable.up_blue);
							for (int i = LIMIT_SHOW_NORMAL_COUNT; i < normalMenus
									.size(); i++) {
								adapterData.add(normalMenus.get(i));
							}
						}
						cb_menu_normal_more.setChecked(!checkboxSelected);
						adapterNormalMenu.notifyDataSetChanged();
					}
				});
			} else {
				adapterNormalMenusData.addAll(normalMenus);
				rl_menu_normal_more.setVisibility(View.GONE);
			}
			adapterNormalMenu = new AdapterNormalMenu(adapterNormalMenusData);
			lv_menu_normal.setAdapter(adapterNormalMenu);
		}
	}

	/**
	 * Drink menus come from the shop response rather than the business hour, so this section can
	 * appear even when no business hour matched the meal time. mShopInfo is read without a null
	 * check, and it is assigned before initUi runs.
	 */
	private void initAlcohol() {
		if (mShopInfo.getDrinkMenus() == null
				|| mShopInfo.getDrinkMenus().size() <= 0) {
			ll_menu_alcohol.setVisibility(View.GONE);
		} else {
			final List<ClientSideMenusInfo> drinkMenus = mShopInfo
					.getDrinkMenus();
			List<ClientSideMenusInfo> adapterDrinkMenuData = new ArrayList<ClientSideMenusInfo>();
			if (drinkMenus.size() > LIMIT_SHOW_ALCOHOL_COUNT) {
				for (int i = 0; i < LIMIT_SHOW_ALCOHOL_COUNT; i++) {
					adapterDrinkMenuData.add(drinkMenus.get(i));
				}
				rl_memu_alcohol_more.setVisibility(View.VISIBLE);
				cb_menu_alcohol_more.setText("查看更多");
				cb_menu_alcohol_more.setChecked(false);
				iv_menu_alcohol_more.setImageResource(R.drawable.down_blue);
				rl_memu_alcohol_more.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean checkboxSelected = cb_menu_alcohol_more
								.isChecked();
						List<ClientSideMenusInfo> adapterData = adapterDrinkMenu
								.getAdapterData();
						if (checkboxSelected) {// 查看更多
							cb_menu_alcohol_more.setText("查看更多");
							iv_menu_alcohol_more
									.setImageResource(R.drawable.down_blue);
							List<ClientSideMenusInfo> data4Delete = new ArrayList<ClientSideMenusInfo>();
							for (int i = LIMIT_SHOW_ALCOHOL_COUNT; i < adapterData
									.size(); i++) {
								data4Delete.add(adapterData.get(i));
							}
							adapterData.removeAll(data4Delete);
						} else {// 点击收起
							cb_menu_alcohol_more.setText("点击收起");
							iv_menu_alcohol_more
									.setImageResource(R.drawable.up_blue);
							for (int i = LIMIT_SHOW_ALCOHOL_COUNT; i < drinkMenus
									.size(); i++) {
								adapterData.add(drinkMenus.get(i));
							}
						}
						cb_menu_alcohol_more.setChecked(!checkboxSelected);
						adapterDrinkMenu.notifyDataSetChanged();
					}
				});
			} else {
				adapterDrinkMenuData.addAll(drinkMenus);
				rl_memu_alcohol_more.setVisibility(View.GONE);
			}
			adapterDrinkMenu = new AdapterDrinkMenu(adapterDrinkMenuData);
			lv_menu_alcohol.setAdapter(adapterDrinkMenu);
		}
	}

	private void initShoppingCart() {
		int shoppingCount = 0;
		float shoppingAmount = 0f;
		Set<Entry<String, ClientSideShoppingCart>> entrySet = shoppingCartMap
				.entrySet();
		for (Entry<String, ClientSideShoppingCart> item : entrySet) {
			ClientSideShoppingCart orderMenuInfo = item.getValue();
			int itemCount = orderMenuInfo.getMenuCount();
			float itemPrice = orderMenuInfo.getMenuPrice();
			shoppingCount += itemCount;
			shoppingAmount += itemCount * itemPrice;
		}
		if (shoppingCount > 0) {
			tv_shoping_count.setVisibility(View.VISIBLE);
			tv_shoping_count.setText("" + shoppingCount);
			renewShoppingNumberSize();
		} else {
			tv_shoping_count.setVisibility(View.INVISIBLE);
		}
		// The amount label is hidden unless the total exceeds 0.0001, so an empty cart, or one
		// holding only zero-price lines, shows no amount.
		if (shoppingAmount > 0.0001) {
			tv_shopping_amount.setVisibility(View.VISIBLE);
			tv_shopping_amount
					.setText(String.format("￥%.1f", shoppingAmount));
		} else {
			tv_shopping_amount.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Entries are keyed by menu id, so each menu item has at most one cart line. A new id is
	 * stored as given when its count is above 0. A known id is updated in place and removed once
	 * its count is 0 or below.
	 * Null input changes nothing, and totals are refreshed afterwards.
	 */
	public void updateShoppingCart(ClientSideShoppingCart shoppingCart) {
		if (shoppingCart != null) {
			String theKey = shoppingCart.getMenuId();
			ClientSideShoppingCart innerShoppingCart = shoppingCartMap
					.get(theKey);
			if (innerShoppingCart == null) {
				// 还没有选过
				if (shoppingCart.getMenuCount() > 0)
					shoppingCartMap.put(theKey, shoppingCart);
			} else {
				// 已经在购物车里了，更新一下菜单
				innerShoppingCart.update(shoppingCart);
				if (innerShoppingCart.getMenuCount() <= 0)
					shoppingCartMap.remove(theKey);
			}
			initShoppingCart();
		}
	}

	/**
	 * Makes the count badge square. measure(0, 0) measures with UNSPECIFIED specs, and both sides
	 * then take the larger measured side; text measuring 30 × 44 gets 44 × 44. The params object
	 * is changed in place, so the size applies on the next layout pass.
	 */
	private void renewShoppingNumberSize() {
		tv_shoping_count.measure(0, 0);
		int theMax = Math.max(tv_shoping_count.getMeasuredHeight(),
				tv_shoping_count.getMeasuredWidth());
		RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) tv_shoping_count
				.getLayoutParams();
		tvParams.width = theMax;
		tvParams.height = theMax;
	}

	/**
	 * Returns the first business hour, in server order, whose begin and end parsed as ints enclose
	 * mMealTime, both ends included. Begin 660 and end 840 match a meal time of 660, 720 or 840.
	 * Returns null when none match. A non-numeric begin or end throws NumberFormatException out of
	 * initUi.
	 */
	private ClientSideBusinessHoursInfo selectBusinessHour() {
		ClientSideBusinessHoursInfo tempInfo = null;
		final List<ClientSideBusinessHoursInfo> businessHours = mShopInfo
				.getBusinessHours();
		for (ClientSideBusinessHoursInfo businessHoursInfo : businessHours) {
			int beginTime = Integer.parseInt(businessHoursInfo.getBeginTime());
			int endTime = Integer.parseInt(businessHoursInfo.getEndTime());
			if (beginTime <= mMealTime && mMealTime <= endTime) {
				tempInfo = businessHoursInfo;
				return tempInfo;
			}
		}
		return tempInfo;
	}

	/**
	 * Times of the last two clicks, older in slot 0. twoClickInterval shifts and refills them.
	 */
	private long[] twoClick = new long[2];

	/**
	 * Dispatch for the seven views registered in initListener. A tap on the cart overlay itself
	 * only hides it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_back:
			confirmBack();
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
		case R.id.ll_meal_time:
			showChooseTimeDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a wheel of times running from the selected business hour's begin to its end in steps
	 * of 15, with a blank entry at index 0. Begin 660 and end 720 give "" followed by the
	 * formatted 660, 675, 690, 705 and 720, so positions 1 to 5 are valid. If the business hour is
	 * missing, parsing fails, the list holds only the blank entry, and confirm always shows the
	 * pick-a-time toast.
	 */
	private void showChooseTimeDialog() {
		MyDialogUtils.showBottomDialog(this, R.layout.dialog_show_time, 1.0f,
				-1f, true, new MyDialogUtils.bottomDialogListener() {
					// Last wheel position reported by the listener. -1 and 0 both fail the confirm
					// check.
					private int currentSelectPos = -1;

					@Override
					public void dialogListener(final Dialog dialog,
							View dialogView) {
						dialog.setOnKeyListener(new OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									dialog.dismiss();
									return true;
								}
								return false;
							}
						});
						TextView tv_what_date = (TextView) dialogView
								.findViewById(R.id.tv_what_date);
						tv_what_date.setText(mMealDate4Server);
						TextView tv_confirm = (TextView) dialogView
								.findViewById(R.id.tv_confirm);
						TextView tv_cancel = (TextView) dialogView
								.findViewById(R.id.tv_cancel);
						tv_cancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						final ArrayList<String> array = new ArrayList<String>();
						try {
							int beginTime = Integer
									.parseInt(mSelectBusinessHour
											.getBeginTime());
							int endTime = Integer
									.parseInt(mSelectBusinessHour.getEndTime());
							for (int i = beginTime; i <= endTime; i += 15) {
								array.add(FormatUtil.minToTime(i));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Inserted after the loop, so it is first even when parsing failed. Index
						// 0 therefore never stands for a real time.
						array.add(0, "");

						tv_confirm.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Confirm accepts only a real time within the list. Otherwise it
								// shows a toast and keeps the dialog open.
								if (currentSelectPos > 0
										&& currentSelectPos < array.size()) {
									updateActivityUi(array
											.get(currentSelectPos));
									dialog.dismiss();
								} else {
									Toast.makeText(ClientSideBooking2.this,
											"请选择时间", Toast.LENGTH_SHORT).show();
								}
							}
						});

						LoopView loopview_time = (LoopView) dialogView
								.findViewById(R.id.loopview_time);
						loopview_time.setNotLoop();
						loopview_time.setListener(new LoopListener() {
							@Override
							public void onItemSelect(int item) {
								Log.e("LLL", "pos" + item);
								currentSelectPos = item;
							}
						});
						loopview_time.setArrayList(array);
						loopview_time.setPosition(0);// 初始化时显示的数据
						loopview_time.setTextSize(20);

					}
				});
	}

	/**
	 * Only the label and the string sent with the order change. mMealTime and mSelectBusinessHour
	 * keep their starting values, so the menus shown stay those chosen for the intent's time.
	 */
	protected void updateActivityUi(String time) {
		tv_meal_time.setText(time);
		mMealTimeString4Server = time;
	}

	/**
	 * Toggles the cart panel. An empty cart shows a toast instead of opening. Each opening builds
	 * a new ShopCartAdapter and binds clear-all to that instance. Clear-all asks for confirmation
	 * in a centered dialog.
	 */
	private void clickShoppingCart() {
		if (rl_shop_cart_all.getVisibility() == View.VISIBLE) {
			rl_shop_cart_all.setVisibility(View.GONE);
		} else {
			if (shoppingCartMap.size() < 1) {
				Toast.makeText(this, "没有任何菜单", Toast.LENGTH_SHORT).show();
			} else {
				rl_shop_cart_all.setVisibility(View.VISIBLE);
				final ShopCartAdapter shopCartAdapter = new ShopCartAdapter();
				lv_shop_cart_item.setAdapter(shopCartAdapter);
				tv_shop_cart_clear_all.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (shoppingCartMap.size() < 1)
							return;
						MyDialogUtils.showCenterDialog(
								ClientSideBooking2.this,
								R.layout.item_dialog_common, 0.6f,
								new MyDialogUtils.bottomDialogListener() {
									@Override
									public void dialogListener(
											final Dialog dialog,
											View dialogView) {
										dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
											@Override
											public boolean onKey(
													DialogInterface dialog,
													int keyCode, KeyEvent event) {
												if (keyCode == KeyEvent.KEYCODE_BACK) {
													dialog.dismiss();
													return true;
												}
												return false;
											}
										});
										TextView tv_tips = (TextView) dialogView
												.findViewById(R.id.tv_tips);
										TextView tv_cancel = (TextView) dialogView
												.findViewById(R.id.tv_cancel);
										TextView tv_confirm = (TextView) dialogView
												.findViewById(R.id.tv_confirm);

										tv_tips.setText("清空购物车吗？");

										tv_cancel
												.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														dialog.dismiss();
													}
												});

										tv_confirm
												.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														dialog.dismiss();
														// Counts are zeroed and pushed back into the menu
														// lists before the map is cleared, because
														// updateActivityFromShoppingCart walks the map to
														// find what to restore. In the other order, list
														// counts and stock would keep the cleared
														// quantities.
														updateActivityFromShoppingCart();
														clearShoppingCart();
														shopCartAdapter
																.notifyDataSetChanged();
														if (rl_shop_cart_all
																.getVisibility() != View.GONE)
															rl_shop_cart_all
																	.setVisibility(View.GONE);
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
	 * A null or empty map leaves everything as it is. Otherwise every line is dropped and the
	 * footer is recomputed.
	 */
	private void clearShoppingCart() {
		if (shoppingCartMap != null && shoppingCartMap.size() > 0) {
			shoppingCartMap.clear();
			initShoppingCart();
		}
	}

	/**
	 * Sets each line's count to 0 and lets updateMenuAtActivity return that line's quantity to the
	 * stock of its list item. The map itself is left for clearShoppingCart to empty.
	 */
	private void updateActivityFromShoppingCart() {
		Set<Entry<String, ClientSideShoppingCart>> entrySet = shoppingCartMap
				.entrySet();
		for (Entry<String, ClientSideShoppingCart> tempMap : entrySet) {
			ClientSideShoppingCart shoppingCart = tempMap.getValue();
			shoppingCart.setMenuCount(0);
			updateMenuAtActivity(shoppingCart);
		}
	}

	/**
	 * Picks the source list and adapter by menu type. "6" uses the drink list from the shop
	 * response, "3" and "4" use the two package lists, and any other type uses the normal list.
	 * Entries with an empty menu id are ignored.
	 */
	public void updateMenuAtActivity(ClientSideShoppingCart shoppingCartItem) {
		final String menuId = shoppingCartItem.getMenuId();
		if (!TextUtils.isEmpty(menuId)) {
			final String menuType = shoppingCartItem.getMenuType();
			if ("6".equals(menuType)) {// 酒水
				updateArrayList(shoppingCartItem, mShopInfo.getDrinkMenus(),
						adapterDrinkMenu);
			} else if ("3".equals(menuType)) {// 固定套餐
				updateArrayList(shoppingCartItem,
						mSelectBusinessHour.getPackageMenus(),
						adapterPackageMenu);
			} else if ("4".equals(menuType)) {// 自选套餐
				updateArrayList(shoppingCartItem,
						mSelectBusinessHour.getUnPricePackageMenus(),
						adapterCustomMenu);
			} else {// 单品
				updateArrayList(shoppingCartItem,
						mSelectBusinessHour.getNormalMenus(), adapterNormalMenu);
			}
		}
	}

	/**
	 * Searches the full server list, not the adapter's possibly collapsed copy, so an item hidden
	 * past the expand limit is still found. The first item with the same id takes the cart count,
	 * and its stock moves by the difference so count plus stock stays the same. For example, stock
	 * 3 and count 2 with the cart now at 0 gives stock 3 + 2 − 0 = 5, and a cart rise from 2 to 3
	 * with stock 3 gives 2.
	 */
	private void updateArrayList(ClientSideShoppingCart shoppingCartItem,
			List<ClientSideMenusInfo> menusDataFromServer,
			BaseAdapter updateAdapter) {
		// 减选的时候，一定是之前已经选过了
		final String menuId = shoppingCartItem.getMenuId();
		if (TextUtils.isEmpty(menuId) || menusDataFromServer.size() < 1)
			return;
		for (ClientSideMenusInfo tempInfo : menusDataFromServer) {
			if (menuId.equals(tempInfo.getId())) {
				int currentCount = shoppingCartItem.getMenuCount();
				int oldCount = tempInfo.getMySelectedCount();
				int oldStock = Integer.parseInt(tempInfo.getStockCount());
				tempInfo.setMySelectedCount(currentCount);
				tempInfo.setStockCount(""
						+ (oldStock + oldCount - currentCount));
				updateAdapter.notifyDataSetChanged();
				return;
			}
		}
	}

	/**
	 * Order number returned by the save request. It is reset to "" before each submission, and it
	 * is used by the status queries and by the detail and pay buttons, which do nothing while it
	 * is empty.
	 */
	private String mCurrentOrderNo;
	/**
	 * Created with the activity on the main thread, so every case runs on the UI thread. Results
	 * of getOrderStateFromServer and push events from MyReceiver arrive here as messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Result of the detail query made after a refusal push. Panel 4 is shown in every
			// case. When State is 13 with a non-empty CloseReason, the reason text is replaced. A
			// parse error keeps panel 4 with whatever text it already had.
			case ORDER_PUSH_INFO_OK:
				updateOrderProcess(4);
				String info = (String) msg.obj;
				try {
					JSONObject jsonObj = new JSONObject(info);
					int orderState = jsonObj.getInt("State");
					if (orderState == 13) {
						String retreatReason = jsonObj.getString("CloseReason");
						if (!TextUtils.isEmpty(retreatReason)) {
							tv_mask_4_reason.setText("主厨因(" + retreatReason
									+ ")拒绝了您的订单");
						}
					}
				} catch (Exception e) {
				}
				break;
			// Timed poll result, ignored once the order is settled. State 13 shows panel 4 with
			// the reason and State 2 shows panel 3; both settle the order. State 1 schedules
			// another poll in 5 s. Any other State schedules nothing, so polling stops there.
			case ORDER_QUERY_INFO_OK:
				if (!isConfirmOrderState()) {
					String info1 = (String) msg.obj;
					try {
						JSONObject jsonObj = new JSONObject(info1);
						int orderState = jsonObj.getInt("State");
						String orderNo = jsonObj.getString("OrdNo");
						Log.e("KKK", "GY: " + orderState + " : " + orderNo);
						if (orderState == 13) {
							String retreatReason = jsonObj
									.getString("CloseReason");
							if (!TextUtils.isEmpty(retreatReason)) {
								tv_mask_4_reason.setText("主厨因(" + retreatReason
										+ ")拒绝了您的订单");
							}
							updateOrderProcess(4);
							setConfirmOrderState(true);
						} else if (orderState == 2) {
							updateOrderProcess(3);
							setConfirmOrderState(true);
						} else if (orderState == 1
								&& !isConfirmOrderState()) {
							mHandler.sendEmptyMessageDelayed(ORDER_QUERY_AGAIN,
									5000);
						} else if (orderState == 1
								&& isConfirmOrderState()) {
							Log.e("KKK", "状态是1，订单确认了，推送，或者倒计时时间走完了");
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("KKK", e.toString());
						// A malformed poll response hides the whole overlay and shows a toast. The
						// flag is not changed.
						updateOrderProcess(0);
						Toast.makeText(ClientSideBooking2.this, "数据解析失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Acceptance push. It acts only if nothing has settled the order yet, then settles it
			// and shows panel 3.
			case ORDER_PUSH_RECEIVE:
				if (!isConfirmOrderState()) {
					setConfirmOrderState(true);
					updateOrderProcess(3);
				}
				break;
			// Refusal push. The settle flag is raised at once; then the order detail is fetched
			// with isPushQuery true, and its result comes back as ORDER_PUSH_INFO_OK or
			// ORDER_INFO_ERROR.
			case ORDER_PUSH_REFUSE:
				if (!isConfirmOrderState()) {
					setConfirmOrderState(true);
					getOrderStateFromServer(mCurrentOrderNo, true);
				}
				break;
			// Delayed poll. It is first scheduled 10 s after submission, then every 5 s while
			// State stays 1. onDestroy cancels any pending one.
			case ORDER_QUERY_AGAIN:
				getOrderStateFromServer(mCurrentOrderNo, false);
				break;
			// The detail query after a refusal failed, so panel 4 shows a fixed text instead of
			// the reason.
			case ORDER_INFO_ERROR:
				Log.e("KKK", "订单显示4 ： 访问网络失败了");
				updateOrderProcess(4);
				tv_mask_4_reason.setText("主厨拒绝了您的订单");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 点订单，准备
	 * */
	private void orderPrepare() {
		// Checks run in this order. A logged-out user is sent to the login screen. If the id or
		// mobile is missing, the login info is reloaded once from saved data, and the screen
		// closes if either is still missing. After that the cart must have a line and a time must
		// be chosen.
		if (!UserLoginInfoShared.hasLogin(this)) {
			// 跳到登陆页面
			Intent loginIntent = new Intent(context,
					ClientSideLoginActivity.class);
			startActivity(loginIntent);
			context.overridePendingTransition(R.anim.activity_open, 0);
		} else {
			// 订单确认和支付
			if (TextUtils.isEmpty(clientsideLoingInfo.getId())
					|| TextUtils.isEmpty(clientsideLoingInfo.getMobile())) {
				clientsideLoingInfo = UserLoginInfoShared
						.getUserInfo(ClientSideBooking2.this);
			}
			if (TextUtils.isEmpty(clientsideLoingInfo.getId())
					|| TextUtils.isEmpty(clientsideLoingInfo.getMobile())) {
				Toast.makeText(ClientSideBooking2.this, "用户信息不正确", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				if (rl_shop_cart_all.getVisibility() != View.GONE)
					rl_shop_cart_all.setVisibility(View.GONE);

				if (shoppingCartMap == null || shoppingCartMap.size() < 1) {
					Toast.makeText(this, "没有任何菜单", Toast.LENGTH_SHORT).show();
				} else {
					if (TextUtils.isEmpty(mMealTimeString4Server)) {
						Toast.makeText(this, "没有选择就餐时间", Toast.LENGTH_SHORT).show();
					} else {
						// Clearing the flag arms the countdown thread and the poll and push
						// handlers for this submission; each of them sets it again when it settles
						// the order. The old order number and countdown text are cleared so
						// nothing from an earlier attempt shows.
						setConfirmOrderState(false);
						mCurrentOrderNo = "";
						tv_mask_2_countdown.setText("");
						postToServer();
					}
				}
			}
		}
	}

	/**
	 * 订单信息提交到服务器
	 * */
	private void postToServer() {
		// Builds one order line per cart entry, in the map's iteration order, with amount = count
		// × price. Count, amount and price are sent as strings: count 3 at 12.5 gives "37.5", "3"
		// and "12.5". The save object carries the summed total, the shop and user ids and mobiles,
		// the date and time joined by a space, the shop id and the note.
		ArrayList<ClientSideOrderMenuInfo> orderDetailList = new ArrayList<ClientSideOrderMenuInfo>();
		float totalAmount = 0f;
		for (Entry<String, ClientSideShoppingCart> temEntry : shoppingCartMap
				.entrySet()) {
			ClientSideShoppingCart cart = temEntry.getValue();
			float itemAmount = cart.getMenuCount() * cart.getMenuPrice();
			totalAmount += itemAmount;
			ClientSideOrderMenuInfo tempMenu = new ClientSideOrderMenuInfo(
					itemAmount + "", cart.getMenuCount() + "",
					cart.getMenuId(), cart.getMenuName(),
					cart.getMenuPrice() + "");
			orderDetailList.add(tempMenu);
		}
		// 保存订单的数据
		ClientSideNewSaveOrderInfo saveInfo = new ClientSideNewSaveOrderInfo(
				totalAmount, mShopInfo.getMerchantsID(),
				clientsideLoingInfo.getId(), mShopInfo.getMobile(),
				clientsideLoingInfo.getMobile(), mMealDate4Server + " "
						+ mMealTimeString4Server, mShopId, memoForOrder, "2",
				orderDetailList);
		Gson gson = new Gson();
		String jsonString = gson.toJson(saveInfo);
		Log.e("KKK", jsonString);
		// Panel 1 stays up until the save response. A response that has no parseable OrderNo, or a
		// failed request, hides the overlay and shows a toast. Success moves on through
		// successFormServer.
		updateOrderProcess(1);
		request.doQuestByPostMethod(Constants.API_NAME_GET_ORDER_SAVAORDER,
				jsonString, new HttpCallBackListener() {
					@Override
					public void requestSuccess(String data) {
						Log.e("KKK", data);
						try {
							JSONObject jsonObj = new JSONObject(data);
							mCurrentOrderNo = jsonObj.getString("OrderNo");
							successFormServer(mCurrentOrderNo);
						} catch (Exception e) {
							updateOrderProcess(0);
							Toast.makeText(ClientSideBooking2.this, "数据错误", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						Log.e("kkk", errorNo + ":" + errorMsg);
						updateOrderProcess(0);
						Toast.makeText(ClientSideBooking2.this, "提交数据失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * 服务器返回订单号之后，显示等待主厨接单的界面
	 * */
	protected void successFormServer(final String orderNo) {
		// Panel 2 is shown before the countdown thread starts, so the thread's first tick updates
		// a visible panel.
		updateOrderProcess(2);
		// 倒计时50秒等待推送消息
		startCountdown();
		// 10秒之后查询一次订单的状态
		mHandler.sendEmptyMessageDelayed(ORDER_QUERY_AGAIN, 10000);
	}

	/**
	 * Posts OrdNo and passes the raw response to the Handler. isPushQuery true gives
	 * ORDER_PUSH_INFO_OK, false gives ORDER_QUERY_INFO_OK. When a timed poll fails, nothing is
	 * sent, so polling ends. When a push-triggered query fails, ORDER_INFO_ERROR is sent.
	 */
	public void getOrderStateFromServer(String orderNo,
			final boolean isPushQuery) {
		Log.e("KKK", "getOrderStateFromServer 被调用了, 推送调用：" + isPushQuery);
		HttpParams params = new HttpParams();
		params.putParams("OrdNo", orderNo);
		request.doQuestByPostMethod(
				Constants.API_NAME_GET_ORDER_SELECTORDERDETAIL, params,
				new HttpCallBackListener() {
					@Override
					public void requestSuccess(String data) {
						Message msg = Message.obtain();
						msg.obj = data;
						if (isPushQuery) {
							msg.what = ORDER_PUSH_INFO_OK;
							mHandler.sendMessage(msg);
						} else {
							msg.what = ORDER_QUERY_INFO_OK;
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						if (isPushQuery)
							mHandler.sendEmptyMessage(ORDER_INFO_ERROR);
					}
				});
	}

	/**
	 * Background thread ticking once a second for up to 50 ticks. The counter is lowered inside
	 * the runnable posted to the UI thread, which also draws the dots and the seconds. Dots cycle
	 * with the remaining seconds: 49 % 6 = 1 gives 4 dots, 48 gives 5, 45 gives 2. When the loop
	 * ends, the posted runnable shows panel 5 unless another path already settled the order.
	 */
	private void startCountdown() {
		new Thread() {
			private int countDownSecond = 50;

			@Override
			public void run() {
				while (countDownSecond > 0) {
					// Checked before each sleep, so a settled order or onDestroy stops the thread
					// within about a second.
					if (isConfirmOrderState()) {
						Log.e("KKK", "在循环中判断到订单确认");
						return;
					}
					SystemClock.sleep(1000);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							countDownSecond -= 1;

							int dotCount = countDownSecond % 6;
							dotCount = 5 - dotCount;
							String showDot = "";
							for (int j = 0; j < dotCount; j++) {
								showDot += ".";
							}
							tv_mask_2_info.setText("正在帮您呼叫主厨接单" + showDot);
							tv_mask_2_countdown.setText("" + countDownSecond);
						}
					});
				}
				// Checked and set on the main thread, where push and poll results are handled, so
				// a result that arrived first keeps its panel and later ones change nothing.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isConfirmOrderState())
							return;
						setConfirmOrderState(true);
						tv_mask_2_countdown.setText("");
						updateOrderProcess(5);
					}
				});
			}
		}.start();
	}

	/**
	 * @param state
	 *            <p>
	 *            <p>
	 *            0：下单失败 <br>
	 *            1：下单中 <br>
	 *            2：下单成功，查询状态 <br>
	 *            3：主厨接受，【确定预订】页面 <br>
	 *            4：主厨拒绝，【确定预订】页面 <br>
	 *            5：50秒内没有人接单 <br>
	 * */
	private void updateOrderProcess(int state) {
		// Every nonzero state shows the overlay with one of the five panels and hides the other
		// four. State 0 hides only the overlay and leaves the panels as they were. Button
		// listeners for states 3, 4 and 5 are rebound each time that state is shown.
		switch (state) {
		case 0:
			if (fl_mask_order.getVisibility() != View.GONE)
				fl_mask_order.setVisibility(View.GONE);
			break;
		case 1:
			if (fl_mask_order.getVisibility() != View.VISIBLE)
				fl_mask_order.setVisibility(View.VISIBLE);
			tv_mask_1_all.setVisibility(View.VISIBLE);
			ll_mask_2_all.setVisibility(View.GONE);
			rl_mask_3_all.setVisibility(View.GONE);
			ll_mask_4_all.setVisibility(View.GONE);
			ll_mask_5_all.setVisibility(View.GONE);
			break;
		case 2:
			if (fl_mask_order.getVisibility() != View.VISIBLE)
				fl_mask_order.setVisibility(View.VISIBLE);
			tv_mask_1_all.setVisibility(View.GONE);
			ll_mask_2_all.setVisibility(View.VISIBLE);
			rl_mask_3_all.setVisibility(View.GONE);
			ll_mask_4_all.setVisibility(View.GONE);
			ll_mask_5_all.setVisibility(View.GONE);
			break;
		case 3:
			if (fl_mask_order.getVisibility() != View.VISIBLE)
				fl_mask_order.setVisibility(View.VISIBLE);
			tv_mask_1_all.setVisibility(View.GONE);
			ll_mask_2_all.setVisibility(View.GONE);
			rl_mask_3_all.setVisibility(View.VISIBLE);
			ll_mask_4_all.setVisibility(View.GONE);
			ll_mask_5_all.setVisibility(View.GONE);
			tv_mask_3_order_detail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both buttons need an order number, and each opens the next screen and closes
					// this one. They pass the number under different extra keys, "OrdNo" for
					// detail and "OrderNo" for pay.
					if (!TextUtils.isEmpty(mCurrentOrderNo)) {
						Intent intent = new Intent(ClientSideBooking2.this,
								ClientSideOrderDetailWebActivity.class);
						intent.putExtra("OrdNo", mCurrentOrderNo);
						startActivity(intent);
						ClientSideBooking2.this.finish();
					}
				}
			});
			tv_mask_3_to_pay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(mCurrentOrderNo)) {
						Intent intent = new Intent(ClientSideBooking2.this,
								ClientSideNewPayActivity.class);
						intent.putExtra("OrderNo", mCurrentOrderNo);
						startActivity(intent);
						ClientSideBooking2.this.finish();
					}
				}
			});
			break;
		case 4:
			if (fl_mask_order.getVisibility() != View.VISIBLE)
				fl_mask_order.setVisibility(View.VISIBLE);
			tv_mask_1_all.setVisibility(View.GONE);
			ll_mask_2_all.setVisibility(View.GONE);
			rl_mask_3_all.setVisibility(View.GONE);
			ll_mask_4_all.setVisibility(View.VISIBLE);
			ll_mask_5_all.setVisibility(View.GONE);
			tv_mask_4_iknow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The overlay is hidden before finishing, so the screen shows no panel while
					// it closes.
					updateOrderProcess(0);
					ClientSideBooking2.this.finish();
				}
			});
			break;
		case 5:
			if (fl_mask_order.getVisibility() != View.VISIBLE)
				fl_mask_order.setVisibility(View.VISIBLE);
			tv_mask_1_all.setVisibility(View.GONE);
			ll_mask_2_all.setVisibility(View.GONE);
			rl_mask_3_all.setVisibility(View.GONE);
			ll_mask_4_all.setVisibility(View.GONE);
			ll_mask_5_all.setVisibility(View.VISIBLE);
			tv_mask_5_iknow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					updateOrderProcess(0);
					ClientSideBooking2.this.finish();
				}
			});
			break;
		default:
			break;
		}
	}

	// 其他的，页面，用户点击事件
	private volatile boolean isConfirmOrderState = false;

	/**
	 * The flag is written on the main thread and read on the countdown thread. Being volatile, it
	 * lets that thread see a settlement made by a push, a poll or onDestroy.
	 */
	public boolean isConfirmOrderState() {
		return isConfirmOrderState;
	}

	public void setConfirmOrderState(boolean isConfirmOrderState) {
		this.isConfirmOrderState = isConfirmOrderState;
	}

	// 添加备注
	private void writeMemo() {
		// Edits the note in a bottom dialog. The field is prefilled with the current note and the
		// whole note is selected. Confirm passes the trimmed text to initActivityMemo; cancel
		// discards the edit. The remaining-count label shows 100 minus the text length and changes
		// only when the text changes, so the prefill sets it and an empty prefill leaves it as the
		// layout set it.
		MyDialogUtils.showBottomDialog(this, R.layout.item_dialog_memo, 0.95f,
				0.8f, new MyDialogUtils.bottomDialogListener() {
					@Override
					public void dialogListener(final Dialog dialog,
							View dialogView) {
						TextView tv_cancel = (TextView) dialogView
								.findViewById(R.id.tv_cancel);
						TextView tv_confirm = (TextView) dialogView
								.findViewById(R.id.tv_confirm);
						final EditText et_memo_content = (EditText) dialogView
								.findViewById(R.id.et_memo_content);
						final TextView tv_memo_remain_count = (TextView) dialogView
								.findViewById(R.id.tv_memo_remain_count);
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
								initActivityMemo(et_memo_content.getText()
										.toString().trim());
							}
						});
						et_memo_content.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
								tv_memo_remain_count.setText("还能输入"
										+ (100 - s.toString().length()) + "个字");
							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {
							}

							@Override
							public void afterTextChanged(Editable s) {
							}
						});
					}
				});
	}

	/**
	 * Empty text resets the note and shows the placeholder and the arrow icon. Otherwise the note
	 * is stored and shown in place of the placeholder.
	 */
	private void initActivityMemo(String memoContent) {
		if (TextUtils.isEmpty(memoContent)) {
			iv_select_memo_across.setVisibility(View.VISIBLE);
			tv_select_memo.setText("输入您对口味和食材的需求");
			memoForOrder = "";
		} else {
			memoForOrder = memoContent;
			iv_select_memo_across.setVisibility(View.GONE);
			tv_select_memo.setText(memoContent);
		}
	}

	// 退订规则
	private void toRetreatRule() {
		// Opens the rule screen with the shop id and "Immediately" set to "0".
		Intent intent = new Intent(this,ClientSideRetreatRuleActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("shopId", mShopId);
		bundle.putString("Immediately", "0");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 机制两次连续点击的时间间隔
	public long twoClickInterval() {
		// Moves the previous click time into slot 0, records now in slot 1, and returns the gap in
		// ms. Every call counts as a click, even one the caller then rejects, so fast repeated
		// taps keep the gap short until the user pauses. On the very first call slot 0 still holds
		// 0, so the gap is the whole epoch time and passes. Callers use thresholds of 300, 500 or
		// 600 ms.
		twoClick[0] = twoClick[1];
		twoClick[1] = System.currentTimeMillis();
		return twoClick[1] - twoClick[0];
	}

	@Override
	public void onBackPressed() {
		confirmBack();
	}

	/**
	 * The back key and the header back icon both ask before leaving, since onBackPressed does not
	 * call super. Only the confirm button finishes the activity.
	 */
	private void confirmBack() {
		MyDialogUtils.showCenterDialog(ClientSideBooking2.this,
				R.layout.item_dialog_common, 0.75f,
				new MyDialogUtils.bottomDialogListener() {
					@Override
					public void dialogListener(final Dialog dialog,
							View dialogView) {
						TextView tv_tips = (TextView) dialogView
								.findViewById(R.id.tv_tips);
						TextView tv_cancel = (TextView) dialogView
								.findViewById(R.id.tv_cancel);
						TextView tv_confirm = (TextView) dialogView
								.findViewById(R.id.tv_confirm);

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
								ClientSideBooking2.this.finish();
							}
						});

					}
				});

	}

	/**
	 * Rows shown before a section needs its expand toggle. A section with more items than its
	 * limit starts collapsed to exactly that many.
	 */
	private static final int LIMIT_SHOW_ALCOHOL_COUNT = 3;
	private static final int LIMIT_SHOW_PACKAGE_COUNT = 3;
	private static final int LIMIT_SHOW_CUSTOM_COUNT = 3;
	private static final int LIMIT_SHOW_NORMAL_COUNT = 10;

	// 查看大图
	public void showFullPic(final String imageUrl) {
		// Shows one image in a full-window dialog at screen width, with height 0.618 of that
		// width. An empty URL shows the default background. A tap anywhere closes it. The back key
		// also closes it, but the key listener returns false, so the key event still passes on.
		MyDialogUtils.showFullWindowDialog(this,
				R.layout.item_dialog_one_image,
				new MyDialogUtils.FullWindowDialogListener() {
					@Override
					public void dialogListener(final Dialog dialog,
							View dialogView) {
						dialog.setOnKeyListener(new OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									dialog.dismiss();
								}
								return false;
							}
						});
						ImageView iv = (ImageView) dialogView
								.findViewById(R.id.iv_image);
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv
								.getLayoutParams();
						params.width = mScreenWidth;
						params.height = (int) (mScreenWidth * HEIGHT_WIDTH_SCALE);
						iv.setLayoutParams(params);
						if (!TextUtils.isEmpty(imageUrl))
							mLoad.displayImage(imageUrl, iv, mOption);
						else
							iv.setImageResource(R.drawable.background_default);
						dialogView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					}
				});
	}

	// ===========================================adapter===========================================
	// 套餐 的 adapter
	class AdapterPackageMenu extends ClientSideMenuAdapter {
		/**
		 * Row adapter for fixed and custom packages, over a list that the section's expand toggle
		 * grows and shrinks through getAdapterData.
		 */
		public AdapterPackageMenu(List<ClientSideMenusInfo> menusInfoList) {
			super(menusInfoList);
		}

		/**
		 * Recycles rows through ViewHolder, and the icon is sized only when a row is first
		 * inflated. Each bind resets the icon to the placeholder before loading, so a reused row
		 * does not keep the previous item's picture. Type "3" shows Price. Type "4" shows a
		 * min~max range while no increase is chosen: 100 and 300 give "￥100.0~300.0", and an
		 * increase of 50 gives "￥150.0".
		 */
		@Override
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			Log.e("KKK", "AdapterPackageMenu - position : " + position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(ClientSideBooking2.this,
						R.layout.item_client_menu, null);
				holder = new ViewHolder();
				holder.iv_menu_icon = (ImageView) convertView
						.findViewById(R.id.iv_menu_icon);
				holder.iv_menu_recommend = (ImageView) convertView
						.findViewById(R.id.iv_menu_recommend);
				holder.tv_menu_name = (TextView) convertView
						.findViewById(R.id.tv_menu_name);
				holder.tv_menu_total = (TextView) convertView
						.findViewById(R.id.tv_menu_total);
				holder.tv_menu_ramain_number = (TextView) convertView
						.findViewById(R.id.tv_menu_ramain_number);
				holder.tv_menu_ramain_unit = (TextView) convertView
						.findViewById(R.id.tv_menu_ramain_unit);
				holder.tv_menu_price = (TextView) convertView
						.findViewById(R.id.tv_menu_price);
				holder.tv_menu_price_unit = (TextView) convertView
						.findViewById(R.id.tv_menu_price_unit);
				holder.iv_menu_reduse = (ImageView) convertView
						.findViewById(R.id.iv_menu_reduse);
				holder.iv_menu_add = (ImageView) convertView
						.findViewById(R.id.iv_menu_add);
				holder.tv_menu_select_number = (TextView) convertView
						.findViewById(R.id.tv_menu_select_number);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_menu_icon.getLayoutParams();
				params.width = (int) (mScreenWidth * WIDTH_SCREEN_SCALE);
				params.height = (int) (params.width * HEIGHT_WIDTH_SCALE);
				holder.iv_menu_icon.setLayoutParams(params);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ClientSideMenusInfo menusInfo = (ClientSideMenusInfo) getItem(position);
			holder.iv_menu_icon
					.setImageResource(R.drawable.background_default);
			holder.iv_menu_icon.setTag(menusInfo.getImgUrlb());
			if (!TextUtils.isEmpty(menusInfo.getImgUrlb()))
				mLoad.displayImage(menusInfo.getImgUrlb(), holder.iv_menu_icon,
						mOption);
			holder.iv_menu_recommend.setVisibility("2".equals(menusInfo
					.getIsSpecial()) ? View.VISIBLE : View.INVISIBLE);
			holder.tv_menu_name.setText(menusInfo.getName());

			holder.tv_menu_total.setText("余");
			holder.tv_menu_ramain_number.setText(""
					+ menusInfo.getStockCount());
			holder.tv_menu_ramain_unit.setText("" + menusInfo.getUnit());
			holder.tv_menu_price_unit.setText("/" + menusInfo.getUnit());

			// thePrice, not the display text, is the unit price passed to plus and minus, so a
			// custom package with no chosen increase goes into the cart at MinPrice.
			float thePrice = 0f;
			String thePriceString = "";
			// 固定套餐
			if ("3".equals(menusInfo.getType())) {
				thePrice = TextUtils.isEmpty(menusInfo.getPrice()) ? 0f
						: (Float.parseFloat(menusInfo.getPrice()));
				thePriceString = String.format("￥%.1f", thePrice);
			}
			// 自选套餐
			else if ("4".equals(menusInfo.getType())) {
				if (!TextUtils.isEmpty(menusInfo.getMinPrice())) {
					float minPrice = Float.parseFloat(menusInfo.getMinPrice());
					thePrice = minPrice
							+ menusInfo.getCustomPackPriceIncrease();
					if (menusInfo.getCustomPackPriceIncrease() <= 0) {
						if (!TextUtils.isEmpty(menusInfo.getMaxPrice())) {
							float maxPrice = Float.parseFloat(menusInfo
									.getMaxPrice());
							thePriceString = String.format("￥%.1f~%.1f",
									minPrice, maxPrice);
						} else {
							thePriceString = String.format("￥%.1f", thePrice);
						}
					} else {
						thePriceString = String.format("￥%.1f", thePrice);
					}
				} else {
					thePrice = 0f;
					thePriceString = String.format("￥%.1f", thePrice);
				}
			}
			holder.tv_menu_price.setText(thePriceString);

			if (menusInfo.getMySelectedCount() <= 0) {
				holder.iv_menu_reduse.setVisibility(View.INVISIBLE);
				holder.tv_menu_select_number.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_menu_reduse.setVisibility(View.VISIBLE);
				holder.tv_menu_select_number.setVisibility(View.VISIBLE);
				holder.tv_menu_select_number.setText(Html.fromHtml("<u>"
						+ menusInfo.getMySelectedCount() + "</u>"));
				// The minus listener is bound only for rows with a count. On a row with count 0
				// the minus is invisible, so it receives no taps.
				holder.iv_menu_reduse
						.setOnClickListener(new BookingReduceClickListener(
								menusInfo, thePrice, this));
			}
			holder.iv_menu_add.setOnClickListener(new BookingAddClickListener(
					menusInfo, thePrice, this));
			holder.iv_menu_icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showFullPic(menusInfo.getImgUrlb());
				}
			});
			return convertView;
		}

	}

	// 普通菜单的adapter
	class AdapterNormalMenu extends ClientSideMenuAdapter {
		/**
		 * Row adapter for normal dishes using item_client_menu2. The unit price is Price, or 0
		 * when Price is empty.
		 */
		public AdapterNormalMenu(List<ClientSideMenusInfo> menusInfoList) {
			super(menusInfoList);
		}

		@Override
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(ClientSideBooking2.this,
						R.layout.item_client_menu2, null);
				holder = new ViewHolder();
				holder.iv_menu_icon = (ImageView) convertView
						.findViewById(R.id.iv_menu_icon);
				holder.iv_menu_recommend = (ImageView) convertView
						.findViewById(R.id.iv_menu_recommend);
				holder.tv_menu_name = (TextView) convertView
						.findViewById(R.id.tv_menu_name);
				holder.tv_menu_total = (TextView) convertView
						.findViewById(R.id.tv_menu_total);
				holder.tv_menu_ramain_number = (TextView) convertView
						.findViewById(R.id.tv_menu_ramain_number);
				holder.tv_menu_ramain_unit = (TextView) convertView
						.findViewById(R.id.tv_menu_ramain_unit);
				holder.tv_menu_price = (TextView) convertView
						.findViewById(R.id.tv_menu_price);
				holder.tv_menu_price_unit = (TextView) convertView
						.findViewById(R.id.tv_menu_price_unit);
				holder.iv_menu_reduse = (ImageView) convertView
						.findViewById(R.id.iv_menu_reduse);
				holder.iv_menu_add = (ImageView) convertView
						.findViewById(R.id.iv_menu_add);
				holder.tv_menu_select_number = (TextView) convertView
						.findViewById(R.id.tv_menu_select_number);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_menu_icon.getLayoutParams();
				params.width = (int) (mScreenWidth * WIDTH_SCREEN_SCALE);
				params.height = (int) (params.width * HEIGHT_WIDTH_SCALE);
				holder.iv_menu_icon.setLayoutParams(params);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ClientSideMenusInfo menusInfo = (ClientSideMenusInfo) getItem(position);

			holder.iv_menu_icon.setTag(menusInfo.getImgUrlb());
			holder.iv_menu_icon
					.setImageResource(R.drawable.background_default);
			if (!TextUtils.isEmpty(menusInfo.getImgUrlb()))
				mLoad.displayImage(menusInfo.getImgUrlb(), holder.iv_menu_icon,
						mOption);
			holder.iv_menu_recommend.setVisibility("2".equals(menusInfo
					.getIsSpecial()) ? View.VISIBLE : View.INVISIBLE);
			holder.tv_menu_name.setText(menusInfo.getName());

			holder.tv_menu_total.setText("余");
			holder.tv_menu_ramain_number.setText(""
					+ menusInfo.getStockCount());
			holder.tv_menu_ramain_unit.setText("" + menusInfo.getUnit());
			holder.tv_menu_price_unit.setText("/" + menusInfo.getUnit());

			float thePrice = 0f;
			if (!TextUtils.isEmpty(menusInfo.getPrice()))
				thePrice = Float.parseFloat(menusInfo.getPrice());
			holder.tv_menu_price.setText(String.format("￥%.1f", thePrice));
			if (menusInfo.getMySelectedCount() <= 0) {
				holder.iv_menu_reduse.setVisibility(View.INVISIBLE);
				holder.tv_menu_select_number.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_menu_reduse.setVisibility(View.VISIBLE);
				holder.tv_menu_select_number.setVisibility(View.VISIBLE);
				holder.tv_menu_select_number.setText(Html.fromHtml("<u>"
						+ menusInfo.getMySelectedCount() + "</u>"));
				holder.iv_menu_reduse
						.setOnClickListener(new BookingReduceClickListener(
								menusInfo, thePrice, this));
			}
			holder.iv_menu_add.setOnClickListener(new BookingAddClickListener(
					menusInfo, thePrice, this));
			holder.iv_menu_icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showFullPic(menusInfo.getImgUrlb());
				}
			});
			return convertView;
		}
	}

	// 酒水adapter
	class AdapterDrinkMenu extends ClientSideMenuAdapter {
		/**
		 * Same binding as the normal adapter, for drinks. Cart lines made from these rows carry
		 * the item's type, which updateMenuAtActivity uses to find the drink list again.
		 */
		public AdapterDrinkMenu(List<ClientSideMenusInfo> menusInfoList) {
			super(menusInfoList);
		}

		@Override
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(ClientSideBooking2.this,
						R.layout.item_client_menu2, null);
				holder = new ViewHolder();
				holder.iv_menu_icon = (ImageView) convertView
						.findViewById(R.id.iv_menu_icon);
				holder.iv_menu_recommend = (ImageView) convertView
						.findViewById(R.id.iv_menu_recommend);
				holder.tv_menu_name = (TextView) convertView
						.findViewById(R.id.tv_menu_name);
				holder.tv_menu_total = (TextView) convertView
						.findViewById(R.id.tv_menu_total);
				holder.tv_menu_ramain_number = (TextView) convertView
						.findViewById(R.id.tv_menu_ramain_number);
				holder.tv_menu_ramain_unit = (TextView) convertView
						.findViewById(R.id.tv_menu_ramain_unit);
				holder.tv_menu_price = (TextView) convertView
						.findViewById(R.id.tv_menu_price);
				holder.tv_menu_price_unit = (TextView) convertView
						.findViewById(R.id.tv_menu_price_unit);
				holder.iv_menu_reduse = (ImageView) convertView
						.findViewById(R.id.iv_menu_reduse);
				holder.iv_menu_add = (ImageView) convertView
						.findViewById(R.id.iv_menu_add);
				holder.tv_menu_select_number = (TextView) convertView
						.findViewById(R.id.tv_menu_select_number);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_menu_icon.getLayoutParams();
				params.width = (int) (mScreenWidth * WIDTH_SCREEN_SCALE);
				params.height = (int) (params.width * HEIGHT_WIDTH_SCALE);
				holder.iv_menu_icon.setLayoutParams(params);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ClientSideMenusInfo menusInfo = (ClientSideMenusInfo) getItem(position);
			holder.iv_menu_icon
					.setImageResource(R.drawable.background_default);
			holder.iv_menu_icon.setTag(menusInfo.getImgUrlb());
			if (!TextUtils.isEmpty(menusInfo.getImgUrlb()))
				mLoad.displayImage(menusInfo.getImgUrlb(), holder.iv_menu_icon,
						mOption);
			holder.iv_menu_recommend.setVisibility("2".equals(menusInfo
					.getIsSpecial()) ? View.VISIBLE : View.INVISIBLE);
			holder.tv_menu_name.setText(menusInfo.getName());

			holder.tv_menu_total.setText("余");
			holder.tv_menu_ramain_number.setText(""
					+ menusInfo.getStockCount());
			holder.tv_menu_ramain_unit.setText("" + menusInfo.getUnit());
			holder.tv_menu_price_unit.setText("/" + menusInfo.getUnit());

			float thePrice = 0f;
			if (!TextUtils.isEmpty(menusInfo.getPrice()))
				thePrice = (Float.parseFloat(menusInfo.getPrice()));
			holder.tv_menu_price.setText(String.format("￥%.1f", thePrice));
			if (menusInfo.getMySelectedCount() <= 0) {
				holder.iv_menu_reduse.setVisibility(View.INVISIBLE);
				holder.tv_menu_select_number.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_menu_reduse.setVisibility(View.VISIBLE);
				holder.tv_menu_select_number.setVisibility(View.VISIBLE);
				holder.tv_menu_select_number.setText(Html.fromHtml("<u>"
						+ menusInfo.getMySelectedCount() + "</u>"));
				holder.iv_menu_reduse
						.setOnClickListener(new BookingReduceClickListener(
								menusInfo, thePrice, this));
			}
			holder.iv_menu_add.setOnClickListener(new BookingAddClickListener(
					menusInfo, thePrice, this));
			holder.iv_menu_icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showFullPic(menusInfo.getImgUrlb());
				}
			});
			return convertView;
		}
	}

	// 加号的监听
	class BookingAddClickListener implements OnClickListener {
		/**
		 * Plus on a list row, ignored within 600 ms of the last click. The first add jumps to the
		 * minimum quantity and needs at least that much stock; later adds take one unit while
		 * stock is above 0. Minimum 2 with stock 5 gives count 2 and stock 3, then count 3 and
		 * stock 2. The item, the list and the cart change together, and an animation runs from the
		 * button to the cart icon.
		 */
		private ClientSideMenusInfo menusInfo;
		/**
		 * Unit price computed when the row was bound.
		 */
		private float thePrice;
		private BaseAdapter currentClickAdapter;

		public BookingAddClickListener(ClientSideMenusInfo menusInfo,
				float thePrice, BaseAdapter currentClickAdapter) {
			this.menusInfo = menusInfo;
			this.thePrice = thePrice;
			this.currentClickAdapter = currentClickAdapter;
		}

		@Override
		public void onClick(View v) {
			if (twoClickInterval() < 600) {
				Log.e("KKK", "Add : 点的太快");
				return;
			}
			int countNow = menusInfo.getMySelectedCount();
			int minp;
			int stockCount;
			try {
				// An empty minimum counts as 1. A non-numeric minimum or stock stops the add with
				// a toast and changes nothing.
				minp = Integer.parseInt(TextUtils.isEmpty(menusInfo.getMinp())?"1":menusInfo.getMinp());
				stockCount = Integer.parseInt(menusInfo.getStockCount());
			} catch (Exception e) {
				Toast.makeText(ClientSideBooking2.this, "数据有误", Toast.LENGTH_SHORT).show();
				return;
			}

			if (countNow == 0) {
				if (stockCount < minp) {
					Toast.makeText(ClientSideBooking2.this, "库存不足起订量", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				if (stockCount <= 0) {
					Toast.makeText(ClientSideBooking2.this, "已无库存", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			menusInfo.setMySelectedCount(countNow == 0 ? minp : countNow + 1);
			menusInfo.setStockCount(""
					+ (countNow == 0 ? (stockCount - minp) : (stockCount - 1)));
			currentClickAdapter.notifyDataSetChanged();
			// add 到购物车中
			ClientSideShoppingCart cartEntry = new ClientSideShoppingCart(
					(countNow == 0 ? minp : countNow + 1) * thePrice,
					countNow == 0 ? minp : countNow + 1,
					thePrice,
					TextUtils.isEmpty(menusInfo.getMinp()) ? 1 : Integer
							.parseInt(menusInfo.getMinp()), menusInfo.getId(),
					menusInfo.getName(),
					countNow == 0 ? (stockCount - minp) : (stockCount - 1),
					menusInfo.getType());
			// The entry carries the new total count and remaining stock after this click, not the
			// change.
			updateShoppingCart(cartEntry);
			PathAnimationUtils.startAnim(ClientSideBooking2.this, v,
					iv_shopping_cart);
		}
	}

	// 减号的监听器
	class BookingReduceClickListener implements OnClickListener {
		/**
		 * Minus on a list row, ignored within 600 ms of the last click. At exactly the minimum
		 * quantity the whole minimum goes back to stock and the count drops to 0; otherwise one
		 * unit goes back. Minimum 2, count 2 and stock 3 give count 0 and stock 5. A count of 0 in
		 * the entry makes updateShoppingCart remove the line.
		 */
		private ClientSideMenusInfo menusInfo;
		private float thePrice;
		private BaseAdapter currentClickAdapter;

		public BookingReduceClickListener(ClientSideMenusInfo menusInfo,
				float thePrice, BaseAdapter currentClickAdapter) {
			this.menusInfo = menusInfo;
			this.thePrice = thePrice;
			this.currentClickAdapter = currentClickAdapter;
		}

		@Override
		public void onClick(View v) {
			if (twoClickInterval() < 600) {
				Log.e("KKK", "Reduce : 点的太快");
				return;
			}

			int countNow = menusInfo.getMySelectedCount();
			if (countNow <= 0)
				return;

			int stockCount;
			int minP;
			try {
				stockCount = Integer.parseInt(menusInfo.getStockCount());
				minP = Integer.parseInt(TextUtils.isEmpty(menusInfo.getMinp())?"1":menusInfo.getMinp());
			} catch (Exception e) {
				Toast.makeText(ClientSideBooking2.this, "数据有误", Toast.LENGTH_SHORT).show();
				return;
			}
			menusInfo.setMySelectedCount(countNow == minP ? 0 : (countNow - 1));
			menusInfo.setStockCount(""
					+ (countNow == minP ? stockCount + minP : (stockCount + 1)));
			currentClickAdapter.notifyDataSetChanged();
			// reduse 到购物车中
			ClientSideShoppingCart cartEntry = new ClientSideShoppingCart(
					(countNow == minP ? 0 : (countNow - 1)) * thePrice,
					countNow == minP ? 0 : (countNow - 1),
					thePrice,
					TextUtils.isEmpty(menusInfo.getMinp()) ? 1 : Integer
							.parseInt(menusInfo.getMinp()), menusInfo.getId(),
					menusInfo.getName(),
					countNow == minP ? stockCount + minP : (stockCount + 1),
					menusInfo.getType());
			updateShoppingCart(cartEntry);
		}
	}

	// 购物车部分item的adapater
	class ShopCartAdapter extends BaseAdapter {
		/**
		 * Snapshot of the map's keys, giving each position a key. It is refreshed only when the
		 * map's size changes, so it follows additions and removals.
		 */
		private String[] keyArrays;
		private int oldMapSize = 0;

		public ShopCartAdapter() {
			oldMapSize = shoppingCartMap.size();
			upDateCurrentIds();
		}

		public void upDateCurrentIds() {
			Set<String> keySet = shoppingCartMap.keySet();
			keyArrays = keySet.toArray(new String[0]);
		}

		/**
		 * Returns the live map size, first refreshing the key snapshot whenever the size differs
		 * from the last one seen. ListView asks for the count before the items, so getItem indexes
		 * a snapshot of matching length.
		 */
		@Override
		public int getCount() {
			int nowMapSize = shoppingCartMap.size();
			if (oldMapSize != nowMapSize) {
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

		/**
		 * Inflates a fresh row on each call; convertView is not reused. Each row shows the name,
		 * count × price, the count, and plus and minus listeners bound to that line.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(ClientSideBooking2.this,
					R.layout.item_shop_cart, null);
			TextView tv_shop_cart_name = (TextView) view
					.findViewById(R.id.tv_shop_cart_name);
			TextView tv_shop_cart_amout = (TextView) view
					.findViewById(R.id.tv_shop_cart_amout);
			ImageView iv_menu_reduse = (ImageView) view
					.findViewById(R.id.iv_menu_reduse);
			TextView tv_menu_select_number = (TextView) view
					.findViewById(R.id.tv_menu_select_number);
			ImageView iv_menu_add = (ImageView) view
					.findViewById(R.id.iv_menu_add);

			ClientSideShoppingCart shoppingCartItem = getItem(position);
			tv_shop_cart_name.setText(shoppingCartItem.getMenuName());
			tv_shop_cart_amout.setText(String.format(
					"￥%.1f",
					shoppingCartItem.getMenuCount()
							* shoppingCartItem.getMenuPrice()));
			tv_menu_select_number.setText(""
					+ shoppingCartItem.getMenuCount());

			iv_menu_add.setOnClickListener(new ShopCartAddListener(
					shoppingCartItem, this));
			iv_menu_reduse.setOnClickListener(new ShopCartReduceListener(
					shoppingCartItem, this));

			return view;
		}
	}

	// 购物车部分+号的监听器
	class ShopCartAddListener implements OnClickListener {
		/**
		 * Plus inside the cart panel. It works on the cart line itself and takes one unit while
		 * the line's stock is at least 1, then redraws the panel and footer and copies the count
		 * back to the list item. Count 2 at 12.5 with stock 4 becomes count 3, amount 37.5 and
		 * stock 3.
		 */
		private ClientSideShoppingCart shoppingCartItem;
		private BaseAdapter baseAdapter;

		public ShopCartAddListener(ClientSideShoppingCart shoppingCartItem,
				BaseAdapter baseAdapter) {
			this.shoppingCartItem = shoppingCartItem;
			this.baseAdapter = baseAdapter;
		}

		@Override
		public void onClick(View v) {
			if (twoClickInterval() < 500)
				return;
			int currentStockCount = shoppingCartItem.getMenuStockCount();
			if (currentStockCount < 1) {
				Toast.makeText(ClientSideBooking2.this, "已无库存", Toast.LENGTH_SHORT).show();
			} else {
				int menuCount = shoppingCartItem.getMenuCount();
				float menuPrice = shoppingCartItem.getMenuPrice();
				shoppingCartItem.setMenuCount(menuCount + 1);
				shoppingCartItem.setMenuAmount((menuCount + 1) * menuPrice);
				shoppingCartItem.setMenuStockCount(currentStockCount - 1);
				baseAdapter.notifyDataSetChanged();
				initShoppingCart();
				updateMenuAtActivity(shoppingCartItem);
			}
		}
	}

	// 购物车部分-号的监听器
	class ShopCartReduceListener implements OnClickListener {
		/**
		 * Minus inside the cart panel. A count at or below the line's minimum drops to 0 and the
		 * line leaves the map; otherwise one unit comes off. List stock is then rebuilt by
		 * difference: list count 2 with stock 3, reduced to 0, gives 5. The panel closes when the
		 * last line goes.
		 */
		private ClientSideShoppingCart shoppingCartItem;
		private ShopCartAdapter shopCartAdapter;

		public ShopCartReduceListener(ClientSideShoppingCart shoppingCartItem,
				ShopCartAdapter shopCartAdapter) {
			this.shoppingCartItem = shoppingCartItem;
			this.shopCartAdapter = shopCartAdapter;
		}

		@Override
		public void onClick(View v) {
			if (twoClickInterval() < 500)
				return;
			int menuCount = shoppingCartItem.getMenuCount();
			int currentStockCount = shoppingCartItem.getMenuStockCount();
			float menuPrice = shoppingCartItem.getMenuPrice();
			int menuThreshold = shoppingCartItem.getMenuThreshold();
			shoppingCartItem.setMenuCount(menuCount <= menuThreshold ? 0
					: menuCount - 1);
			shoppingCartItem.setMenuAmount((menuCount - 1) * menuPrice);
			shoppingCartItem.setMenuStockCount(currentStockCount + 1);
			// Removal happens before notifyDataSetChanged, so getCount sees the smaller size and
			// refreshes its key snapshot before any row is drawn.
			if (shoppingCartItem.getMenuCount() < 1)
				shoppingCartMap.remove(shoppingCartItem.getMenuId());
			shopCartAdapter.notifyDataSetChanged();
			initShoppingCart();
			updateMenuAtActivity(shoppingCartItem);
			if (shoppingCartMap.size() < 1)
				rl_shop_cart_all.setVisibility(View.GONE);
		}
	}

	// 菜单上部分item的holder
	static class ViewHolder {
		/**
		 * Views of one menu row, found once per inflated row and stored in the row's tag.
		 */
		ImageView iv_menu_icon, iv_menu_recommend, iv_menu_reduse, iv_menu_add;
		TextView tv_menu_name, tv_menu_total, tv_menu_ramain_number,
				tv_menu_ramain_unit, tv_menu_price, tv_menu_price_unit,
				tv_menu_select_number;
	}

	// 自定义套餐点击加号的监听器(dialog)
	class AddClickListener4CustomDialog implements OnClickListener {
		/**
		 * Plus in the custom-package dialog, ignored within 300 ms of the last click. It follows
		 * the same minimum-then-one rule as the list plus, but changes only the dialog copy and
		 * refreshes the dialog's count, stock and amount texts. Amount is count × (MinPrice +
		 * increase): 2 × (100 + 50) shows "300.0元". Nothing reaches the cart until confirm.
		 */
		private ClientSideMenusInfo menusInfo;
		private TextView tv_selected_indicator_number;
		private TextView tv_remain_stock;
		private TextView tv_menu_select_number;
		private TextView tv_custom_package_amount;

		public AddClickListener4CustomDialog(ClientSideMenusInfo menusInfo,
				TextView tv_selected_indicator_number,
				TextView tv_remain_stock, TextView tv_menu_select_number,
				TextView tv_custom_package_amount) {
			this.menusInfo = menusInfo;
			this.tv_selected_indicator_number = tv_selected_indicator_number;
			this.tv_remain_stock = tv_remain_stock;
			this.tv_menu_select_number = tv_menu_select_number;
			this.tv_custom_package_amount = tv_custom_package_amount;
		}

		@Override
		public void onClick(View v) {
			if (twoClickInterval() < 300) {
				Log.e("KKK", "Too Fast");
				return;
			}
			int minp;
			int stockCount;
			try {
				minp = Integer.parseInt(TextUtils.isEmpty(menusInfo.getMinp())?"1":menusInfo.getMinp());
				stockCount = Integer.parseInt(menusInfo.getStockCount());
			} catch (Exception e) {
				Toast.makeText(ClientSideBooking2.this, "数据解析有误", Toast.LENGTH_SHORT).show();
				return;
			}

			final int nowCount = menusInfo.getMySelectedCount();
			if (nowCount == 0) {
				if (stockCount < minp) {
					Toast.makeText(ClientSideBooking2.this, "库存不足起订量", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				if (stockCount <= 0) {
					Toast.makeText(ClientSideBooking2.this, "已无库存", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			menusInfo.setMySelectedCount(nowCount == 0 ? minp : (nowCount + 1));
			menusInfo.setStockCount(""
					+ (nowCount == 0 ? (stockCount - minp)
							: (stockCount - 1)));
			tv_selected_indicator_number.setText(""
					+ menusInfo.getMySelectedCount());
			tv_menu_select_number.setText(""
					+ menusInfo.getMySelectedCount());
			tv_remain_stock.setText("" + menusInfo.getStockCount());
			// A missing or non-numeric MinPrice skips only the amount text; the count and stock
			// have already changed.
			try {
				float minPrice = Float.parseFloat(menusInfo.getMinPrice());
				tv_custom_package_amount.setText(String.format("%.1f元",
						menusInfo.getMySelectedCount()
								* (menusInfo.getCustomPackPriceIncrease() + minPrice)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 自定义套餐点击减号的监听器(dialog)
	class ReduceClickListener4CustomDialog implements OnClickListener {
		/**
		 * Minus in the custom-package dialog, the mirror of its plus. At the minimum quantity the
		 * count drops to 0 and the whole minimum goes back to stock; otherwise one unit returns.
		 * The dialog's count, stock and amount texts are refreshed, and a count already at 0
		 * changes nothing.
		 */
		private ClientSideMenusInfo menusInfo;
		private TextView tv_selected_indicator_number;
		private TextView tv_remain_stock;
		private TextView tv_menu_select_number;
		private TextView tv_custom_package_amount;

		public ReduceClickListener4CustomDialog(ClientSideMenusInfo menusInfo,
				TextView tv_selected_indicator_number,
				TextView tv_remain_stock, TextView tv_menu_select_number,
				TextView tv_custom_package_amount) {
			this.menusInfo = menusInfo;
			this.tv_selected_indicator_number = tv_selected_indicator_number;
			this.tv_remain_stock = tv_remain_stock;
			this.tv_menu_select_number = tv_menu_select_number;
			this.tv_custom_package_amount = tv_custom_package_amount;
		}

		@Override
		public void onClick(View v) {
			if (twoClickInterval() < 300) {
				Log.e("KKK", "too fast");
				return;
			}
			int minp;
			int stockCount;
			try {
				minp = Integer.parseInt(TextUtils.isEmpty(menusInfo.getMinp())?"1":menusInfo.getMinp());
				stockCount = Integer.parseInt(menusInfo.getStockCount());
			} catch (Exception e) {
				Toast.makeText(ClientSideBooking2.this, "数据有误", Toast.LENGTH_SHORT).show();
				return;
			}
			int nowCount = menusInfo.getMySelectedCount();
			if (nowCount <= 0)
				return;
			menusInfo.setMySelectedCount(nowCount == minp ? 0 : (nowCount - 1));
			menusInfo.setStockCount(""
					+ (nowCount == minp ? stockCount + minp
							: (stockCount + 1)));
			tv_selected_indicator_number.setText(""
					+ menusInfo.getMySelectedCount());
			tv_menu_select_number.setText(""
					+ menusInfo.getMySelectedCount());
			tv_remain_stock.setText("" + menusInfo.getStockCount());

			try {
				float minPrice = Float.parseFloat(menusInfo.getMinPrice());
				tv_custom_package_amount.setText(String.format("%.1f元",
						menusInfo.getMySelectedCount()
								* (menusInfo.getCustomPackPriceIncrease() + minPrice)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 点击加号的监听器(dialog)
	class AddClickListener4Dialog implements OnClickListener {
		/**
		 * Plus in the fixed-package dialog, with the same minimum-then-one rule. It updates the
		 * copy's count and stock, and shows the minus button and the underlined count once the
		 * count is positive.
		 */
		private ClientSideMenusInfo menusInfo;
		private TextView tv_selected_indicator_number;
		private ImageView iv_menu_reduse;
		private TextView tv_menu_select_number;

		public AddClickListener4Dialog(ClientSideMenusInfo menusInfo,
				TextView tv_selected_indicator_number,
				ImageView iv_menu_reduse, TextView tv_menu_select_number) {
			this.menusInfo = menusInfo;
			this.tv_selected_indicator_number = tv_selected_indicator_number;
			this.iv_menu_reduse = iv_menu_reduse;
			this.tv_menu_select_number = tv_menu_select_number;
		}

		@Override
		public void onClick(View v) {
			if (twoClickInterval()<300) {
				Log.e("KKK", "Too Fast");
				return;
			}
			int minp;
			int stockCount;
			try {
				minp = Integer.parseInt(TextUtils.isEmpty(menusInfo.getMinp())?"1":menusInfo.getMinp());
				stockCount = Integer.parseInt(menusInfo.getStockCount());
			} catch (Exception e) {
				Toast.makeText(ClientSideBooking2.this, "数据解析有误", Toast.LENGTH_SHORT).show();
				return;
			}

			final int nowCount = menusInfo.getMySelectedCount();
			if (nowCount == 0) {
				if (stockCount < minp) {
					Toast.makeText(ClientSideBooking2.this, "库存不足起订量", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				if (stockCount <= 0) {
					Toast.makeText(ClientSideBooking2.this, "已无库存", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			menusInfo.setMySelectedCount(nowCount == 0 ? minp : (nowCount + 1));
			menusInfo.setStockCount(""
					+ (nowCount == 0 ? (stockCount - minp)
							: (stockCount - 1)));
			tv_selected_indicator_number.setText(""
					+ menusInfo.getMySelectedCount());
			// 減号和数量
			if (menusInfo.getMySelectedCount() <= 0) {
				iv_menu_reduse.setVisibility(View.INVISIBLE);
				tv_menu_select_number.setVisibility(View.INVISIBLE);
			} else {
				iv_menu_reduse.setVisibility(View.VISIBLE);
				tv_menu_select_number.setVisibility(View.VISIBLE);
				tv_menu_select_number.setText(Html.fromHtml("<u>"
						+ menusInfo.getMySelectedCount() + "</u>"));
			}
		}
	}

	// 点击减号的监听器(dialog)
	class ReduceClickListener4Dialog implements OnClickListener {
		/**
		 * Minus in the fixed-package dialog. At the minimum quantity the count returns to 0 and
		 * the minus and count are hidden; otherwise one unit goes back to stock. A count of 0
		 * changes nothing.
		 */
		private ClientSideMenusInfo menusInfo;
		private TextView tv_selected_indicator_number;
		private ImageView iv_menu_reduse;
		private TextView tv_menu_select_number;

		public ReduceClickListener4Dialog(ClientSideMenusInfo menusInfo,
				TextView tv_selected_indicator_number,
				ImageView iv_menu_reduse, TextView tv_menu_select_number) {
			this.menusInfo = menusInfo;
			this.tv_selected_indicator_number = tv_selected_indicator_number;
			this.iv_menu_reduse = iv_menu_reduse;
			this.tv_menu_select_number = tv_menu_select_number;
		}

		@Override
		public void onClick(View v) {
			if (twoClickInterval() < 300) {
				Log.e("KKK", "too fast");
				return;
			}
			int minp;
			int stockCount;
			try {
				minp = Integer.parseInt(TextUtils.isEmpty(menusInfo.getMinp())?"1":menusInfo.getMinp());
				stockCount = Integer.parseInt(menusInfo.getStockCount());
			} catch (Exception e) {
				Toast.makeText(ClientSideBooking2.this, "数据有误", Toast.LENGTH_SHORT).show();
				return;
			}
			int nowCount = menusInfo.getMySelectedCount();
			if (nowCount > 0) {
				menusInfo.setMySelectedCount(minp == nowCount ? 0
						: (nowCount - 1));
				menusInfo.setStockCount(""
						+ (minp == nowCount ? stockCount + minp
								: (stockCount + 1)));
				tv_selected_indicator_number.setText(""
						+ menusInfo.getMySelectedCount());
				// 減号和数量
				if (menusInfo.getMySelectedCount() <= 0) {
					iv_menu_reduse.setVisibility(View.INVISIBLE);
					tv_menu_select_number.setVisibility(View.INVISIBLE);
				} else {
					iv_menu_reduse.setVisibility(View.VISIBLE);
					tv_menu_select_number.setVisibility(View.VISIBLE);
					tv_menu_select_number.setText(Html.fromHtml("<u>"
							+ menusInfo.getMySelectedCount() + "</u>"));
				}
			}
		}
	}

	// SeekBar的监听器
	class MySeekBarListener implements OnSeekBarChangeListener {
		/**
		 * Turns slider progress into a price increase snapped down to a multiple of increaseBy by
		 * integer division, with both ends exact. With min 100, max 300 and step 50, progress 130
		 * gives 130 / 50 * 50 = 100 and price 200. Progress 200 is the top end and gives price 300
		 * even when it is not a multiple of the step.
		 */
		private TextView tvCustomPrice;
		private TextView tvCustomPackageAmount;
		private ClientSideMenusInfo menusInfo;
		private int minPrice;
		private int maxPrice;
		private int increaseBy;

		public MySeekBarListener(TextView tv_custom_price,
				TextView tv_custom_package_amount,
				ClientSideMenusInfo menusInfoTemp) {
			this.tvCustomPrice = tv_custom_price;
			this.tvCustomPackageAmount = tv_custom_package_amount;
			this.menusInfo = menusInfoTemp;
			// A missing or non-numeric price throws here. Both dialog fillers build this listener
			// inside their try block, so the bar is then left without a listener.
			minPrice = (int) Float.parseFloat(menusInfo.getMinPrice());
			maxPrice = (int) Float.parseFloat(menusInfo.getMaxPrice());
			// An empty step falls back to 50, and any value is truncated to an int.
			increaseBy = (int) Float
					.parseFloat(TextUtils.isEmpty(menusInfo.getIncreaseBy()) ? "50"
							: menusInfo.getIncreaseBy());
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			Log.e("KKK", "progress:" + progress);
			if (progress == 0) {
				tvCustomPrice.setText("" + minPrice);
				menusInfo.setCustomPackPriceIncrease(0);
			} else if (progress == maxPrice - minPrice) {
				tvCustomPrice.setText("" + maxPrice);
				menusInfo.setCustomPackPriceIncrease(progress);
			} else {
				int increasement = progress / increaseBy * increaseBy;
				tvCustomPrice.setText("" + (minPrice + increasement));
				menusInfo.setCustomPackPriceIncrease(increasement);
			}
			// The amount view is optional. Multiplying by 1f first makes the product a float, as
			// the %.1f format requires.
			if (tvCustomPackageAmount != null) {
				tvCustomPackageAmount.setText(String.format(
						"%.1f元",
						1f
								* menusInfo.getMySelectedCount()
								* (minPrice + menusInfo
										.getCustomPackPriceIncrease())));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}
	
}
