/*
 * Runs a same-day ordering screen for one shop. It loads the shop's menu for the current date,
 * picks the business period whose begin and end enclose the meal time passed in the intent, and
 * shows that period's packages and normal dishes plus the shop's drinks in three collapsible
 * lists. Each add or reduce click changes the selected count and stock on the ClientSideMenusInfo
 * items and merges a ClientSideShoppingCart entry into shoppingCartMap, which feeds the badge, the
 * cart panel and the posted order. Edits made in the cart panel flow back through
 * updateMenuAtActivity. Booking needs login, a non-empty cart and a time, then posts JSON, queries
 * the order state and opens payment on state "2".
 */
package com.solsator.cancan.client_side.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.DateUtil;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端--今日--选择菜单
 */
public class ClientSideImmediately2 extends BaseActivity {

	/**
	 * Menu thumbnails in all three list adapters are sized from these two ratios: the width is
	 * this fraction of the screen width and the height is the second ratio times that width, so a
	 * 1080-pixel-wide screen gives 432 by 266 pixels after int truncation.
	 */
	private final float WIDTH_SCREEN_SCALE = 0.40f;
	private final float HEIGHT_WIDTH_SCALE = 0.618f;
	/**
	 * Screen width in pixels, measured once in setContentView and used for thumbnail sizing and
	 * for the full-screen picture dialog.
	 */
	private int mScreenWidth;
	private ImageLoader mLoad;
	private DisplayImageOptions mOption;

	/**
	 * Cart contents keyed by menu id, so each dish has at most one entry; updateShoppingCart and
	 * the cart reduce listener drop entries whose count reaches zero. Read for the badge totals,
	 * the cart panel adapter and the posted order lines.
	 */
	private HashMap<String, ClientSideShoppingCart> shoppingCartMap;

	// 后台获取当前选泽的商家的所有信息
	private ClientSideRestaurantDetailInfo mShopInfo;

	// 从前一页面传递过来的时间
	private int mMealTime;
	/**
	 * Shop id from the launching intent; used to load the menu, to post the order and to open the
	 * retreat rule screen.
	 */
	private String mShopId;

	private ImageView iv_header_back;

	private TextView tv_meal_for_focus;
	private TextView tv_meal_date;
	private TextView tv_meal_time;
	private TextView tv_retreat_rule;

	private LinearLayout ll_menu_package;
	private ListView lv_menu_package;
	private RelativeLayout rl_menu_package_more;
	private CheckBox cb_menu_package_more;
	private ImageView iv_menu_package_more;

	private ListView lv_menu_normal;
	private RelativeLayout rl_menu_normal_more;
	private CheckBox cb_menu_normal_more;
	private ImageView iv_menu_normal_more;

	private ListView lv_menu_alcohol;
	private RelativeLayout rl_memu_alcohol_more;
	private CheckBox cb_menu_alcohol_more;
	private ImageView iv_menu_alcohol_more;

	private TextView tv_shoping_count;
	private TextView tv_shopping_amount;

	private ImageView iv_select_memo_across;
	private TextView tv_select_memo;

	private RelativeLayout rl_select_memo;
	private ImageView iv_shopping_cart;
	private RelativeLayout rl_shop_cart_all;
	private TextView tv_shop_cart_clear_all;
	private ListView lv_shop_cart_item;

	private RelativeLayout rl_mask_for_order;
	private TextView tv_mask_order_state;

	/**
	 * Period chosen by selectBusinessHour after the shop detail arrives; null before that and when
	 * no period encloses mMealTime, in which case the package and normal sections are hidden and
	 * no order times are generated.
	 */
	private ClientSideBusinessHoursInfo mSelectBusinessHour;

	private AdapterPackageMenu adapterPackageMenu;
	private AdapterNormalMenu adapterNormalMenu;

	private AdapterDrinkMenu adapterDrinkMenu;

	/**
	 * The window feature is requested before setContentView, as Android requires. The screen
	 * width, image loader, display options and empty cart map are all prepared here so that list
	 * and cart code can read them later.
	 */
	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_activity_immediately2);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mScreenWidth = outMetrics.widthPixels;

		mLoad = ImageLoader.getInstance();
		mOption = ImageLoderUtil.getImageOptions();

		shoppingCartMap = new HashMap<String, ClientSideShoppingCart>();
	}

	/**
	 * Binds every view used later, including several fields declared further down the class. The
	 * cart panel starts hidden, so the first cart-icon tap in clickShoppingCart opens it instead
	 * of closing it.
	 */
	@Override
	public void initView() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);

		((TextView) findViewById(R.id.tv_header_title)).setText("今日");

		tv_meal_for_focus = (TextView) findViewById(R.id.tv_meal_for_focus);
		tv_meal_date = (TextView) findViewById(R.id.tv_meal_date);
		tv_meal_time = (TextView) findViewById(R.id.tv_meal_time);
		tv_retreat_rule = (TextView) findViewById(R.id.tv_retreat_rule);

		ll_meal_time = (LinearLayout) findViewById(R.id.ll_meal_time);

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
		lv_menu_alcohol = (ListView) findViewById(R.id.lv_memu_alcohol);
		rl_memu_alcohol_more = (RelativeLayout) findViewById(R.id.rl_memu_alcohol_more);
		cb_menu_alcohol_more = (CheckBox) findViewById(R.id.cb_menu_alcohol_more);
		iv_menu_alcohol_more = (ImageView) findViewById(R.id.iv_menu_alcohol_more);

		iv_shopping_cart = (ImageView) findViewById(R.id.iv_shopping_cart);
		tv_shoping_count = (TextView) findViewById(R.id.tv_shopping_count);
		tv_shopping_amount = (TextView) findViewById(R.id.tv_shopping_amount);

		iv_select_memo_across = (ImageView) findViewById(R.id.iv_select_memo_across);
		tv_select_memo = (TextView) findViewById(R.id.tv_select_memo);
		rl_select_memo = (RelativeLayout) findViewById(R.id.rl_select_memo);

		rl_shop_cart_all = (RelativeLayout) findViewById(R.id.rl_shop_cart_all);
		tv_shop_cart_clear_all = (TextView) findViewById(R.id.tv_shop_cart_clear_all);
		lv_shop_cart_item = (ListView) findViewById(R.id.lv_shop_cart_item);
		if (rl_shop_cart_all.getVisibility() != View.GONE) {
			rl_shop_cart_all.setVisibility(View.GONE);
		}

		rl_mask_for_order = (RelativeLayout) findViewById(R.id.rl_mask_for_order);
		tv_mask_order_state = (TextView) findViewById(R.id.tv_mask_order_state);

		tv_for_booking = (TextView) findViewById(R.id.tv_for_booking);
	}

	/**
	 * Every top-level click goes to this activity's onClick switch; the section toggles and
	 * per-row buttons get their own listeners once the menu data has loaded.
	 */
	@Override
	public void initListener() {
		iv_header_back.setOnClickListener(this);

		tv_retreat_rule.setOnClickListener(this);

		rl_select_memo.setOnClickListener(this);

		iv_shopping_cart.setOnClickListener(this);
		rl_shop_cart_all.setOnClickListener(this);

		tv_for_booking.setOnClickListener(this);

		ll_meal_time.setOnClickListener(this);
	}

	/**
	 * The meal time defaults to -1 when the intent lacks it. The default order time is today's
	 * date plus the formatted meal time, so booking works without opening the time picker first.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		Intent intent = this.getIntent();
		mShopId = intent.getStringExtra("ShopId");
		mMealTime = intent.getIntExtra("MealTime", -1);

		dateAndTimeForOrder = String.format("%s %s", DateUtil.getTodayString(),
				FormatUtil.minToTime(mMealTime));

		getShopDetail();
	}

	/**
	 * Shows a loading dialog, then asks the server for the shop's menu for the current date. On
	 * success the response is parsed with Gson into mShopInfo and the whole menu UI is built; on
	 * failure only a toast is shown and the lists stay empty. Both callbacks dismiss the loading
	 * dialog first.
	 */
	private void getShopDetail() {
		MUtils.showLoadDialog(context, R.string.load_text);

		HttpParams params = new HttpParams();
		params.putParams("ShopId", mShopId);
		params.putParams("MealDate", DateUtil.getCurrDateTime2());
		String url = Constants.API_NAME_GET_MENU_BY_DATE;

		request.doQuestByPostMethod(url, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				Gson gson = new Gson();
				mShopInfo = gson.fromJson(data,
						ClientSideRestaurantDetailInfo.class);

				initShopUi();
			}

			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				Toast.makeText(ClientSideImmediately2.this, "获取数据失败",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Fills the date line with year-month-day, the weekday character and the period's rule name,
	 * and the time line from mMealTime. Any exception, such as a null mSelectBusinessHour, is
	 * caught and printed, leaving the date line unset.
	 */
	private void initTime() {
		try {
			String ruleName = mSelectBusinessHour.getRuleName();

			// Index 0 is blank because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for
			// Saturday; a Wednesday gives 4 and picks "三".
			String[] weekStr = new String[] { "", "日", "一", "二", "三", "四", "五",
					"六" };
			Calendar calendar = Calendar.getInstance();
			Date date = new Date();
			calendar.setTime(date);
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, hence the +1; March is returned as 2 and printed as
			// 03.
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DATE);
			int week = calendar.get(Calendar.DAY_OF_WEEK);

			tv_meal_date.setText(String.format("%4d-%02d-%02d  星期%s   %s",
					year, month, day, weekStr[week], ruleName));
			tv_meal_time.setText("" + FormatUtil.minToTime(mMealTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The period must be chosen first, because initTime, initPackage, initNormal and initTimeItem
	 * all read mSelectBusinessHour. initAlcohol reads mShopInfo instead, so drinks still show when
	 * no period encloses the meal time.
	 */
	protected void initShopUi() {
		this.mSelectBusinessHour = selectBusinessHour();

		initTime();

		// 初始化点击精品套餐
		initPackage();
		// 初始化普通单品
		initNormal();
		// 初始化酒水饮品
		initAlcohol();

		// The order time candidates are computed once here; shopChooseTimeDialog filters them
		// against the current minute each time it opens.
		mCurrentTimeResource = initTimeItem();

		// 把焦点放到文本上
		tv_meal_for_focus.setFocusable(true);
		tv_meal_for_focus.setFocusableInTouchMode(true);
		tv_meal_for_focus.requestFocus();

	}

	private LinearLayout ll_meal_time;
	private TextView tv_for_booking;
	/**
	 * Candidate order times from initTimeItem, stepping by 15 from the period's begin and ending
	 * with its end.
	 */
	private ArrayList<Integer> mCurrentTimeResource;

	/**
	 * Returns the first period whose begin and end, parsed as integers, enclose mMealTime
	 * inclusively, or null if none does. For periods 600-840 and 1020-1260 and a meal time of
	 * 1100, the second is returned. A non-numeric begin or end makes parseInt throw out of this
	 * method.
	 */
	private ClientSideBusinessHoursInfo selectBusinessHour() {
		List<ClientSideBusinessHoursInfo> businessHours = mShopInfo
				.getBusinessHours();
		ClientSideBusinessHoursInfo info;
		int beginTime;
		int endTime;
		for (Iterator<ClientSideBusinessHoursInfo> iterator = businessHours
				.iterator(); iterator.hasNext();) {
			info = iterator.next();
			beginTime = Integer.parseInt(info.getBeginTime());
			endTime = Integer.parseInt(info.getEndTime());
			if (beginTime <= mMealTime && mMealTime <= endTime) {
				return info;
			}
		}
		info = null;
		return info;
	}

	// =============================精品套餐===================================
	private static final int LIMIT_SHOW_PACKAGE_COUNT = 3;

	/**
	 * Builds the package section from the selected period. With more than LIMIT_SHOW_PACKAGE_COUNT
	 * items only the first three go into the adapter and the toggle row is shown; otherwise all go
	 * in and the row is hidden. A missing or empty list hides the whole section.
	 */
	private void initPackage() {
		if (mSelectBusinessHour == null
				|| mSelectBusinessHour.getImmediatelyPackageMenus() == null
				|| mSelectBusinessHour.getImmediatelyPackageMenus().size() <= 0) {
			ll_menu_package.setVisibility(View.GONE);
			return;
		}
		final List<ClientSideMenusInfo> packageMenusImmediately = mSelectBusinessHour
				.getImmediatelyPackageMenus();
		List<ClientSideMenusInfo> adapterPackageMenusData = new ArrayList<ClientSideMenusInfo>();

		int packageMenuSize = packageMenusImmediately.size();
		if (packageMenuSize > LIMIT_SHOW_PACKAGE_COUNT) {
			for (int i = 0; i < LIMIT_SHOW_PACKAGE_COUNT; i++) {
				adapterPackageMenusData.add(packageMenusImmediately.get(i));
			}

			rl_menu_package_more.setVisibility(View.VISIBLE);
			cb_menu_package_more.setText("查看更多");
			cb_menu_package_more.setChecked(false);
			iv_menu_package_more.setImageResource(R.drawable.down_blue);
			rl_menu_package_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The checkbox state records whether the list is expanded. Expanding appends
					// the full list's items from index three onward; collapsing removes every
					// adapter entry past index three. With five packages, expanding adds items 3
					// and 4 for five rows and collapsing takes them away again. The adapter's list
					// is edited in place before notifyDataSetChanged.
					boolean checkedNow = cb_menu_package_more.isChecked();
					List<ClientSideMenusInfo> adapterData = adapterPackageMenu
							.getAdapterData();

					if (checkedNow) {
						// 收起
						cb_menu_package_more.setText("查看更多");
						iv_menu_package_more
								.setImageResource(R.drawable.down_blue);

						// Items are collected first and removed afterwards, because removing while
						// indexing forward would shift later items into the loop's indexes.
						List<ClientSideMenusInfo> dateDelete = new ArrayList<ClientSideMenusInfo>();
						for (int i = LIMIT_SHOW_PACKAGE_COUNT; i < adapterData
								.size(); i++) {
							dateDelete.add(adapterData.get(i));
						}
						adapterData.removeAll(dateDelete);
					} else {
						// 展开
						cb_menu_package_more.setText("点击收起");
						iv_menu_package_more
								.setImageResource(R.drawable.up_blue);

						for (int i = LIMIT_SHOW_PACKAGE_COUNT; i < packageMenusImmediately
								.size(); i++) {
							adapterData.add(packageMenusImmediately.get(i));
						}
					}
					cb_menu_package_more.setChecked(!checkedNow);
					adapterPackageMenu.notifyDataSetChanged();
				}
			});

		} else {
			adapterPackageMenusData.addAll(packageMenusImmediately);
			rl_menu_package_more.setVisibility(View.GONE);
		}

		adapterPackageMenu = new AdapterPackageMenu(adapterPackageMenusData);
		lv_menu_package.setAdapter(adapterPackageMenu);

		lv_menu_package.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Shares the click timestamps with the other add, reduce and row handlers, so a
				// row tap within 500 ms of any tracked click is ignored.
				long interval = twoClickInterval();
				if (interval < 500) {
					return;
				}
				// 获取当前点击的菜单
				ClientSideMenusInfo menusInfo = (ClientSideMenusInfo) adapterPackageMenu
						.getItem(position);
				shopPackageMenuDetailInfo(menusInfo, adapterPackageMenu);
			}
		});
	}

	/**
	 * 对于精品套餐，显示当前菜单的详细信息
	 * 
	 * @param originalMenusInfo
	 *            当前的数据
	 * @param currentClickAdapter
	 *            确认后需要刷新的adapter
	 */
	protected void shopPackageMenuDetailInfo(
			final ClientSideMenusInfo originalMenusInfo,
			final BaseAdapter currentClickAdapter) {
		// The dialog works on a ClientSideMenusInfo built from the original; the list row receives
		// the increase, count and stock only when confirm copies them back. Only types "3" and "4"
		// get a dialog, each with its own layout; any other type returns without showing anything.
		final ClientSideMenusInfo menusInfo = new ClientSideMenusInfo(
				originalMenusInfo);
		int layoutResourceId;
		if ("3".equals(menusInfo.getType())) {
			// 固定价格套餐模板
			layoutResourceId = R.layout.item_dialog_fixed_menu;
		} else if ("4".equals(menusInfo.getType())) {
			// 可自定义价格
			layoutResourceId = R.layout.item_dialog_custom_menu;
		} else {
			// 发现不是3/4的数据
			return;
		}
		MyDialogUtils.showBottomDialog(ClientSideImmediately2.this,
				layoutResourceId, 0.95f, 0.8f,
				new MyDialogUtils.bottomDialogListener() {

					@Override
					public void dialogListener(final Dialog dialog,
							View dialogView) {
						// Back dismisses the dialog and consumes the key; other keys return false
						// and are handled normally.
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								boolean ret = false;
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									dialog.dismiss();
									ret = true;
								}
								return ret;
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

								// This write-back to the list item happens only on confirm; cancel
								// and back skip it.
								originalMenusInfo
										.setCustomPackPriceIncrease(menusInfo
												.getCustomPackPriceIncrease());
								originalMenusInfo
										.setMySelectedCount(menusInfo
												.getMySelectedCount());
								originalMenusInfo.setStockCount(menusInfo
										.getStockCount());
								currentClickAdapter.notifyDataSetChanged();
								// 更新购物车
								ClientSideShoppingCart shoppingCart;
								// Unit price: for type "4" the minimum price plus the seekbar
								// increase, for type "3" the fixed price, with an empty price read
								// as 0. For a minimum of "100", an increase of 50 and two
								// selected, the unit price is 150 and the cart amount 300.
								float currentPrice = 0f;
								if ("4".equals(menusInfo.getType())) {
									currentPrice = (TextUtils
											.isEmpty(menusInfo.getMinPrice()) ? 0f
											: Float.parseFloat(menusInfo
													.getMinPrice()))
											+ menusInfo
													.getCustomPackPriceIncrease();
								} else if ("3".equals(menusInfo.getType())) {
									currentPrice = (TextUtils
											.isEmpty(menusInfo.getPrice()) ? 0f
											: Float.parseFloat(menusInfo
													.getPrice()));
								}

								// The entry carries amount, count, unit price, the minp threshold
								// (1 when empty), id, name, remaining stock and type;
								// updateShoppingCart then adds, updates or removes the map entry
								// depending on the count.
								shoppingCart = new ClientSideShoppingCart(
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

						// Type-specific widgets are filled after the shared cancel and confirm
						// wiring, on the same working copy the confirm handler reads.
						if ("3".equals(menusInfo.getType())) {
							fixedPackageMenu(dialog, dialogView, menusInfo);
						} else if ("4".equals(menusInfo.getType())) {
							customPackagemenu(dialog, dialogView, menusInfo);
						}
					}

					/**
					 * 固定套餐
					 * 
					 * @param dialog
					 * @param dialogView
					 * @param menusInfo
					 */
					private void fixedPackageMenu(Dialog dialog,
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

						// One builder serves both the price line and the minimum-order line; clear
						// and clearSpans reset it after the first use so the first line's text and
						// color span do not carry into the second.
						SpannableStringBuilder ssb = new SpannableStringBuilder();
						SpannableString ss = new SpannableString("￥"
								+ menusInfo.getPrice());
						ss.setSpan(new ForegroundColorSpan(Color
								.parseColor("#FF3B30")), 0, ss.length(),
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						ssb.append(ss);
						ssb.append("/" + menusInfo.getUnit());
						tv_package_price.setText(ssb);
						ssb.clear();
						ssb.clearSpans();

						// An empty minp is shown as 1, the same default the add and reduce
						// handlers use.
						SpannableString ss1 = new SpannableString(
								((TextUtils.isEmpty(menusInfo.getMinp())) ? "1"
										: menusInfo.getMinp())
										+ menusInfo.getUnit());
						ss1.setSpan(new ForegroundColorSpan(Color
								.parseColor("#FF3B30")), 0, ss1.length(),
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						ssb.append(ss1);
						ssb.append("起订");
						tv_min_number.setText(ssb);

						// Exp is rendered as HTML; when it is empty the detail view keeps its
						// layout text.
						if (!TextUtils.isEmpty(menusInfo.getExp())) {
							tv_package_detail
									.setText(Html.fromHtml(menusInfo.getExp()));
						}

						tv_selected_indicator_number.setText(""
								+ menusInfo.getMySelectedCount());
						tv_selected_indicator_unit.setText(menusInfo.getUnit());
						// The reduce button and underlined count appear only while at least one is
						// selected, matching the list rows.
						if (menusInfo.getMySelectedCount() <= 0) {
							iv_menu_reduse.setVisibility(View.INVISIBLE);
							tv_menu_select_number.setVisibility(View.INVISIBLE);
						} else {
							iv_menu_reduse.setVisibility(View.VISIBLE);
							tv_menu_select_number.setVisibility(View.VISIBLE);
							tv_menu_select_number.setText(Html.fromHtml("<u>"
									+ (menusInfo.getMySelectedCount()) + "</u>"));
						}

						// Both buttons change only the working copy and the dialog's own views;
						// the list and the cart change on confirm.
						iv_menu_reduse
								.setOnClickListener(new ReduceClickListener4Dialog(
										menusInfo,
										tv_selected_indicator_number,
										iv_menu_reduse, tv_menu_select_number));
						iv_menu_add
								.setOnClickListener(new AddClickListener4Dialog(
										menusInfo,
										tv_selected_indicator_number,
										iv_menu_reduse, tv_menu_select_number));

					}

					/**
					 * 可调整的套餐
					 * 
					 * @param dialog
					 * @param dialogView
					 * @param menusInfo
					 */
					protected void customPackagemenu(Dialog dialog,
							View dialogView, ClientSideMenusInfo menusInfo) {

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

						// The shown price is the minimum price truncated to int plus the stored
						// increase, so a minimum of "99.5" with an increase of 50 shows 149. An
						// empty minimum shows 0.
						if (TextUtils.isEmpty(menusInfo.getMinPrice())) {
							tv_package_price.setText("0");
						} else {
							tv_package_price
									.setText(""
											+ ((int) Float.parseFloat(menusInfo
													.getMinPrice()) + menusInfo
													.getCustomPackPriceIncrease()));
						}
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
												: (((int) Float.parseFloat(menusInfo
														.getMinPrice()) + menusInfo
														.getCustomPackPriceIncrease()))));
						tv_min_price.setText("￥"
								+ (TextUtils.isEmpty(menusInfo.getMinPrice()) ? "0"
										: menusInfo.getMinPrice()));
						tv_max_price.setText("￥"
								+ (TextUtils.isEmpty(menusInfo.getMaxPrice()) ? "0"
										: menusInfo.getMaxPrice()));

						// The seekbar range is max minus min price as ints and the progress is the
						// increase, so a minimum of 100 and maximum of 300 give a range of 0 to
						// 200. A parse failure, such as an empty price, is caught and printed,
						// leaving the seekbar without a listener.
						try {
							int minPrice = (int) Float.parseFloat(menusInfo
									.getMinPrice());
							int maxPrice = (int) Float.parseFloat(menusInfo
									.getMaxPrice());
							seekbar_custom_package.setMax(maxPrice - minPrice);
							// A negative stored increase leaves the seekbar at its default
							// progress.
							if (menusInfo.getCustomPackPriceIncrease() >= 0) {
								seekbar_custom_package.setProgress(menusInfo
										.getCustomPackPriceIncrease());
							}

							seekbar_custom_package
									.setOnSeekBarChangeListener(new MySeekBarListener(
											tv_custom_price, tv_package_price,
											menusInfo));
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (menusInfo.getMySelectedCount() <= 0) {
							iv_menu_reduse.setVisibility(View.INVISIBLE);
							tv_menu_select_number.setVisibility(View.INVISIBLE);
						} else {
							iv_menu_reduse.setVisibility(View.VISIBLE);
							tv_menu_select_number.setVisibility(View.VISIBLE);
							tv_menu_select_number.setText(Html.fromHtml("<u>"
									+ (menusInfo.getMySelectedCount()) + "</u>"));
						}

						iv_menu_reduse
								.setOnClickListener(new ReduceClickListener4Dialog(
										menusInfo,
										tv_selected_indicator_number,
										iv_menu_reduse, tv_menu_select_number));
						iv_menu_add
								.setOnClickListener(new AddClickListener4Dialog(
										menusInfo,
										tv_selected_indicator_number,
										iv_menu_reduse, tv_menu_select_number));
					}

				});

	}

	// =============================普通单品===================================

	private static final int LIMIT_SHOW_NORMAL_COUNT = 10;
	private LinearLayout ll_menu_normal;

	/**
	 * 初始化普通单品
	 */
	private void initNormal() {

		// Same collapse pattern as the package section, but ten rows are shown before the toggle
		// appears. The normal list has no row tap handler; its counts change only through its add
		// and reduce buttons and cart syncing.
		if (mSelectBusinessHour == null
				|| mSelectBusinessHour.getImmediatelyNormalMenus() == null
				|| mSelectBusinessHour.getImmediatelyNormalMenus().size() <= 0) {
			// 如果没有普通单品
			ll_menu_normal.setVisibility(View.GONE);
			return;
		}
		final List<ClientSideMenusInfo> normalMenusImmediately = mSelectBusinessHour
				.getImmediatelyNormalMenus();
		List<ClientSideMenusInfo> adapterNormalMenusData = new ArrayList<ClientSideMenusInfo>();

		int normalMenuSize = normalMenusImmediately.size();
		if (normalMenuSize > LIMIT_SHOW_NORMAL_COUNT) {
			for (int i = 0; i < LIMIT_SHOW_NORMAL_COUNT; i++) {
				adapterNormalMenusData.add(normalMenusImmediately.get(i));
			}

			rl_menu_normal_more.setVisibility(View.VISIBLE);
			cb_menu_normal_more.setText("查看更多");
			cb_menu_normal_more.setChecked(false);
			iv_menu_normal_more.setImageResource(R.drawable.down_blue);
			rl_menu_normal_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// With 14 items, expanding appends items 10 to 13 from the full list and
					// collapsing removes every adapter entry past index ten.
					boolean checkedNow = cb_menu_normal_more.isChecked();
					List<ClientSideMenusInfo> adapterData = adapterNormalMenu
							.getAdapterData();

					if (checkedNow) {
						// 收起
						cb_menu_normal_more.setText("查看更多");
						iv_menu_normal_more
								.setImageResource(R.drawable.down_blue);

						List<ClientSideMenusInfo> dateDelete = new ArrayList<ClientSideMenusInfo>();
						for (int i = LIMIT_SHOW_NORMAL_COUNT; i < adapterData
								.size(); i++) {
							dateDelete.add(adapterData.get(i));
						}
						adapterData.removeAll(dateDelete);
					} else {
						// 展开
						cb_menu_normal_more.setText("点击收起");
						iv_menu_normal_more.setImageResource(R.drawable.up_blue);

						for (int i = LIMIT_SHOW_NORMAL_COUNT; i < normalMenusImmediately
								.size(); i++) {
							adapterData.add(normalMenusImmediately.get(i));

						}
					}
					cb_menu_normal_more.setChecked(!checkedNow);
					adapterNormalMenu.notifyDataSetChanged();
				}
			});

		} else {
			adapterNormalMenusData.addAll(normalMenusImmediately);
			rl_menu_normal_more.setVisibility(View.GONE);
		}

		adapterNormalMenu = new AdapterNormalMenu(adapterNormalMenusData);
		lv_menu_normal.setAdapter(adapterNormalMenu);
	}

	// =============================酒水饮品===================================
	private static final int LIMIT_SHOW_ALCOHOL_COUNT = 3;
	private LinearLayout ll_menu_alcohol;

	private void initAlcohol() {
		// Drinks come from the shop info rather than from a business period, so they are listed
		// whichever period matched. Three rows show before the toggle appears.
		if (mShopInfo.getDrinkMenus() == null
				|| mShopInfo.getDrinkMenus().size() <= 0) {
			// 没有酒水饮品
			ll_menu_alcohol.setVisibility(View.GONE);
			return;
		}

		final List<ClientSideMenusInfo> drinkMenus = mShopInfo.getDrinkMenus();
		List<ClientSideMenusInfo> adapterDrinkMenuData = new ArrayList<ClientSideMenusInfo>();

		int drinkMenuSize = drinkMenus.size();

		if (drinkMenuSize > LIMIT_SHOW_ALCOHOL_COUNT) {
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
					boolean checkedNow = cb_menu_alcohol_more.isChecked();
					List<ClientSideMenusInfo> adapterData = adapterDrinkMenu
							.getAdapterData();
					if (checkedNow) {
						// 收起
						cb_menu_alcohol_more.setText("查看更多");
						iv_menu_alcohol_more
								.setImageResource(R.drawable.down_blue);

						List<ClientSideMenusInfo> data4Delete = new ArrayList<ClientSideMenusInfo>();
						for (int i = LIMIT_SHOW_ALCOHOL_COUNT; i < adapterData
								.size(); i++) {
							data4Delete.add(adapterData.get(i));
						}
						adapterData.removeAll(data4Delete);
					} else {
						// 展开
						cb_menu_alcohol_more.setText("点击收起");
						iv_menu_alcohol_more
								.setImageResource(R.drawable.up_blue);

						for (int i = LIMIT_SHOW_ALCOHOL_COUNT; i < drinkMenus
								.size(); i++) {
							adapterData.add(drinkMenus.get(i));

						}
					}
					cb_menu_alcohol_more.setChecked(!checkedNow);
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

	/**
	 * 菜单中某项数量变化时，同步更新购物车.
	 * 
	 * @param shoppingCart
	 */
	public void updateShoppingCart(ClientSideShoppingCart shoppingCart) {
		// Merges a cart entry by menu id: a new id is stored only if its count is positive, and an
		// existing entry is updated from the new one and dropped once its count is zero or less.
		// For any non-null entry the badge and amount are then recomputed.
		if (shoppingCart == null) {
			return;
		}

		String theKey = shoppingCart.getMenuId();
		ClientSideShoppingCart innerShoppingCart = shoppingCartMap.get(theKey);
		if (innerShoppingCart == null) {
			// 原来数据中木有
			if (shoppingCart.getMenuCount() > 0) {
				shoppingCartMap.put(theKey, shoppingCart);
			}
		} else {
			// 原来就有
			innerShoppingCart.update(shoppingCart);
			if (innerShoppingCart.getMenuCount() <= 0) {
				shoppingCartMap.remove(theKey);
			}
		}

		initShoppingCart();
	}

	/**
	 * 更新购物车
	 */
	private void initShoppingCart() {
		// 获取数量/价格
		int shoppingCount = 0;
		// Sums counts and count times price over the map. Two of a 12.5 dish and one of an 8 dish
		// give a badge of 3 and an amount of ￥33.0. The small threshold hides the amount when the
		// float sum is effectively zero.
		float shoppingAmount = 0;
		Set<Map.Entry<String, ClientSideShoppingCart>> entrySet = shoppingCartMap
				.entrySet();
		for (Map.Entry<String, ClientSideShoppingCart> item : entrySet) {
			ClientSideShoppingCart orderMenuInfo = item.getValue();
			int itemCount = orderMenuInfo.getMenuCount();
			float itemPrice = orderMenuInfo.getMenuPrice();

			shoppingCount += itemCount;
			shoppingAmount += itemCount * itemPrice;
		}

		if (shoppingCount > 0) {
			tv_shoping_count.setVisibility(View.VISIBLE);
			tv_shoping_count.setText("" + (shoppingCount));

			// Resizing runs after the new count text is set, because the size is measured from
			// that text.
			renewShoppingNumberSize();
		} else {
			tv_shoping_count.setVisibility(View.INVISIBLE);
		}

		if (shoppingAmount > 0.0001) {
			tv_shopping_amount.setVisibility(View.VISIBLE);
			tv_shopping_amount
					.setText(String.format("￥%.1f", shoppingAmount));
		} else {
			tv_shopping_amount.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches the listeners registered in initListener; the header arrow and the back key
		// both end in confirmBack.
		switch (v.getId()) {
		// 返回
		case R.id.iv_header_back:
			confirmBack();
			break;
		case R.id.tv_retreat_rule:
			// 退款规则
			toRetreatRule();
			break;
		case R.id.rl_select_memo:
			// 选择备注
			writeMemo();
			break;
		case R.id.rl_shop_cart_all:
			// 隐藏购物车明细
			rl_shop_cart_all.setVisibility(View.GONE);
			break;
		case R.id.iv_shopping_cart:
			clickShoppingCart();
			break;
		case R.id.tv_for_booking:
			// 预定
			prepareOrder();
			break;
		case R.id.ll_meal_time:
			// 点餐时间
			shopChooseTimeDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 调整Wiget的大小
	 */
	private void renewShoppingNumberSize() {
		// measure(0, 0) passes unspecified measure specs, so the view reports its natural size for
		// the current text. The larger side becomes both width and height to keep the badge
		// square; a measured 30 by 42 becomes 42 by 42.
		this.tv_shoping_count.measure(0, 0);
		int theMax = Math.max(this.tv_shoping_count.getMeasuredHeight(),
				this.tv_shoping_count.getMeasuredWidth());
		RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) tv_shoping_count
				.getLayoutParams();
		tvParams.width = theMax;
		tvParams.height = theMax;
	}

	/**
	 * 记录两次点击的时间间隔
	 */
	private long[] twoClick = new long[2];

	/**
	 * Moves the last click time into slot 0, stores now in slot 1 and returns the gap. One pair
	 * serves every tracked button, so a tap on one button right after a tap on another is also
	 * rejected. The first call returns the whole current epoch time, far above any threshold.
	 * Rejected taps still record their time, so a run of fast taps keeps being rejected.
	 */
	public long twoClickInterval() {
		twoClick[0] = twoClick[1];
		twoClick[1] = System.currentTimeMillis();

		return twoClick[1] - twoClick[0];
	}

	/**
	 * 退款规则
	 */
	private void toRetreatRule() {
		// The shop id goes under the lowercase key shopId, unlike the ShopId key this screen
		// itself receives.
		Intent intent = new Intent(this, ClientSideRetreatRuleActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("shopId", mShopId);
		// 表明是「今日」按钮过来的
		bundle.putString("Immediately", "1");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Memo text sent with the order; empty when none, and prefilled into the memo dialog.
	 */
	private String memoForOrder = "";

	/**
	 * 选择备注，
	 */
	private void writeMemo() {
		// Opens a bottom dialog prefilled with the current memo, with all text selected so typing
		// replaces it. Only confirm stores the trimmed text through initActivityMemo; cancel keeps
		// the previous memo.
		MyDialogUtils.showBottomDialog(ClientSideImmediately2.this,
				R.layout.item_dialog_memo, 0.95f, 0.8f,
				new MyDialogUtils.bottomDialogListener() {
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
								// 传递备注文字
								initActivityMemo(et_memo_content.getText()
										.toString().trim());
							}
						});

						et_memo_content.addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
								// The remaining-count label is 100 minus the current length and is
								// updated on each change only, so it keeps its layout text until
								// the first edit.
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
	 * 调用页面显示备注
	 * 
	 * @param memoContent
	 */
	private void initActivityMemo(String memoContent) {
		// The caller trims the text, so whitespace-only input also restores the hint and arrow
		// icon and clears memoForOrder.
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

	// =============================
	public void showFullPic(final String imageUrl) {
		// Shows the dish image at full screen width with height 0.618 of that width, e.g. 1080 by
		// 667 pixels. An empty URL shows the default background. A tap anywhere on the dialog
		// content dismisses it.
		MyDialogUtils.showFullWindowDialog(ClientSideImmediately2.this,
				R.layout.item_dialog_one_image,
				new MyDialogUtils.FullWindowDialogListener() {
					@Override
					public void dialogListener(final Dialog dialog,
							View dialogView) {
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								// Back dismisses the dialog but returns false, so the key is not
								// reported as consumed.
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
						params.height = (int) (mScreenWidth * 0.618f);
						iv.setLayoutParams(params);
						if (!TextUtils.isEmpty(imageUrl)) {
							mLoad.displayImage(imageUrl, iv, mOption);
						} else {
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

	/**
	 * 查看购物车明细
	 */
	private void clickShoppingCart() {
		// The cart icon toggles the panel: an open panel closes, an empty cart gives a toast,
		// otherwise the panel opens with a fresh ShopCartAdapter over the current map.
		if (rl_shop_cart_all.getVisibility() == View.VISIBLE) {
			rl_shop_cart_all.setVisibility(View.GONE);
			return;
		}

		if (shoppingCartMap.size() < 1) {
			Toast.makeText(ClientSideImmediately2.this, "没有任何菜单",
					Toast.LENGTH_SHORT).show();
			return;
		}

		rl_shop_cart_all.setVisibility(View.VISIBLE);
		final ShopCartAdapter shopCartAdapter = new ShopCartAdapter();
		lv_shop_cart_item.setAdapter(shopCartAdapter);

		// The clear-all listener is rebound on each open so it refers to the adapter created just
		// above.
		tv_shop_cart_clear_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shoppingCartMap.size() < 1) {
					// 已经空了
					return;
				}
				MyDialogUtils.showCenterDialog(ClientSideImmediately2.this,
						R.layout.item_dialog_common, 0.6f,
						new MyDialogUtils.bottomDialogListener() {

							@Override
							public void dialogListener(final Dialog dialog,
									View dialogView) {
								dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
									@Override
									public boolean onKey(
											DialogInterface dialog,
											int keyCode, KeyEvent event) {
										boolean ret = false;
										if (keyCode == KeyEvent.KEYCODE_BACK) {
											dialog.dismiss();
											ret = true;
										}
										return ret;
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
												// Menu rows are reset from the cart entries before
												// the map is cleared; in the reverse order there
												// would be no entries left to reset and the rows
												// would keep their old counts and stock.
												updateActivityFromShoppingCart();
												clearShoppingCart();
												shopCartAdapter
														.notifyDataSetChanged();
												if (rl_shop_cart_all
														.getVisibility() != View.GONE) {
													rl_shop_cart_all
															.setVisibility(View.GONE);
												}
											}
										});
							}
						});
			}
		});
	}

	/**
	 * 清空购物车
	 */
	private void clearShoppingCart() {
		// Empties the map and recomputes the totals, which hides both the badge and the amount.
		if (shoppingCartMap == null || shoppingCartMap.size() <= 0) {
			// 已经空了
			return;
		}
		shoppingCartMap.clear();
		initShoppingCart();

	}

	/**
	 * 清空购物车时要更新菜单数目为0
	 */
	private void updateActivityFromShoppingCart() {
		// Sets each cart entry's count to zero and pushes it to its menu list, where
		// updateArrayList returns that count to the item's stock. The map is left intact for the
		// caller to clear.
		Set<Map.Entry<String, ClientSideShoppingCart>> entrySet = shoppingCartMap
				.entrySet();
		for (Iterator<Map.Entry<String, ClientSideShoppingCart>> tempMap = entrySet
				.iterator(); tempMap.hasNext();) {
			ClientSideShoppingCart shoppingCart = tempMap.next().getValue();
			shoppingCart.setMenuCount(0);
			updateMenuAtActivity(shoppingCart);
		}
	}

	/***
	 * 购物车变化时，同步界面上对应菜单的数量
	 * 
	 * @param shoppingCartItem
	 */
	public void updateMenuAtActivity(ClientSideShoppingCart shoppingCartItem) {
		// Routes a cart entry back to its list by type: "6" to the shop's drinks, "3" or "4" to
		// the period's packages, anything else to the period's normal dishes. The full lists are
		// searched, not just the rows currently shown.
		String menuId = shoppingCartItem.getMenuId();
		if (TextUtils.isEmpty(menuId)) {
			return;
		}

		String menuType = shoppingCartItem.getMenuType();
		if ("6".equals(menuType)) {
			// 酒水饮品
			updateArrayList(shoppingCartItem, mShopInfo.getDrinkMenus(),
					adapterDrinkMenu);
		} else if ("3".equals(menuType) || "4".equals(menuType)) {
			// 精品套餐
			updateArrayList(shoppingCartItem,
					mSelectBusinessHour.getImmediatelyPackageMenus(),
					adapterPackageMenu);
		} else {
			// 普通单品
			updateArrayList(shoppingCartItem,
					mSelectBusinessHour.getImmediatelyNormalMenus(),
					adapterNormalMenu);
		}
	}

	/**
	 * 当点击增加或者减少购物车中的元素时，要更新和购物车对应的比如数量
	 * 
	 * @param shoppingCartItem
	 * @param menusDataFromServer
	 * @param updateAdapter
	 */
	private void updateArrayList(ClientSideShoppingCart shoppingCartItem,
			List<ClientSideMenusInfo> menusDataFromServer,
			BaseAdapter updateAdapter) {
		// Finds the menu item by id, sets its selected count to the cart's and moves the
		// difference into stock. With stock 3, an old count of 2 and a cart count of 0, the new
		// stock is 3 + 2 - 0 = 5. Only the first matching id changes, then the adapter redraws; an
		// unknown id changes nothing.
		String menuId = shoppingCartItem.getMenuId();
		if (TextUtils.isEmpty(menuId) || menusDataFromServer.size() < 1) {
			return;
		}

		for (Iterator<ClientSideMenusInfo> iterator = menusDataFromServer
				.iterator(); iterator.hasNext();) {
			ClientSideMenusInfo tempInfo = iterator.next();
			if (menuId.equals(tempInfo.getId())) {
				int currentCount = shoppingCartItem.getMenuCount();
				int oldCount = tempInfo.getMySelectedCount();
				int oldStock = Integer.parseInt(tempInfo.getStockCount());

				tempInfo.setMySelectedCount(currentCount);
				tempInfo.setStockCount("" + (oldStock + oldCount - currentCount));
				updateAdapter.notifyDataSetChanged();
				return;
			}
		}
	}

	// ===========================================================
	// 预定
	// ===========================================================
	private void prepareOrder() {
		// Checks in order: login, then the stored user id and mobile (reloaded once from
		// UserLoginInfoShared when either is empty, finishing the screen if still empty), then a
		// non-empty cart, then a chosen time. Only when all pass is the order posted.
		if (!UserLoginInfoShared.hasLogin(this)) {
			// 出现登陆界面
			Intent loginIntent = new Intent(context,
					ClientSideLoginActivity.class);
			startActivity(loginIntent);
			// Without login the login screen opens with the open animation and this method stops.
			context.overridePendingTransition(R.anim.activity_open, 0);
			return;
		}

		// 已经登陆了
		if (TextUtils.isEmpty(clientsideLoingInfo.getId())
				|| TextUtils.isEmpty(clientsideLoingInfo.getMobile())) {
			clientsideLoingInfo = UserLoginInfoShared.getUserInfo(this);
		}

		// 进行发送到服务器预定。
		if (TextUtils.isEmpty(clientsideLoingInfo.getId())
				|| TextUtils.isEmpty(clientsideLoingInfo.getMobile())) {
			Toast.makeText(this, "用户信息不正确", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// The cart panel is closed whichever branch follows.
		if (rl_shop_cart_all.getVisibility() != View.GONE) {
			rl_shop_cart_all.setVisibility(View.GONE);
		}
		if (shoppingCartMap != null && shoppingCartMap.size() < 1) {
			Toast.makeText(this, "请先选择菜单", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(dateAndTimeForOrder)) {
			shopChooseTimeDialog();
		} else {
			// 上传服务器数据
			postToServer();
		}
	}

	/**
	 * Builds one order line per cart entry, sums the total, and wraps the lines with shop, user,
	 * time and memo into a ClientSideNewSaveOrderInfo sent as JSON. The mask with its status text
	 * covers the screen while the request runs.
	 */
	private void postToServer() {
		ArrayList<ClientSideOrderMenuInfo> orderDetailList = new ArrayList<ClientSideOrderMenuInfo>();
		float totalAmount = 0;
		for (Iterator<Map.Entry<String, ClientSideShoppingCart>> iterator = shoppingCartMap
				.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, ClientSideShoppingCart> temEntry = iterator
					.next();
			ClientSideShoppingCart cart = temEntry.getValue();
			// For a count of 3 at 12.5, the line amount is 37.5 and the strings sent are "37.5",
			// "3" and "12.5".
			float itemAmount = cart.getMenuCount() * cart.getMenuPrice();
			totalAmount += itemAmount;
			ClientSideOrderMenuInfo tempMenu = new ClientSideOrderMenuInfo(
					itemAmount + "", cart.getMenuCount() + "", cart.getMenuId(),
					cart.getMenuName(), cart.getMenuPrice() + "");

			orderDetailList.add(tempMenu);
		}

		ClientSideNewSaveOrderInfo saveInfo = new ClientSideNewSaveOrderInfo(
				totalAmount, mShopInfo.getMerchantsID(),
				clientsideLoingInfo.getId(), mShopInfo.getMobile(),
				clientsideLoingInfo.getMobile(), dateAndTimeForOrder, mShopId,
				memoForOrder, "1", orderDetailList);

		Gson gson = new Gson();
		String jsonString = gson.toJson(saveInfo);

		Log.e("KKK", jsonString);

		if (rl_mask_for_order.getVisibility() != View.VISIBLE) {
			rl_mask_for_order.setVisibility(View.VISIBLE);
			tv_mask_order_state.setText("数据提交中...");
		}

		// On success the response must carry OrderNo; the mask stays up with new text while
		// checkOrderState runs. A missing field or a failed request hides the mask and shows a
		// toast.
		request.doQuestByPostMethod(Constants.API_NAME_GET_ORDER_SAVAORDER,
				jsonString, new HttpCallBackListener() {

					@Override
					public void requestSuccess(String data) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							String orderNo = jsonObject.getString("OrderNo");

							tv_mask_order_state.setText("订单提交成功");
							checkOrderState(orderNo);
						} catch (JSONException e) {
							e.printStackTrace();
							if (rl_mask_for_order.getVisibility() != View.GONE) {
								rl_mask_for_order.setVisibility(View.GONE);
							}
							Toast.makeText(ClientSideImmediately2.this, "提交数据失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						Log.e("kkk", errorNo + ":" + errorMsg);

						if (rl_mask_for_order.getVisibility() != View.GONE) {
							rl_mask_for_order.setVisibility(View.GONE);
						}

						Toast.makeText(ClientSideImmediately2.this, "提交数据失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Queries the saved order by number and hides the mask whatever the outcome. Only state "2"
	 * opens ClientSideNewPayActivity with the order number; any other state returns quietly with
	 * the mask gone.
	 */
	protected void checkOrderState(final String orderNo) {
		HttpParams params = new HttpParams();
		params.putParams("OrdNo", orderNo);

		request.doQuestByPostMethod(
				Constants.API_NAME_GET_ORDER_SELECTORDERDETAIL, params,
				new HttpCallBackListener() {

					@Override
					public void requestSuccess(String data) {

						if (rl_mask_for_order.getVisibility() != View.GONE) {
							rl_mask_for_order.setVisibility(View.GONE);
						}

						try {
							JSONObject jsonObject = new JSONObject(data);
							String orderState = jsonObject.getString("State");
							if ("2".equals(orderState)) {
								// 进入支付界面
								Intent intent = new Intent(
										ClientSideImmediately2.this,
										ClientSideNewPayActivity.class);
								intent.putExtra("OrderNo", orderNo);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ClientSideImmediately2.this, "查询订单状态失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						if (rl_mask_for_order.getVisibility() != View.GONE) {
							rl_mask_for_order.setVisibility(View.GONE);
						}
						Toast.makeText(ClientSideImmediately2.this, "查询订单状态失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	// ================================选择时间=======================
	/**
	 * 选择用餐时间；已过当前营业时段时只给出提示
	 */
	private void shopChooseTimeDialog() {

		final String LOOP_TAG = "LLL";
		// The picker is skipped when the current minute is already past the period's end, and only
		// an info dialog naming the period and its begin~end times appears. A null period skips
		// this check.
		int currentMinute = DateUtil.getCurrentMinute();

		// 当前用户提交订单已经超过了点餐时间
		if (mSelectBusinessHour != null && currentMinute > Integer.parseInt(mSelectBusinessHour.getEndTime())) {
			MyDialogUtils.showCenterDialog(ClientSideImmediately2.this,
					R.layout.item_dialog_common2, 0.6f,
					new MyDialogUtils.bottomDialogListener() {

						@Override
						public void dialogListener(final Dialog dialog,
								View dialogView) {
							dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event) {
									boolean ret = false;
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										dialog.dismiss();
										ret = true;
									}
									return ret;
								}
							});
							TextView tv_tips = (TextView) dialogView
									.findViewById(R.id.tv_tips);
							TextView tv_confirm = (TextView) dialogView
									.findViewById(R.id.tv_confirm);

							String name = mSelectBusinessHour.getRuleName();
							int begin = Integer.parseInt(mSelectBusinessHour
									.getBeginTime());
							int end = Integer.parseInt(mSelectBusinessHour
									.getEndTime());
							tv_tips.setText("已过" + name + "时间" + "("
									+ FormatUtil.minToTime(begin) + "~"
									+ FormatUtil.minToTime(end) + ")");

							tv_confirm.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						}
					});
			return;
		}

		// 当前用户没有超过点餐时间
		MyDialogUtils.showBottomDialog(ClientSideImmediately2.this,
				R.layout.dialog_show_time, 1.0f, -1f, true,
				new MyDialogUtils.bottomDialogListener() {
					// Wheel position picked by the user, -1 until onItemSelect fires. Confirm
					// accepts only positions above 0, so both the blank first entry and an
					// untouched wheel produce the choose-time toast.
					private int currentPos = -1;

					@Override
					public void dialogListener(final Dialog dialog,
							View dialogView) {

						// Read again when the dialog opens so times that have passed since the
						// screen loaded are dropped.
						int currentMinute = DateUtil.getCurrentMinute();

						// With no period the list stays empty and the wheel holds only the blank
						// entry, which cannot be confirmed.
						if (mCurrentTimeResource == null) {
							mCurrentTimeResource = new ArrayList<Integer>();
						}

						final ArrayList<String> array = new ArrayList<String>();
						for (Iterator<Integer> iterator = mCurrentTimeResource
								.iterator(); iterator.hasNext();) {
							int timeItem = iterator.next();
							// Only strictly later times are kept: with items 660, 675, 690, 700
							// and a current minute of 675, the wheel shows the blank entry then
							// 690 and 700 formatted, and position 1 maps to 690.
							if (timeItem > currentMinute) {
								array.add(FormatUtil.minToTime(timeItem));
							}
						}

						// 添加了一条空条目。
						array.add(0, "");

						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								boolean ret = false;
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									dialog.dismiss();
									ret = true;
								}
								return ret;
							}
						});

						TextView tv_cancel = (TextView) dialogView
								.findViewById(R.id.tv_cancel);
						TextView tv_ok = (TextView) dialogView
								.findViewById(R.id.tv_confirm);

						tv_cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						tv_ok.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (currentPos > 0) {
									// 确定
									initActivityOrderTime(array.get(currentPos));
									dialog.dismiss();
								} else {
									Toast.makeText(
											ClientSideImmediately2.this,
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
								Log.e(LOOP_TAG, "pos" + item);
								currentPos = item;
							}
						});
						loopview_time.setArrayList(array);
						// Starts on the blank entry, so a real time has to be picked actively.
						loopview_time.setPosition(0);
						loopview_time.setTextSize(20);

					}
				});

	}

	/**
	 * Date-time sent with the order, built as today's date, a space and the time text. An empty
	 * value makes prepareOrder open the time picker instead of posting.
	 */
	private String dateAndTimeForOrder = "";

	/**
	 * 调用页面显示时间项
	 * 
	 * @param timeNow
	 *            选中的时间
	 */
	public void initActivityOrderTime(String timeNow) {
		// Shows the picked text and rebuilds the order date-time from today's date string, a space
		// and that text; an empty pick clears it.
		tv_meal_time.setText("" + (timeNow));
		if (TextUtils.isEmpty(timeNow)) {
			dateAndTimeForOrder = "";
		} else {
			dateAndTimeForOrder = DateUtil.getTodayString() + " " + timeNow;
		}
	}

	/**
	 * 获取有效的时间分钟#
	 */
	private ArrayList<Integer> initTimeItem() {
		// Lists times from begin to end in steps of 15 and ends with the end time. For 660 to 700
		// the loop adds 660, 675, 690, overshoots to 705 and then appends 700; for 660 to 690 the
		// break at 690 leaves time equal to end, so nothing is appended. No period gives an empty
		// list.
		ArrayList<Integer> timeItems = new ArrayList<Integer>();

		// 获取当前营业时段
		if (mSelectBusinessHour == null) {
			return timeItems;
		}
		int beginTime = Integer.parseInt(mSelectBusinessHour.getBeginTime());
		int endTime = Integer.parseInt(mSelectBusinessHour.getEndTime());

		// 给出当前营业时间段内每15分钟的时间点
		int time = 0;
		for (time = beginTime; time <= endTime; time += 15) {
			timeItems.add(time);

			if (time == endTime) {
				break;
			}
		}

		if (time > endTime) {
			// 结束时间不在步长上时，补上结束时间
			timeItems.add(endTime);
		}

		return timeItems;
	}

	// ================结束按钮======================
	@Override
	public void onBackPressed() {
		// The back key goes through the same leave confirmation instead of finishing directly.
		confirmBack();
	}

	/**
	 * Only the confirm button finishes the activity; continuing just dismisses the dialog.
	 */
	private void confirmBack() {
		MyDialogUtils.showCenterDialog(ClientSideImmediately2.this,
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
								finish();
							}
						});
					}
				});
	}

	// ====================fixed and custom package====================
	class ReduceClickListener4Dialog implements OnClickListener {

		/**
		 * Working copy from shopPackageMenuDetailInfo, not the list item; its changes reach the
		 * list only through the dialog's confirm.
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
			// Uses a 300 ms threshold, shorter than the list buttons, on the same shared
			// timestamps.
			long interval = twoClickInterval();
			if (interval < 300) {
				Log.e("KKK", "too fast");
				return;
			}

			int minp;
			int stockCount;
			// An empty minp counts as 1; a non-numeric minp or stock aborts the click with a
			// toast.
			try {
				minp = Integer
						.parseInt(TextUtils.isEmpty(menusInfo.getMinp()) ? "1"
								: menusInfo.getMinp());
				stockCount = Integer.parseInt(menusInfo.getStockCount());
			} catch (Exception e) {
				Toast.makeText(ClientSideImmediately2.this, "数据有误",
						Toast.LENGTH_SHORT).show();
				return;
			}

			int nowCount = menusInfo.getMySelectedCount();
			// At the minimum order quantity a reduce drops the count to 0 and returns minp units
			// to stock; above it, one unit. With minp 2, count 3 and stock 4 become 2 and 5, then
			// 0 and 7. At 0 nothing happens.
			if (nowCount > 0) {
				menusInfo.setMySelectedCount(minp == nowCount ? 0
						: (nowCount - 1));
				menusInfo.setStockCount(""
						+ ((minp == nowCount) ? (stockCount + minp)
								: (stockCount + 1)));
				tv_selected_indicator_number.setText(""
						+ menusInfo.getMySelectedCount());

				if (menusInfo.getMySelectedCount() <= 0) {
					iv_menu_reduse.setVisibility(View.INVISIBLE);
					tv_menu_select_number.setVisibility(View.INVISIBLE);
				} else {
					iv_menu_reduse.setVisibility(View.VISIBLE);
					tv_menu_select_number.setVisibility(View.VISIBLE);
					tv_menu_select_number.setText(Html.fromHtml("<u>"
							+ (menusInfo.getMySelectedCount()) + "</u>"));
				}

			}
		}
	}

	/**
	 * Dialog counterpart of BookingAddClickListener, working on the copy: the first add jumps to
	 * minp, later adds go up by one, each taking the same amount from stock.
	 */
	class AddClickListener4Dialog implements OnClickListener {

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
			long interval = twoClickInterval();
			if (interval < 300) {
				Log.e("KKK", "Too Fast");
				return;
			}

			int minp;
			int stockCount;
			try {
				minp = Integer
						.parseInt(TextUtils.isEmpty(menusInfo.getMinp()) ? "1"
								: menusInfo.getMinp());
				stockCount = Integer.parseInt(menusInfo.getStockCount());
			} catch (Exception e) {
				Toast.makeText(ClientSideImmediately2.this, "数据解析有误",
						Toast.LENGTH_SHORT).show();
				return;
			}

			int nowCount = menusInfo.getMySelectedCount();
			// From zero the stock must cover the whole minp; afterwards any positive stock allows
			// one more. With minp 3 and stock 2 the first add is refused; with stock 5 it sets the
			// count to 3 and stock to 2.
			if (nowCount == 0) {
				// 从零开始
				if (stockCount < minp) {
					Toast.makeText(ClientSideImmediately2.this, "库存不足起订量",
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				if (stockCount <= 0) {
					Toast.makeText(ClientSideImmediately2.this, "已无库存",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			menusInfo.setMySelectedCount(nowCount == 0 ? minp : (nowCount + 1));
			menusInfo
					.setStockCount(""
							+ ((nowCount == 0) ? (stockCount - minp)
									: stockCount - 1));
			tv_selected_indicator_number.setText(""
					+ menusInfo.getMySelectedCount());

			if (menusInfo.getMySelectedCount() <= 0) {
				iv_menu_reduse.setVisibility(View.INVISIBLE);
				tv_menu_select_number.setVisibility(View.INVISIBLE);
			} else {
				iv_menu_reduse.setVisibility(View.VISIBLE);
				tv_menu_select_number.setVisibility(View.VISIBLE);
				tv_menu_select_number.setText(Html.fromHtml("<u>"
						+ (menusInfo.getMySelectedCount()) + "</u>"));
			}
		}
	}

	/**
	 * Turns seekbar progress into a price increase in whole steps of increaseBy (50 when the item
	 * gives none), showing minimum plus increase in both price views and storing the increase on
	 * the working copy.
	 */
	class MySeekBarListener implements SeekBar.OnSeekBarChangeListener {
		private TextView tvCustomPrice;
		private TextView tvPackagePrice;

		private ClientSideMenusInfo menusInfo;

		private int minPrice;
		private int maxPrice;
		private int increaseBy;

		public MySeekBarListener(TextView tv_custom_price,
				TextView tv_package_price, ClientSideMenusInfo menusInfo) {
			this.tvCustomPrice = tv_custom_price;
			this.tvPackagePrice = tv_package_price;

			this.menusInfo = menusInfo;
			// Prices are parsed and truncated to int here, so the constructor throws on an empty
			// price; customPackagemenu creates it inside its try block.
			this.minPrice = (int) Float.parseFloat(menusInfo.getMinPrice());
			this.maxPrice = (int) Float.parseFloat(menusInfo.getMaxPrice());
			this.increaseBy = (int) Float
					.parseFloat(TextUtils.isEmpty(menusInfo.getIncreaseBy()) ? "50"
							: menusInfo.getIncreaseBy());
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			Log.e("KKK", "progress:" + progress);
			// Both ends are exact and the middle snaps down to a step. With min 100, max 300 and
			// step 50: progress 0 gives 100, progress 200 gives 300, and progress 120 gives
			// 120/50×50 = 100 extra, so 200. When the step does not divide the range, the maximum
			// is reached only at the last position.
			if (progress == 0) {

				tvCustomPrice.setText("" + minPrice);
				tvPackagePrice.setText("" + minPrice);

				menusInfo.setCustomPackPriceIncrease(0);
			} else if (progress == maxPrice - minPrice) {
				tvCustomPrice.setText("" + maxPrice);
				tvPackagePrice.setText("" + maxPrice);

				menusInfo.setCustomPackPriceIncrease(progress);
			} else {
				int increasement = (progress / increaseBy) * increaseBy;
				tvCustomPrice.setText("" + (minPrice + increasement));
				tvPackagePrice.setText("" + (minPrice + increasement));

				menusInfo.setCustomPackPriceIncrease(increasement);
			}
		}
	}

	/**
	 * Row view references kept in the row's tag by all three menu adapters so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		ImageView iv_menu_icon;
		ImageView iv_menu_recommend;
		TextView tv_menu_name;
		TextView tv_menu_total;
		TextView tv_menu_ramain_number;
		TextView tv_menu_ramain_unit;
		TextView tv_menu_price;
		TextView tv_menu_price_unit;
		ImageView iv_menu_reduse;
		TextView tv_menu_select_number;
		ImageView iv_menu_add;
	}

	// ======================ShopCart adapter======================
	class ShopCartAdapter extends BaseAdapter {
		/**
		 * Snapshot of the map's keys that fixes which entry each list position shows.
		 */
		private String[] keyArrays;
		/**
		 * Map size when keyArrays was last taken; getCount refreshes the snapshot whenever the
		 * size differs.
		 */
		private int oldMapSize = 0;

		public ShopCartAdapter() {
			oldMapSize = shoppingCartMap.size();
			upDateCurrentIds();
		}

		public void upDateCurrentIds() {
			Set<String> keySet = shoppingCartMap.keySet();
			keyArrays = keySet.toArray(new String[0]);
		}

		@Override
		public int getCount() {
			// Changes are detected by size only, which covers the reduce path removing an entry
			// before notifyDataSetChanged.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh without recycling and gets new add and reduce listeners
			// bound to that row's cart entry.
			View view = View.inflate(ClientSideImmediately2.this,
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

			final ClientSideShoppingCart shoppingCartItem = getItem(position);

			tv_shop_cart_name.setText(shoppingCartItem.getMenuName());
			// The row amount is count times price, so 3 at 12.5 shows ￥37.5.
			tv_shop_cart_amout.setText(String.format("￥%.1f",
					shoppingCartItem.getMenuCount()
							* shoppingCartItem.getMenuPrice()));
			tv_menu_select_number.setText("" + shoppingCartItem.getMenuCount());

			// 加减按钮监听
			iv_menu_add.setOnClickListener(new ShopCartAddListener(
					shoppingCartItem, this));

			iv_menu_reduse.setOnClickListener(new ShopCartReduceListener(
					shoppingCartItem, this));

			return view;
		}
	}

	/**
	 * Reduces a cart entry from the panel. A count at or below the threshold falls to 0 and the
	 * entry leaves the map; with threshold 2, a count of 3 becomes 2 and then 0. Stock goes up by
	 * one, the totals are recomputed, the menu list is synced through updateMenuAtActivity, and
	 * the panel closes once the cart is empty.
	 */
	class ShopCartReduceListener implements OnClickListener {
		private ClientSideShoppingCart shoppingCartItem;
		private ShopCartAdapter shopCartAdapter;

		public ShopCartReduceListener(
				ClientSideShoppingCart shoppingCartItem,
				ShopCartAdapter shopCartAdapter) {
			this.shoppingCartItem = shoppingCartItem;
			this.shopCartAdapter = shopCartAdapter;
		}

		@Override
		public void onClick(View v) {
			long interval = twoClickInterval();
			if (interval < 500) {
				return;
			}

			int menuCount = shoppingCartItem.getMenuCount();
			int currentStockCount = shoppingCartItem.getMenuStockCount();
			float menuPrice = shoppingCartItem.getMenuPrice();
			int menuThreshold = shoppingCartItem.getMenuThreshold();

			shoppingCartItem.setMenuCount((menuCount <= menuThreshold) ? 0
					: (menuCount - 1));
			shoppingCartItem.setMenuAmount((menuCount - 1) * menuPrice);
			shoppingCartItem.setMenuStockCount(currentStockCount + 1);
			// The entry leaves the map before notifyDataSetChanged so getCount sees the smaller
			// size and refreshes keyArrays.
			if (shoppingCartItem.getMenuCount() < 1) {
				// 从购物车中删除数据
				shoppingCartMap.remove(shoppingCartItem.getMenuId());
			}
			shopCartAdapter.notifyDataSetChanged();
			initShoppingCart();
			// 针对点击加减时更新对应的菜单数量项
			updateMenuAtActivity(shoppingCartItem);

			if (shoppingCartMap.size() < 1) {
				rl_shop_cart_all.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Adds one unit to a cart entry when its stored stock is at least one, then updates amount,
	 * stock, the panel, the totals and the matching menu row.
	 */
	class ShopCartAddListener implements OnClickListener {
		private ClientSideShoppingCart shoppingCartItem;
		private BaseAdapter baseAdapter;

		public ShopCartAddListener(ClientSideShoppingCart shoppingCartItem,
				BaseAdapter baseAdapter) {
			this.shoppingCartItem = shoppingCartItem;
			this.baseAdapter = baseAdapter;
		}

		@Override
		public void onClick(View v) {
			long interval = twoClickInterval();
			if (interval < 500) {
				return;
			}

			int currentStockCount = shoppingCartItem.getMenuStockCount();
			if (currentStockCount < 1) {
				Toast.makeText(ClientSideImmediately2.this, "已无库存",
						Toast.LENGTH_SHORT).show();
				return;
			}

			int menuCount = shoppingCartItem.getMenuCount();
			float menuPrice = shoppingCartItem.getMenuPrice();
			shoppingCartItem.setMenuCount(menuCount + 1);
			shoppingCartItem.setMenuAmount((menuCount + 1) * menuPrice);
			shoppingCartItem.setMenuStockCount(currentStockCount - 1);
			baseAdapter.notifyDataSetChanged();
			initShoppingCart();
			// 针对点击加减时更新对应的菜单数量项
			updateMenuAtActivity(shoppingCartItem);
		}
	}

	/**
	 * Package rows: the price text depends on type, image taps open the full picture, and add and
	 * reduce go through the Booking listeners with the unit price computed here.
	 */
	@SuppressWarnings("unchecked")
	class AdapterPackageMenu extends ClientSideMenuAdapter {
		public AdapterPackageMenu(List<ClientSideMenusInfo> menusInfoList) {
			super(menusInfoList);
		}

		@Override
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			Log.e("KKK", "AdapterPackageMenu - position : " + position);
			ViewHolder holder;

			if (convertView == null) {
				convertView = View.inflate(ClientSideImmediately2.this,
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

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_menu_icon
						.getLayoutParams();
				// Sizing runs only when a row is first inflated; recycled rows keep the size they
				// already have.
				params.width = (int) (mScreenWidth * WIDTH_SCREEN_SCALE);
				params.height = (int) (params.width * HEIGHT_WIDTH_SCALE);
				holder.iv_menu_icon.setLayoutParams(params);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ClientSideMenusInfo menusInfo = getItem(position);

			// The placeholder is set before loading so a recycled row does not keep showing the
			// previous item's image while the new one loads.
			holder.iv_menu_icon.setImageResource(R.drawable.background_default);
			holder.iv_menu_icon.setTag(menusInfo.getImgUrlb());
			if (!TextUtils.isEmpty(menusInfo.getImgUrlb())) {
				mLoad.displayImage(menusInfo.getImgUrlb(), holder.iv_menu_icon,
						mOption);
			}

			holder.iv_menu_recommend.setVisibility("2".equals(menusInfo
					.getIsSpecial()) ? View.VISIBLE : View.INVISIBLE);
			holder.tv_menu_name.setText(menusInfo.getName());
			holder.tv_menu_total.setText("余");
			holder.tv_menu_ramain_number.setText(""
					+ menusInfo.getStockCount());
			holder.tv_menu_ramain_unit.setText("" + menusInfo.getUnit());
			holder.tv_menu_price_unit.setText("/" + menusInfo.getUnit());

			String thePriceString = "";
			float thePrice = 0f;
			// Type "3" shows its fixed price. Type "4" shows a range such as ￥100.0~300.0 until an
			// increase is set, then the single adjusted price such as ￥150.0, and uses minimum
			// plus increase as the cart's unit price. Any other type leaves the price text empty
			// and the unit price 0.
			if ("3".equals(menusInfo.getType())) {
				// 固定套餐
				thePrice = (TextUtils.isEmpty(menusInfo.getPrice()) ? 0f
						: Float.parseFloat(menusInfo.getPrice()));
				thePriceString = String.format("￥%.1f", thePrice);
			} else if ("4".equals(menusInfo.getType())) {
				// 自定义套餐
				if (!TextUtils.isEmpty(menusInfo.getMinPrice())) {
					float minPrice = Float.parseFloat(menusInfo.getMinPrice());
					thePrice = minPrice
							+ menusInfo.getCustomPackPriceIncrease();
					if (menusInfo.getCustomPackPriceIncrease() <= 0) {
						if (!TextUtils.isEmpty(menusInfo.getMaxPrice())) {
							float maxPrice = Float.parseFloat(menusInfo
									.getMaxPrice());
							// 未调整价格时显示区间。
							thePriceString = String.format("￥%.1f~%.1f",
									minPrice, maxPrice);
						} else {
							thePriceString = String.format("￥%.1f", thePrice);
						}
					} else {
						// 显示调整后的价格。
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
						+ (menusInfo.getMySelectedCount()) + "</u>"));
				// The reduce listener is attached only while something is selected; otherwise the
				// button is invisible.
				holder.iv_menu_reduse
						.setOnClickListener(new BookingReduceClickListener(
								menusInfo, thePrice, this));
			}
			// thePrice passed here becomes the unit price of every cart entry this row creates.
			holder.iv_menu_add.setOnClickListener(new BookingAddClickListener(
					menusInfo, thePrice, this));
			holder.iv_menu_icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ClientSideImmediately2.this.showFullPic(menusInfo
							.getImgUrlb());
				}
			});
			return convertView;
		}
	}

	/**
	 * Normal dish rows using item_client_menu2; the price is the item's price or 0 when empty, and
	 * the same Booking listeners handle add and reduce.
	 */
	@SuppressWarnings("unchecked")
	class AdapterNormalMenu extends ClientSideMenuAdapter {
		public AdapterNormalMenu(List<ClientSideMenusInfo> menusInfoList) {
			super(menusInfoList);
		}

		@Override
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(ClientSideImmediately2.this,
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

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_menu_icon
						.getLayoutParams();
				params.width = (int) (mScreenWidth * WIDTH_SCREEN_SCALE);
				params.height = (int) (params.width * HEIGHT_WIDTH_SCALE);
				holder.iv_menu_icon.setLayoutParams(params);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ClientSideMenusInfo menusInfo = getItem(position);
			holder.iv_menu_icon.setImageResource(R.drawable.background_default);
			holder.iv_menu_icon.setTag(menusInfo.getImgUrlb());
			if (!TextUtils.isEmpty(menusInfo.getImgUrlb())) {
				mLoad.displayImage(menusInfo.getImgUrlb(), holder.iv_menu_icon,
						mOption);
			}

			holder.iv_menu_recommend.setVisibility("2".equals(menusInfo
					.getIsSpecial()) ? View.VISIBLE : View.INVISIBLE);

			holder.tv_menu_name.setText(menusInfo.getName());
			holder.tv_menu_total.setText("余");
			holder.tv_menu_ramain_number.setText(""
					+ menusInfo.getStockCount());
			holder.tv_menu_ramain_unit.setText("" + menusInfo.getUnit());
			holder.tv_menu_price_unit.setText("/" + menusInfo.getUnit());

			float thePrice = 0f;
			if (!TextUtils.isEmpty(menusInfo.getPrice())) {
				thePrice = Float.parseFloat(menusInfo.getPrice());
			}
			holder.tv_menu_price.setText(String.format("￥%.1f", thePrice));

			if (menusInfo.getMySelectedCount() <= 0) {
				holder.iv_menu_reduse.setVisibility(View.INVISIBLE);
				holder.tv_menu_select_number.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_menu_reduse.setVisibility(View.VISIBLE);
				holder.tv_menu_select_number.setVisibility(View.VISIBLE);
				holder.tv_menu_select_number.setText(Html.fromHtml("<u>"
						+ (menusInfo.getMySelectedCount()) + "</u>"));
				holder.iv_menu_reduse
						.setOnClickListener(new BookingReduceClickListener(
								menusInfo, thePrice, this));
			}
			holder.iv_menu_add.setOnClickListener(new BookingAddClickListener(
					menusInfo, thePrice, this));

			holder.iv_menu_icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ClientSideImmediately2.this.showFullPic(menusInfo
							.getImgUrlb());
				}
			});
			return convertView;
		}
	}

	/**
	 * Same row layout and handling as the normal list, bound to the shop's drink items; cart
	 * entries of type "6" are routed back to this list by updateMenuAtActivity.
	 */
	@SuppressWarnings("unchecked")
	class AdapterDrinkMenu extends ClientSideMenuAdapter {
		public AdapterDrinkMenu(List<ClientSideMenusInfo> menusInfoList) {
			super(menusInfoList);
		}

		@Override
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(ClientSideImmediately2.this,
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

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_menu_icon
						.getLayoutParams();
				params.width = (int) (mScreenWidth * WIDTH_SCREEN_SCALE);
				params.height = (int) (params.width * HEIGHT_WIDTH_SCALE);
				holder.iv_menu_icon.setLayoutParams(params);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ClientSideMenusInfo menusInfo = getItem(position);
			holder.iv_menu_icon.setImageResource(R.drawable.background_default);
			holder.iv_menu_icon.setTag(menusInfo.getImgUrlb());
			if (!TextUtils.isEmpty(menusInfo.getImgUrlb())) {
				mLoad.displayImage(menusInfo.getImgUrlb(), holder.iv_menu_icon,
						mOption);
			}

			holder.iv_menu_recommend.setVisibility("2".equals(menusInfo
					.getIsSpecial()) ? View.VISIBLE : View.INVISIBLE);

			holder.tv_menu_name.setText(menusInfo.getName());
			holder.tv_menu_total.setText("余");
			holder.tv_menu_ramain_number.setText(""
					+ menusInfo.getStockCount());
			holder.tv_menu_ramain_unit.setText("" + menusInfo.getUnit());
			holder.tv_menu_price_unit.setText("/" + menusInfo.getUnit());

			float thePrice = 0f;
			if (!TextUtils.isEmpty(menusInfo.getPrice())) {
				thePrice = Float.parseFloat(menusInfo.getPrice());
			}
			holder.tv_menu_price.setText(String.format("￥%.1f", thePrice));

			if (menusInfo.getMySelectedCount() <= 0) {
				holder.iv_menu_reduse.setVisibility(View.INVISIBLE);
				holder.tv_menu_select_number.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_menu_reduse.setVisibility(View.VISIBLE);
				holder.tv_menu_select_number.setVisibility(View.VISIBLE);
				holder.tv_menu_select_number.setText(Html.fromHtml("<u>"
						+ (menusInfo.getMySelectedCount()) + "</u>"));

				holder.iv_menu_reduse
						.setOnClickListener(new BookingReduceClickListener(
								menusInfo, thePrice, this));
			}
			holder.iv_menu_add.setOnClickListener(new BookingAddClickListener(
					menusInfo, thePrice, this));

			holder.iv_menu_icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ClientSideImmediately2.this.showFullPic(menusInfo
							.getImgUrlb());
				}
			});
			return convertView;
		}
	}

	/**
	 * List-row reduce: at minp the count drops to 0 and minp units return to stock, above it by
	 * one. The row redraws and a cart entry with the new count, amount and stock is merged, so
	 * reaching 0 removes the item from the cart. With minp 2 and price 10, count 3 becomes 2 with
	 * amount 20, then 0.
	 */
	class BookingReduceClickListener implements OnClickListener {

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
			// 500 ms threshold on the shared click timestamps.
			long interval = twoClickInterval();
			if (interval < 500) {
				Log.e("KKK", "Reduce : 点的太快");
				return;
			}

			int countNow = menusInfo.getMySelectedCount();
			if (countNow > 0) {
				int stockCount;
				int minP;
				try {
					stockCount = Integer.parseInt(menusInfo.getStockCount());
					minP = Integer
							.parseInt(TextUtils.isEmpty(menusInfo.getMinp()) ? "1"
									: menusInfo.getMinp());
				} catch (Exception e) {
					Toast.makeText(ClientSideImmediately2.this, "数据有误",
							Toast.LENGTH_SHORT).show();
					return;
				}

				menusInfo.setMySelectedCount(countNow == minP ? 0
						: (countNow - 1));
				menusInfo
						.setStockCount(""
								+ ((countNow == minP) ? (stockCount + minP)
										: (stockCount + 1)));
				currentClickAdapter.notifyDataSetChanged();

				// 更新购物车
				ClientSideShoppingCart cartEntry = new ClientSideShoppingCart(
						(countNow == minP ? 0 : (countNow - 1)) * thePrice,
						countNow == minP ? 0 : (countNow - 1), thePrice,
						TextUtils.isEmpty(menusInfo.getMinp()) ? 1
								: Integer.parseInt(menusInfo.getMinp()),
						menusInfo.getId(), menusInfo.getName(),
						countNow == minP ? (stockCount + minP)
								: (stockCount + 1), menusInfo.getType());
				updateShoppingCart(cartEntry);
			}
		}
	}

	/**
	 * 菜单中点击增加，首次按起订量增加，之后每次加一
	 */
	class BookingAddClickListener implements OnClickListener {

		private ClientSideMenusInfo menusInfo;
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
			// 600 ms threshold, the longest of the tracked buttons, on the same shared timestamps.
			long interval = twoClickInterval();
			if (interval < 600) {
				Log.e("KKK", "Add : 点的太快");
				return;
			}

			int countNow = menusInfo.getMySelectedCount();

			int minp;
			int stockCount;
			try {
				minp = Integer
						.parseInt(TextUtils.isEmpty(menusInfo.getMinp()) ? "1"
								: menusInfo.getMinp());
				stockCount = Integer.parseInt(menusInfo.getStockCount());
			} catch (Exception e) {
				Toast.makeText(ClientSideImmediately2.this, "数据有误",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The first add needs stock for the whole minp and jumps to it; later adds need one
			// unit. With minp 2 and stock 5, count 0 becomes 2 with stock 3, then 3 with stock 2.
			if (countNow == 0) {
				// 从零开始
				if (stockCount < minp) {
					Toast.makeText(ClientSideImmediately2.this, "库存不足起订量",
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				if (stockCount <= 0) {
					Toast.makeText(ClientSideImmediately2.this, "已无库存",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			menusInfo.setMySelectedCount(countNow == 0 ? minp : (countNow + 1));
			menusInfo
					.setStockCount(""
							+ ((countNow == 0) ? (stockCount - minp)
									: stockCount - 1));
			currentClickAdapter.notifyDataSetChanged();
			// 更新购物车
			ClientSideShoppingCart cartEntry = new ClientSideShoppingCart(
					(countNow == 0 ? minp : (countNow + 1)) * thePrice,
					countNow == 0 ? minp : (countNow + 1), thePrice,
					TextUtils.isEmpty(menusInfo.getMinp()) ? 1 : Integer
							.parseInt(menusInfo.getMinp()), menusInfo.getId(),
					menusInfo.getName(),
					(countNow == 0) ? (stockCount - minp) : (stockCount - 1),
					menusInfo.getType());

			// The new count, its amount at thePrice, minp and remaining stock go to the cart; a
			// path animation then runs from the tapped button to the cart icon.
			updateShoppingCart(cartEntry);

			PathAnimationUtils.startAnim(ClientSideImmediately2.this, v,
					iv_shopping_cart);
		}
	}
}
