/*
 * Shows one shop's detail page and lets a diner book a meal there or eat right away. initData
 * reads the shop id from the launching intent, and getShopDetail posts it to the server. The JSON
 * reply is parsed into mShopInfo, the shop is registered with the app-wide shop manager, and
 * initShopUi fills every section from that object. The footer buttons open wheel dialogs of
 * 15-minute time slots: one offers slots for eating now, and the other offers a two-month calendar
 * followed by slots for the picked day. Both hand the chosen minute of the day to the next screen.
 * mShopInfo, mShopSchedule and chooseTimeMinute are shared by the dialogs and click handlers, so
 * most handlers assume the detail request has already succeeded.
 */
package com.solsator.cancan.client_side.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.adapter.FullWindonImagePagerAdapter;
import com.solsator.cancan.client_side.adapter.ShowOneImageAdapter;
import com.solsator.cancan.client_side.domain.ClientSideBusinessHoursInfo;
import com.solsator.cancan.client_side.domain.ClientSideEvaluationListInfo;
import com.solsator.cancan.client_side.domain.ClientSideMenusInfo;
import com.solsator.cancan.client_side.domain.ClientSideRestaurantDetailInfo;
import com.solsator.cancan.client_side.domain.DateBean;
import com.solsator.cancan.client_side.domain.InfrastructureInfo;
import com.solsator.cancan.client_side.domain.ScheduleDateBean;
import com.solsator.cancan.client_side.domain.ShopActivityBean;
import com.solsator.cancan.client_side.domain.ShopVerification;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.DateUtil;
import com.solsator.cancan.client_side.utils.DensityUtil;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.LogUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.utils.MyDialogUtils;
import com.solsator.cancan.client_side.utils.MyDialogUtils.FullWindowDialogListener;
import com.solsator.cancan.client_side.utils.MyDialogUtils.bottomDialogListener;
import com.solsator.cancan.client_side.utils.UserLoginInfoShared;
import com.solsator.cancan.client_side.view.MyCalendarUpgrade;
import com.solsator.cancan.client_side.view.MyCalendarUpgrade.MyClickListener;
import com.solsator.cancan.client_side.view.wheelview.LoopListener;
import com.solsator.cancan.client_side.view.wheelview.LoopView;
import com.solsator.cancan.merchant.util.FormatUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nav.Shop;

public class ClientSideShopDetail extends BaseActivity {

	/**
	 * Height-to-width ratio for the wide picture areas: the top pager, the special-menu pictures
	 * and the location image. On a 1080 px wide screen the height is (int) (1080 * 0.618) = 667
	 * px, because the int cast truncates.
	 */
	private final float HEIGHT_WIDTH_SCALE = 0.618f;
	/**
	 * Width of the display in pixels, measured in setContentView. Every picture size and the
	 * special-menu indicator offset derive from it.
	 */
	private int mScreenWidth;
	private String mShopId;
	/**
	 * Days listed in the shop's schedule, parsed by initShopSchedules and handed to both calendar
	 * views in chooseCalendar. It stays null until the detail request has succeeded.
	 */
	private List<DateBean> mShopSchedule;
	/**
	 * Minute of the day picked in the booking time dialog. -999 means nothing has been picked yet;
	 * the calendar's OK button refuses to close while it holds that value.
	 */
	private int chooseTimeMinute = -999;

	private ImageView iv_header_back;
	private TextView tv_header_title;
	private ImageView iv_header_share;
	private ImageView iv_header_collect;
	private ViewPager vp_top_image;
	private TextView tv_env_point;
	private TextView tv_shop_name;
	private TextView tv_capacity;
	private LinearLayout ll_business_time;
	private ImageView iv_cooker_icon;
	private TextView tv_cooker_name;
	private TextView tv_cooker_second_title;
	private TextView tv_cooker_detail;
	private LinearLayout ll_show_special_menus;
	private ImageView iv_location;
	private TextView tv_location;
	private LinearLayout ll_infrastructure;
	private LinearLayout ll_evaluation;
	private LinearLayout ll_shop_verification;
	private TextView tv_evaluation_count;
	private ImageView iv_evaluation_icon;
	private TextView tv_evaluation_name;
	private RatingBar rb_evaluation_star;
	private TextView tv_evaluation_content;
	private TextView tv_show_evaluation_detail;
	private LinearLayout ll_buttom;
	private TextView tv_immediately;
	private TextView tv_for_booking;
	private LinearLayout ll_shop_activity;

	private ImageLoader mLoad;
	private DisplayImageOptions mOption;
	private DisplayImageOptions mOptionIcon;
	/**
	 * Parsed server reply. It is null until requestSuccess runs, and every init method and most
	 * click handlers dereference it.
	 */
	private ClientSideRestaurantDetailInfo mShopInfo;

	@Override
	public void setContentView() {
		// Android requires window features to be requested before any content is set, so the
		// no-title request must come before the layout is inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_activity_shop_detail);
		// The width is measured here because initView sizes the top pager from mScreenWidth;
		// initView therefore depends on this method running first.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mScreenWidth = outMetrics.widthPixels;

		// Two option sets are kept: the rounded-head options are used for the cook's and the
		// reviewer's avatars, and the plain options for every other picture.
		mLoad = ImageLoader.getInstance();
		mOptionIcon = ImageLoderUtil.getHeadRoundedImageOptions();
		mOption = ImageLoderUtil.getImageOptions();
	}

	@Override
	public void initView() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		iv_header_share = (ImageView) findViewById(R.id.iv_header_share);
		iv_header_collect = (ImageView) findViewById(R.id.iv_header_collect);
		vp_top_image = (ViewPager) findViewById(R.id.vp_top_image);
		// The pager's existing layout params are edited in place to screen width by 0.618 of it,
		// so the picture strip keeps the same proportions on every screen.
		RelativeLayout.LayoutParams vpParams = (RelativeLayout.LayoutParams) vp_top_image
				.getLayoutParams();
		vpParams.width = mScreenWidth;
		vpParams.height = (int) (mScreenWidth * HEIGHT_WIDTH_SCALE);

		tv_env_point = (TextView) findViewById(R.id.tv_env_point);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_capacity = (TextView) findViewById(R.id.tv_capacity);
		ll_business_time = (LinearLayout) findViewById(R.id.ll_business_time);
		iv_cooker_icon = (ImageView) findViewById(R.id.iv_cooker_icon);
		tv_cooker_name = (TextView) findViewById(R.id.tv_cooker_name);
		tv_cooker_second_title = (TextView) findViewById(R.id.tv_cooker_second_title);
		tv_cooker_detail = (TextView) findViewById(R.id.tv_cooker_detail);

		ll_show_special_menus = (LinearLayout) findViewById(R.id.ll_show_special_menus);

		iv_location = (ImageView) findViewById(R.id.iv_location);
		tv_location = (TextView) findViewById(R.id.tv_location);
		ll_infrastructure = (LinearLayout) findViewById(R.id.ll_infrastructure);

		ll_evaluation = (LinearLayout) findViewById(R.id.ll_evaluation);
		tv_evaluation_count = (TextView) findViewById(R.id.tv_evaluation_count);
		iv_evaluation_icon = (ImageView) findViewById(R.id.iv_evaluation_icon);
		tv_evaluation_name = (TextView) findViewById(R.id.tv_evaluation_name);
		rb_evaluation_star = (RatingBar) findViewById(R.id.rb_evaluation_star);
		tv_evaluation_content = (TextView) findViewById(R.id.tv_evaluation_content);
		tv_show_evaluation_detail = (TextView) findViewById(R.id.tv_show_evaluation_detail);

		ll_buttom = (LinearLayout) findViewById(R.id.ll_buttom);
		tv_immediately = (TextView) findViewById(R.id.tv_immediately);
		tv_for_booking = (TextView) findViewById(R.id.tv_for_booking);

		ll_shop_verification = (LinearLayout) findViewById(R.id.ll_shop_verification);
		ll_shop_activity = (LinearLayout) findViewById(R.id.ll_shop_activity);
	}

	@Override
	public void initListener() {
		iv_header_back.setOnClickListener(this);
		iv_header_share.setOnClickListener(this);
		iv_header_collect.setOnClickListener(this);
		tv_immediately.setOnClickListener(this);
		tv_for_booking.setOnClickListener(this);
		iv_location.setOnClickListener(this);
		iv_header_share.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The shop id must be supplied by the launching activity under "ShopId". It becomes part
		// of the detail, collect, map, share and booking requests.
		mShopId = getIntent().getStringExtra("ShopId");
		getShopDetail();
	}

	private void getShopDetail() {

		// The loading dialog is dismissed in both callbacks, so it never outlives the request.
		MUtils.showLoadDialog(context, R.string.load_text);

		HttpParams params = new HttpParams();
		// The request carries the member id and the shop id. The member id comes from the login
		// info kept by the base activity.
		params.putParams("MemId", clientsideLoingInfo.getId());
		params.putParams("ShopId", mShopId);

		request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_DETAIL,
				params, new HttpCallBackListener() {

					@Override
					public void requestSuccess(String data) {
						MUtils.dismissProgressDialog();
						Gson gson = new Gson();
						// mShopInfo must be assigned before initShopMap and initShopUi run,
						// because both read it. Without that order every section would dereference
						// null.
						mShopInfo = gson.fromJson(data,
								ClientSideRestaurantDetailInfo.class);
						initShopMap();
						initShopUi();
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						// On failure only a toast appears. mShopInfo stays null, so the page stays
						// empty and the buttons that read it are not ready.
						MUtils.dismissProgressDialog();
						Toast.makeText(ClientSideShopDetail.this, "获取数据失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	protected void initShopMap() {
		// Adds the shop to the app-wide shop manager unless an entry with the same shop id is
		// already there. This keeps repeated visits to one shop from creating duplicate map
		// entries.
		List<Shop> list = MyApp.shopManager.getList();
		for (Shop tempShop : list) {
			if (mShopId.equals(tempShop.getShopId())) {
				return;
			}
		}
		MyApp.shopManager.addShop(mShopInfo);
	}

	protected void initShopUi() {
		// The header falls back to a fixed title when the shop name is empty, while the name field
		// below shows the raw name.
		tv_header_title
				.setText(TextUtils.isEmpty(mShopInfo.getName()) ? "店铺详情"
						: mShopInfo.getName());
		// The sections are filled in order from the parsed reply. initShopSchedules runs last, and
		// its list is needed only later when the booking calendar opens.
		initCollect();
		initTopImage();
		tv_shop_name.setText(mShopInfo.getName());
		tv_capacity
				.setText("接待能力："
						+ (TextUtils.isEmpty(mShopInfo.getCapacity()) ? ""
								: mShopInfo.getCapacity()));
		initBusinessTime();
		initCookerInfo();
		initVerification();
		initShopActivity();
		initSpecialMenus();
		initLocation();
		initInfrastructure();
		initEvaluation();
		initFooter();
		initShopSchedules();
	}

	// 初始化近期优惠
	private void initShopActivity() {
		// The section starts hidden and is shown again only if the shop has at least one activity,
		// so an empty or null list leaves it hidden.
		if (ll_shop_activity.getVisibility() != View.GONE) {
			ll_shop_activity.setVisibility(View.GONE);
		}
		try {
			List<ShopActivityBean> shopActivies = mShopInfo.getShopActivies();
			if (shopActivies != null && shopActivies.size() > 0) {
				// 有近期优惠
				if (ll_shop_activity.getVisibility() != View.VISIBLE) {
					ll_shop_activity.setVisibility(View.VISIBLE);
				}
				// One params object serves every item and every divider. Each addView receives a
				// copy made by the LinearLayout.LayoutParams copy constructor, so later margin
				// changes do not reach views already added.
				MarginLayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				int calcDis = DensityUtil.dip2px(this, 10);
				params.leftMargin = calcDis;
				params.rightMargin = calcDis;
				for (int i = 0; i < shopActivies.size(); i++) {
					// Each activity card gets a 10 dp top margin. The divider placed after it has
					// its top margin reset to 0, and no divider follows the last card: with three
					// activities the section holds card, line, card, line, card.
					params.topMargin = calcDis;
					View view = View.inflate(this,
							R.layout.item_shop_activity, null);
					final ShopActivityBean activityBean = shopActivies.get(i);
					setShopActivityData(view, activityBean);
					ll_shop_activity.addView(view,
							new LinearLayout.LayoutParams(params));
					if (i != shopActivies.size() - 1) {
						params.topMargin = 0;
						View view_line = View.inflate(this, R.layout.view_line,
								null);
						ll_shop_activity.addView(view_line,
								new LinearLayout.LayoutParams(params));
					}
					// activityBean is final and is captured separately in each pass of the loop,
					// so each card opens the detail screen for its own activity id under "aid".
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									ClientSideShopDetail.this,
									ClientSide2ActivityDetail.class);
							intent.putExtra("aid",
									activityBean.getId());
							startActivity(intent);
						}
					});
				}
			}
		} catch (Exception e) {
			// An exception while building the list stops the remaining cards, but the cards
			// already added stay visible.
			e.printStackTrace();
		}
	}

	private void setShopActivityData(View view, ShopActivityBean shopActivityBean) {
		ImageView iv_activity_icon = (ImageView) view
				.findViewById(R.id.iv_activity_icon);
		TextView tv_activity_title = (TextView) view
				.findViewById(R.id.tv_activity_title);
		TextView tv_activity_detail = (TextView) view
				.findViewById(R.id.tv_activity_detail);
		TextView tv_activity_stock_all = (TextView) view
				.findViewById(R.id.tv_activity_stock_all);
		TextView tv_activity_stock_now = (TextView) view
				.findViewById(R.id.tv_activity_stock_now);
		TextView tv_activity_stock_unit = (TextView) view
				.findViewById(R.id.tv_activity_stock_unit);
		// The icon is 30% of the screen width, with a height of 0.618 of that width. On a 1080 px
		// screen this gives 324 by 200 px.
		RelativeLayout.LayoutParams params = (LayoutParams) iv_activity_icon
				.getLayoutParams();
		params.width = (int) (mScreenWidth * 0.3f);
		params.height = (int) (params.width * 0.618f);
		iv_activity_icon.requestLayout();

		// The unit "位" is used in the price line, the total-stock text and the unit label.
		String unitStr = "位";
		try {
			// Only the first picture URL is shown. A missing or empty list throws, the exception
			// is caught, and the icon is left without an image.
			if (!TextUtils.isEmpty(shopActivityBean.getPicUrls().get(0))) {
				mLoad.displayImage(shopActivityBean.getPicUrls().get(0),
						iv_activity_icon, mOption);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_activity_title
				.setText(TextUtils.isEmpty(shopActivityBean.getName()) ? ""
						: shopActivityBean.getName());
		try {
			// 日期时间转换成字符串 MM-dd HH:mm ￥32.0元/位
			String[] dateTime = shopActivityBean.getMealDate().split("T");
			String[] dateArray = dateTime[0].split("-");
			String[] timeArray = dateTime[1].split(":");
			tv_activity_detail
					.setText(String.format("%s-%s %s:%s ￥%.1f元/%s",
							dateArray[1], dateArray[2], timeArray[0],
							timeArray[1], shopActivityBean.getPrice(), unitStr));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For a total count of 20 with 5 seats left, the three texts read "共20位/余", "5" and "位".
		tv_activity_stock_all.setText(String.format("共%d%s/余",
				shopActivityBean.getCount(), unitStr));
		tv_activity_stock_now.setText(shopActivityBean.getAvailableCount() + "");
		tv_activity_stock_unit.setText(unitStr + "");
	}

	// 初始化特殊套餐
	private void initSpecialMenus() {
		// One card is added for each business period that has special menus. The section is shown
		// as soon as the first such period is found and stays hidden if there is none.
		if (ll_show_special_menus.getVisibility() != View.GONE) {
			ll_show_special_menus.setVisibility(View.GONE);
		}
		List<ClientSideBusinessHoursInfo> businessHours = mShopInfo
				.getBusinessHours();
		if (businessHours != null && businessHours.size() > 0) {
			for (ClientSideBusinessHoursInfo hourInfo : businessHours) {
				List<ClientSideMenusInfo> specialMenusTemp = hourInfo
						.getSpecialMenus();
				if (specialMenusTemp != null && specialMenusTemp.size() > 0) {
					if (ll_show_special_menus.getVisibility() != View.VISIBLE) {
						ll_show_special_menus.setVisibility(View.VISIBLE);
					}
					View view_special = View.inflate(this,
							R.layout.item_specail_menu, null);
					TextView tv_rule_name = (TextView) view_special
							.findViewById(R.id.tv_rule_name);
					TextView tv_rule_detail = (TextView) view_special
							.findViewById(R.id.tv_rule_detail);
					ImageView iv_special_left = (ImageView) view_special
							.findViewById(R.id.iv_special_left);
					ImageView iv_special_right = (ImageView) view_special
							.findViewById(R.id.iv_special_right);
					ViewPager vp_special_menu = (ViewPager) view_special
							.findViewById(R.id.vp_special_menu);
					TextView tv_special_point = (TextView) view_special
							.findViewById(R.id.tv_special_point);
					RelativeLayout.LayoutParams paramsOfPoint = (LayoutParams) tv_special_point
							.getLayoutParams();
					// The indicator's top margin is the menu picture height minus 55 dp, which
					// places it inside the lower part of the picture area.
					paramsOfPoint.topMargin = (int) (mScreenWidth
							* HEIGHT_WIDTH_SCALE - DensityUtil.dip2px(context,
							55));
					tv_special_point.requestLayout();
					// The indicator starts at page 1 of N. SpecialMenuPagerChange keeps it current
					// after that.
					tv_special_point.setText("1/" + specialMenusTemp.size());
					tv_rule_name.setText(hourInfo.getRuleName());
					tv_rule_detail.setText(hourInfo.getExp());
					vp_special_menu.setAdapter(new SpecialMenuPagerAdapter(
							specialMenusTemp));
					vp_special_menu
							.setOnPageChangeListener(new SpecialMenuPagerChange(
									tv_special_point, specialMenusTemp.size()));
					// Each arrow receives the pager and the page count, so it can stop at either
					// end instead of wrapping around.
					iv_special_left.setOnClickListener(new FlipPageClickListener(
							vp_special_menu, specialMenusTemp.size(),
							0));
					iv_special_right
							.setOnClickListener(new FlipPageClickListener(
									vp_special_menu, specialMenusTemp.size(),
									1));
					ll_show_special_menus.addView(view_special);
				}
			}
		}
	}

	/**
	 * Keeps a special-menu card's "current/total" text in step with its pager. Only page selection
	 * matters, so the scroll callbacks are left empty.
	 */
	class SpecialMenuPagerChange implements OnPageChangeListener {
		private TextView tv_indicator;
		private int size;

		public SpecialMenuPagerChange(TextView tv_special_point, int size) {
			this.tv_indicator = tv_special_point;
			this.size = size;
		}

		@Override
		public void onPageSelected(int position) {
			// Pages are zero-based, so with three menus the first page reads 1/3 and the last
			// reads 3/3.
			tv_indicator.setText(String.format("%d/%d", position + 1, size));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Moves a special-menu pager one page per click. Nothing happens at the ends: with 3 pages on
	 * page 2, the next step gives 3, which is not below 3, so the pager stays where it is.
	 */
	class FlipPageClickListener implements OnClickListener {

		private ViewPager vp_special_menu;
		private int size;
		// 0 翻到下一页，其他值翻到上一页
		private int direction;

		public FlipPageClickListener(ViewPager vp_special_menu, int size,
				int direction) {
			this.vp_special_menu = vp_special_menu;
			this.size = size;
			this.direction = direction;
		}

		@Override
		public void onClick(View v) {
			int currentItem = vp_special_menu.getCurrentItem();
			if (direction == 0) {
				currentItem++;
				if (currentItem < size) {
					vp_special_menu.setCurrentItem(currentItem, true);
				}
			} else {
				currentItem--;
				if (currentItem >= 0) {
					vp_special_menu.setCurrentItem(currentItem, true);
				}
			}
		}

	}

	/**
	 * Pages one special menu per position from the list given to the constructor, inflating a
	 * fresh view for each page.
	 */
	class SpecialMenuPagerAdapter extends PagerAdapter {

		private List<ClientSideMenusInfo> specialMenus;

		public SpecialMenuPagerAdapter(List<ClientSideMenusInfo> specialMenusTemp) {
			this.specialMenus = specialMenusTemp;
		}

		@Override
		public int getCount() {
			return specialMenus.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so identity is
			// enough to match a view to its key. destroyItem can remove that same object.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(ClientSideShopDetail.this,
					R.layout.item_show_special_menu_content, null);
			ImageView iv_special_menu_pic = (ImageView) view
					.findViewById(R.id.iv_special_menu_pic);
			TextView tv_special_menu_name = (TextView) view
					.findViewById(R.id.tv_special_menu_name);
			TextView tv_special_menu_exp = (TextView) view
					.findViewById(R.id.tv_special_menu_exp);
			// Each menu picture is sized to screen width by 0.618 of it, which is the same
			// proportion as the top pager.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_special_menu_pic
					.getLayoutParams();
			params.width = mScreenWidth;
			params.height = (int) (mScreenWidth * HEIGHT_WIDTH_SCALE);
			iv_special_menu_pic.requestLayout();

			ClientSideMenusInfo clientSideMenusInfo = specialMenus
					.get(position);
			if (!TextUtils.isEmpty(clientSideMenusInfo.getImgUrlb())) {
				mLoad.displayImage(clientSideMenusInfo.getImgUrlb(),
						iv_special_menu_pic, mOption);
			}
			// exp2 is run through Html.fromHtml, so any markup in it is rendered; an empty value
			// becomes an empty string.
			tv_special_menu_exp.setText(Html.fromHtml(TextUtils
					.isEmpty(clientSideMenusInfo.getExp2()) ? ""
					: clientSideMenusInfo.getExp2()));
			tv_special_menu_name.setText(TextUtils.isEmpty(clientSideMenusInfo
					.getName()) ? "" : clientSideMenusInfo.getName());

			container.addView(view);
			return view;
		}

	}

	// 认证信息
	private void initVerification() {
		// The section is hidden first and shown only when at least one verification is enabled.
		// Disabled entries add no row.
		if (ll_shop_verification.getVisibility() != View.GONE) {
			ll_shop_verification.setVisibility(View.GONE);
		}
		List<ShopVerification> verifications = mShopInfo
				.getShopVerifications();
		if (verifications != null && verifications.size() > 0) {
			MarginLayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margins are set once and the same params object is used for every row; it is
			// never changed after that, so sharing it is fine.
			params.leftMargin = DensityUtil.dip2px(this, 10);
			params.rightMargin = params.leftMargin;
			for (ShopVerification verify : verifications) {
				if (verify.isEnabled()) {
					if (ll_shop_verification.getVisibility() != View.VISIBLE) {
						ll_shop_verification.setVisibility(View.VISIBLE);
					}
					View view = View.inflate(this,
							R.layout.item_shop_verification, null);
					TextView tv_name = (TextView) view
							.findViewById(R.id.tv_verification_name);
					ImageView iv_icon = (ImageView) view
							.findViewById(R.id.iv_verification_icon);
					tv_name.setText(verify.getName());
					if (!TextUtils.isEmpty(verify.getIconUrl())) {
						mLoad.displayImage(verify.getIconUrl(), iv_icon,
								mOption);
					}
					ll_shop_verification.addView(view, params);
				}
			}
		}
	}

	// 解析店铺日程中的日期
	private void initShopSchedules() {
		// A new list is assigned before parsing starts, so after this call the calendar always
		// gets a non-null list. A missing schedule list throws, the exception is caught, and the
		// list stays empty.
		mShopSchedule = new ArrayList<DateBean>();
		try {
			List<ScheduleDateBean> schedules = mShopInfo.getSchedules();
			for (ScheduleDateBean bean : schedules) {

				// 日期部分以 / 或 - 分隔
				String[] date = bean.getScheduleDate().split(" ")[0].split("/");

				if (date.length != 3) {
					date = bean.getScheduleDate().split(" ")[0].split("-");
				}

				// A date part that is not numeric, or that has fewer than three pieces, throws.
				// Parsing then stops, and the days already added remain.
				mShopSchedule.add(new DateBean(Integer.parseInt(date[0]),
						Integer.parseInt(date[1]), Integer.parseInt(date[2])));

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化收藏
	private void initCollect() {
		// The icon only mirrors isIsCollectedBy. updateCollection flips that flag and calls this
		// method again to refresh the icon.
		if (mShopInfo.isIsCollectedBy()) {
			iv_header_collect.setImageResource(R.drawable.collect_02);
		} else {
			iv_header_collect.setImageResource(R.drawable.collect_1);
		}
	}

	// 初始化地址信息
	private void initLocation() {
		// setLayoutParams is used here rather than editing the params alone, so the new size of
		// screen width by 0.618 takes effect through a fresh layout pass.
		RelativeLayout.LayoutParams rl_params = (LayoutParams) iv_location
				.getLayoutParams();
		rl_params.width = mScreenWidth;
		rl_params.height = (int) (mScreenWidth * HEIGHT_WIDTH_SCALE);
		iv_location.setLayoutParams(rl_params);
		if (!TextUtils.isEmpty(mShopInfo.getLocationImgUrl())) {
			mLoad.displayImage(mShopInfo.getLocationImgUrl(), iv_location,
					mOption);
		}
		if (!TextUtils.isEmpty(mShopInfo.getAddress())) {
			tv_location.setText(mShopInfo.getAddress());
		} else {
			// INVISIBLE keeps the address row's space in the layout, so the map image does not
			// shift when there is no address.
			tv_location.setVisibility(View.INVISIBLE);
		}
	}

	// 初始化大厨信息
	private void initCookerInfo() {
		// The cook's avatar uses the rounded options. A built-in user icon is shown when there is
		// no picture URL.
		if (!TextUtils.isEmpty(mShopInfo.getPicImg())) {
			mLoad.displayImage(mShopInfo.getPicImg(), iv_cooker_icon,
					mOptionIcon);
		} else {
			iv_cooker_icon.setImageResource(R.drawable.user_icon);
		}
		tv_cooker_name.setText(mShopInfo.getShopOwnerNickName());
		tv_cooker_second_title
				.setText(TextUtils.isEmpty(mShopInfo.getShopOwnerCity()) ? ""
						: mShopInfo.getShopOwnerCity());
		if (!TextUtils.isEmpty(mShopInfo.getStory())) {
			tv_cooker_detail.setText(mShopInfo.getStory());
		} else {
			tv_cooker_detail.setText("");
		}
	}

	// 初始化营业时间
	private void initBusinessTime() {
		// The old columns are cleared before new ones are built, so calling this again does not
		// duplicate the periods.
		ll_business_time.removeAllViews();
		ll_business_time.setMinimumWidth(mScreenWidth);
		List<ClientSideBusinessHoursInfo> businessHours = mShopInfo
				.getBusinessHours();
		if (businessHours != null && businessHours.size() > 0) {
			for (int i = 0; i < businessHours.size(); i++) {
				// Each period becomes a column of width 0 with weight 1, so the columns share the
				// row equally; two periods each take half.
				LinearLayout ll_parent = new LinearLayout(this);
				LinearLayout.LayoutParams params_ll = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT);
				params_ll.weight = 1;
				params_ll.leftMargin = 8;
				params_ll.rightMargin = 8;
				ll_parent.setOrientation(LinearLayout.VERTICAL);
				TextView tv_time = new TextView(this);
				LinearLayout.LayoutParams params_tv = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params_tv.gravity = Gravity.CENTER_HORIZONTAL;
				// The padding and the 8 px side margins are raw pixels, not dp, so they look
				// smaller on dense screens.
				tv_time.setPadding(25, 10, 25, 10);
				tv_time.setTextColor(Color.parseColor("#666666"));
				ll_parent.addView(tv_time, params_tv);
				// Begin and end times are minutes from midnight. A non-numeric value leaves the
				// period's text empty.
				try {
					int beginTime = Integer.parseInt(businessHours.get(i)
							.getBeginTime());
					int endTime = Integer.parseInt(businessHours.get(i).getEndTime());
					tv_time.setText(FormatUtil.minToTime(beginTime) + " ~ "
							+ FormatUtil.minToTime(endTime));
				} catch (Exception e) {
					e.printStackTrace();
				}
				ll_business_time.addView(ll_parent, params_ll);
			}
		}
	}

	// 初始化顶部viewpager
	private void initTopImage() {
		// The indicator is set to "1/N" only when there are pictures. The listener captures the
		// count, so each selected page shows its own one-based position.
		final List<String> imagelist = mShopInfo.getImageEnvironment();
		final int imageEnvironmentCount = imagelist.size();
		if (imageEnvironmentCount > 0) {
			tv_env_point.setText("1/" + imageEnvironmentCount);
		}
		vp_top_image.setAdapter(new TopEnvPagerAdapter(imagelist));
		vp_top_image.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tv_env_point.setText((position + 1) + "/"
						+ imageEnvironmentCount);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * Builds the top picture pages from imagelist, which is inherited from ShowOneImageAdapter
	 * because it is not declared here.
	 */
	class TopEnvPagerAdapter extends ShowOneImageAdapter {

		public TopEnvPagerAdapter(List<String> imagelist) {
			super(imagelist);
		}

		@Override
		public Object initCustomerItem(ViewGroup container, final int position) {
			// Each page is a new ImageView sized to screen width by 0.618 of it and stretched with
			// FIT_XY, so every picture fills the strip whatever its own proportions.
			ImageView iv_env = new ImageView(ClientSideShopDetail.this);
			ViewPager.LayoutParams params = new ViewPager.LayoutParams();
			params.width = mScreenWidth;
			params.height = (int) (mScreenWidth * HEIGHT_WIDTH_SCALE);
			iv_env.setLayoutParams(params);
			iv_env.setScaleType(ScaleType.FIT_XY);
			String imageUrl = imagelist.get(position);
			mLoad.displayImage(imageUrl, iv_env, mOption);
			// position is final, so each page opens the full-screen viewer at its own picture.
			iv_env.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showFullImage(position);
				}
			});
			container.addView(iv_env);
			return iv_env;
		}

		/**
		 * Opens a full-window dialog holding a second pager over the same list, with one dot per
		 * picture. The dot of the tapped picture gets the gray drawable and every other dot the
		 * red one.
		 */
		private void showFullImage(final int position) {
			MyDialogUtils.showFullWindowDialog(ClientSideShopDetail.this,
					R.layout.viewpager_with_dots,
					new FullWindowDialogListener() {

						@Override
						public void dialogListener(final Dialog dialog,
								View dialogView) {
							ViewPager vp_full_image = (ViewPager) dialogView
									.findViewById(R.id.vp_image);
							final LinearLayout ll_dots = (LinearLayout) dialogView
									.findViewById(R.id.ll_image_dot);
							vp_full_image
									.setAdapter(new FullWindonImagePagerAdapter(
											ClientSideShopDetail.this, dialog,
											imagelist));
							// The pager is moved to the tapped picture before the dots are built,
							// and the initial dot colours use the same position.
							vp_full_image.setCurrentItem(position);
							ll_dots.removeAllViews();
							for (int i = 0; i < imagelist.size(); i++) {
								ImageView iv_dot = new ImageView(
										ClientSideShopDetail.this);
								LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								// The first dot gets a 1 px left margin and the rest 15 px, so the
								// gaps appear only between dots.
								llParams.leftMargin = i == 0 ? 1 : 15;
								iv_dot.setLayoutParams(llParams);
								if (position == i) {
									iv_dot
											.setImageResource(R.drawable.circle_guide_gray);
								} else {
									iv_dot
											.setImageResource(R.drawable.circle_guide_red);
								}
								ll_dots.addView(iv_dot);
							}

							vp_full_image
									.setOnPageChangeListener(new OnPageChangeListener() {
										@Override
										public void onPageSelected(int position) {
											// On each page change every dot is redrawn, which
											// resets the old page's dot without having to track
											// which one it was.
											int count = ll_dots
													.getChildCount();
											for (int i = 0; i < count; i++) {
												ImageView iv_child = (ImageView) ll_dots
														.getChildAt(i);
												if (position == i) {
													iv_child
															.setImageResource(R.drawable.circle_guide_gray);
												} else {
													iv_child
															.setImageResource(R.drawable.circle_guide_red);
												}
											}
										}

										@Override
										public void onPageScrolled(
												int position, float positionOffset,
												int positionOffsetPixels) {
										}

										@Override
										public void onPageScrollStateChanged(
												int state) {
										}
									});
						}
					});
		}
	}

	// 初始化设施信息table
	private void initInfrastructure() {
		// Only enabled facilities are kept, and they are laid out two per row with a thin line
		// added under each new row. Nothing is cleared or built when the original list is null or
		// empty.
		List<InfrastructureInfo> shopInfrastructuresOriginal = mShopInfo
				.getShopInfrastructures();
		if (shopInfrastructuresOriginal != null
				&& shopInfrastructuresOriginal.size() > 0) {
			List<InfrastructureInfo> shopInfrastructures = new ArrayList<InfrastructureInfo>();
			for (InfrastructureInfo tempInfo : shopInfrastructuresOriginal) {
				if (tempInfo.isEnabled()) {
					shopInfrastructures.add(tempInfo);
				}
			}
			int structureCount = (shopInfrastructures == null) ? 0
					: shopInfrastructures.size();

			ll_infrastructure.removeAllViews();
			LinearLayout ll_middle = null;
			for (int i = 0; i < structureCount; i++) {
				// A new row starts at every even index. With five facilities the rows hold 2, 2
				// and 1 items, and the lone last item, weighted 1, spans the whole row.
				if (i % 2 == 0) {
					ll_middle = new LinearLayout(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					ll_infrastructure.addView(ll_middle, params);
					View view_linew = new View(this);
					view_linew.setBackgroundColor(Color.parseColor("#aaaaaa"));
					LinearLayout.LayoutParams params_line = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 1);
					params_line.leftMargin = DensityUtil.dip2px(this, 10);
					params_line.rightMargin = DensityUtil.dip2px(this, 10);
					ll_infrastructure.addView(view_linew, params_line);
				}
				// Each cell has width 0 and weight 1, so the two cells of a row split its width
				// equally.
				LinearLayout ll_stuff = (LinearLayout) View.inflate(this,
						R.layout.item_image_text_horizontal, null);
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT);
				itemParams.width = 0;
				itemParams.weight = 1;
				ll_middle.addView(ll_stuff, itemParams);
				ImageView iv_icon = (ImageView) ll_stuff
						.findViewById(R.id.iv_icon);
				TextView tv_name = (TextView) ll_stuff
						.findViewById(R.id.tv_name);
				InfrastructureInfo infrastructureInfo = shopInfrastructures
						.get(i);
				if (infrastructureInfo.isEnabled()) {
					mLoad.displayImage(infrastructureInfo.getIconUrl(),
							iv_icon, mOption);
					tv_name.setTextColor(Color.parseColor("#333333"));
				} else {
					// 未启用的设施显示默认图片
					iv_icon.setImageResource(R.drawable.no_infrastructure);
					tv_name.setTextColor(Color.parseColor("#999999"));
				}
				tv_name.setText(infrastructureInfo.getName());
			}
		}
	}

	// 初始化评论
	private void initEvaluation() {
		// With no reviews the whole section is hidden. Otherwise the header shows the total count
		// from the shop info, not the size of the list.
		ArrayList<ClientSideEvaluationListInfo> evaluations = mShopInfo
				.getEvaluations();
		if (evaluations == null || evaluations.size() == 0) {
			ll_evaluation.setVisibility(View.GONE);
		} else {
			// 目前只显示第一条评论
			ClientSideEvaluationListInfo evaluationInfo = evaluations.get(0);
			tv_evaluation_count.setText(String.format("%s条食客评论", mShopInfo
					.getEvaluationCount()));
			if (!TextUtils.isEmpty(evaluationInfo.getMemImg())) {
				mLoad.displayImage(evaluationInfo.getMemImg(),
						iv_evaluation_icon, mOptionIcon);
			}
			tv_evaluation_name.setText(TextUtils.isEmpty(evaluationInfo
					.getMemName()) ? "" : evaluationInfo.getMemName());
			try {
				// A score that is missing or not numeric falls back to five stars.
				rb_evaluation_star
						.setRating(Float.parseFloat(evaluationInfo.getScore()));
			} catch (Exception e1) {
				rb_evaluation_star.setRating(5.0f);
			}
			tv_evaluation_content
					.setText(TextUtils.isEmpty(evaluationInfo.getScoreRemark()) ? ""
							: evaluationInfo.getScoreRemark());
			// The full review screen receives the shop id and the owner's nickname in a Bundle.
			tv_show_evaluation_detail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ClientSideShopDetail.this,
							ClientSideRestaurantComment.class);
					Bundle bundle = new Bundle();
					bundle.putString("ShopId", mShopId);
					bundle.putString("MerchantName",
							mShopInfo.getShopOwnerNickName());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
	}

	// 初始化底部按钮
	private void initFooter() {
		// Decides whether eating right away is possible now, then resizes the eat-now button and
		// recolours the booking button to match.
		List<ClientSideBusinessHoursInfo> businessHours = mShopInfo
				.getBusinessHours();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// The current time is turned into minutes since midnight, the same unit as the period
		// times. At 18:30 it is 18 * 60 + 30 = 1110.
		int elapseMinute = hour * 60 + minute;

		boolean hasImmediately = false;
		if (businessHours != null && businessHours.size() > 0) {
			for (ClientSideBusinessHoursInfo hoursInfo : businessHours) {
				List<ClientSideMenusInfo> normalMenus = hoursInfo
						.getImmediatelyNormalMenus();
				List<ClientSideMenusInfo> packageMenus = hoursInfo
						.getImmediatelyPackageMenus();
				// A period with a non-numeric end time is skipped.
				int endTime;
				try {
					endTime = Integer.parseInt(hoursInfo.getEndTime());
				} catch (Exception e) {
					continue;
				}
				// A period counts only if it has not ended yet and offers at least one eat-now
				// menu, normal or package. The first match is enough, so the loop stops there.
				if (elapseMinute < endTime
						&& ((normalMenus != null && normalMenus.size() > 0) || (packageMenus != null && packageMenus
								.size() > 0))) {
					hasImmediately = true;
					break;
				}
			}
		}

		ll_buttom.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_immediately
				.getLayoutParams();
		// Weight 1 gives the eat-now button a share of the bottom bar. Weight 0 gives it none of
		// the spare space, and the booking button's colour changes with it.
		if (hasImmediately) {
			params.weight = 1;
			tv_for_booking.setBackgroundColor(Color.parseColor("#18436c"));
		} else {
			params.weight = 0;
			tv_for_booking.setBackgroundColor(Color.parseColor("#4DAAD6"));
		}
		tv_immediately.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		// All header, footer and location clicks are sent here by the listeners registered in
		// initListener.
		switch (v.getId()) {
		case R.id.iv_header_back:
			finish();
			break;
		case R.id.tv_for_booking:
			chooseCalendar();
			break;
		case R.id.tv_immediately:
			chooseTime();
			break;
		case R.id.iv_location:
			// The map opens only when the shop manager knows a nearest shop. Before it starts, the
			// manager is switched to map source 1 and to one-shop mode for this shop.
			if(MyApp.shopManager.get_nearest_shop() == null){
				Toast.makeText(this, "暂无位置信息", Toast.LENGTH_SHORT).show();
				break;
			}
			MyApp.shopManager.setActiveMapSource(1);
			MyApp.shopManager.setOneShopModeShopId(mShopId);
			Intent intent = new Intent(this, ClientSideMapActivity.class);
			intent.putExtra("ShopId", this.mShopId);
			startActivity(intent);
			break;
		case R.id.iv_header_share:
			showShare();
			break;
		case R.id.iv_header_collect:
			updateCollection();
			break;
		}
	}

	private void chooseTime() {
		// Builds the eat-now slot list and shows it on a wheel. Confirming a slot opens the
		// eat-now screen with that minute of the day.
		MyDialogUtils.showBottomDialog(this, R.layout.dialog_show_time, 1f,
				-1f, true, new bottomDialogListener() {

					// Wheel index chosen by the user. It starts at -1, and index 0 is the blank
					// first row, so only a value above 0 counts as a choice.
					private int currentPos = -1;

					@Override
					public void dialogListener(final Dialog dialog,
							View dialogView) {
						final ArrayList<String> timeStr = new ArrayList<String>();
						final ArrayList<Integer> timeInt = new ArrayList<Integer>();
						try {
							// Current time in minutes, compared with each period's minute bounds.
							int eclipseminute = DateUtil.getCurrentMinute();
							for (ClientSideBusinessHoursInfo tempInfo : mShopInfo
									.getBusinessHours()) {
								boolean isFirst = true;
								List<ClientSideMenusInfo> immediatelyNormalMenus = tempInfo
										.getImmediatelyNormalMenus();
								List<ClientSideMenusInfo> immediatelyPackageMenus = tempInfo
										.getImmediatelyPackageMenus();
								int endTime = Integer.parseInt(tempInfo
										.getEndTime());
								int beginTime = Integer.parseInt(tempInfo
										.getBeginTime());
								// Periods that have already ended are skipped. A period ending
								// exactly now passes this check but yields no slots, because the
								// slot loop needs t < endTime.
								if (eclipseminute > endTime) {
									continue;
								}
								// A period without eat-now menus is skipped. A null list or a time
								// that is not numeric throws, which ends the slot building and
								// keeps the slots gathered so far.
								if (immediatelyNormalMenus.size() <= 0
										&& immediatelyPackageMenus.size() <= 0) {
									continue;
								}
								// Slots start at the later of the period start and now, rounded up
								// to a quarter hour. At 667 minutes, which is 11:07, in a period
								// from 600 to 840, the start becomes (44 + 1) * 15 = 675. The
								// slots then run 675, 690 and so on up to 825.
								int newBeginTime = beginTime >= eclipseminute ? beginTime
										: eclipseminute;
								if (newBeginTime % 15 != 0) {
									newBeginTime = (newBeginTime / 15 + 1) * 15;
								}
								// Builds padding as long as the period label: each character
								// strictly between the two code points becomes the wide space
								// U+3000 and every other character a plain space. Later slots in
								// the period then line up under the labelled first one.
								StringBuilder sb = new StringBuilder();
								String nameTips = tempInfo.getRuleName()+" ";
								for(int i = 0 ;  i<nameTips.length();i++){
									if((char)0x4E00<nameTips.charAt(i) && nameTips.charAt(i)< (char)0x9FA5){
										sb.append("\u3000");
									}else{
										sb.append(" ");
									}
								}
								String nameTipsSpace = sb.toString();
								// Only a period's first slot carries its rule name; the rest carry
								// the same-width padding, so the wheel reads as one labelled group
								// per period.
								for (int t = newBeginTime; t < endTime; t += 15) {
									String name;
									if (isFirst) {
										isFirst = false;
										name = nameTips;
									} else {
										name = nameTipsSpace;
									}
									timeStr.add(name + FormatUtil.minToTime(t));
									timeInt.add(t);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A blank entry with minute 0 is put in front of both lists, keeping them
						// index-aligned, so the wheel opens on an empty row and position 0 means
						// nothing was chosen.
						timeStr.add(0, "");
						timeInt.add(0, 0);

						// The back key closes only this dialog and is consumed, so it does not
						// also finish the activity.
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
									dialog.dismiss();
									// currentPos indexes timeInt directly; the leading blank keeps
									// it aligned with the text shown on the wheel.
									gotoImmediately2(timeInt.get(currentPos));
								} else {
									Toast.makeText(ClientSideShopDetail.this,
											"请选择时间", Toast.LENGTH_SHORT).show();
								}
							}
						});

						LoopView loopview_time = (LoopView) dialogView
								.findViewById(R.id.loopview_time);
						// The wheel does not wrap. Its listener only records the index, and
						// nothing is acted on until confirm is pressed.
						loopview_time.setNotLoop();
						loopview_time.setListener(new LoopListener() {
							@Override
							public void onItemSelect(int item) {
								Log.e("LLL", "pos" + item);
								currentPos = item;
							}
						});
						loopview_time.setArrayList(timeStr);
						loopview_time.setPosition(0);
						loopview_time.setTextSize(18);

					}
				});
	}

	/**
	 * MealTime is the minute of the day of the chosen slot, passed as an Integer extra.
	 */
	private void gotoImmediately2(Integer integer) {
		Intent intent = new Intent(ClientSideShopDetail.this,
				ClientSideImmediately2.class);
		intent.putExtra("ShopId", mShopId);
		intent.putExtra("MealTime", integer);
		startActivity(intent);
	}

	/**
	 * Builds slot texts and minutes like chooseTime, but the start is not rounded to a quarter
	 * hour and the first slot of each period gets a fixed prefix instead of the rule name. The
	 * lists stay local to this method.
	 */
	private void chooseTime2() {
		try {
			final ArrayList<String> timeStr = new ArrayList<String>();
			final ArrayList<Integer> timeInt = new ArrayList<Integer>();
			int eclipseminute = DateUtil.getCurrentMinute();
			for (ClientSideBusinessHoursInfo tempInfo : mShopInfo
					.getBusinessHours()) {
				boolean isFirst = true;
				List<ClientSideMenusInfo> immediatelyNormalMenus = tempInfo
						.getImmediatelyNormalMenus();
				List<ClientSideMenusInfo> immediatelyPackageMenus = tempInfo
						.getImmediatelyPackageMenus();
				int endTime = Integer.parseInt(tempInfo.getEndTime());
				int beginTime = Integer.parseInt(tempInfo.getBeginTime());
				if (eclipseminute > endTime) {
					continue;
				}
				if (immediatelyNormalMenus.size() <= 0
						&& immediatelyPackageMenus.size() <= 0) {
					continue;
				}
				int newBeginTime = beginTime >= eclipseminute ? beginTime
						: eclipseminute;
				for (int t = newBeginTime; t < endTime; t += 15) {
					if (isFirst) {
						isFirst = false;
						timeStr.add("第一 " + FormatUtil.minToTime(t));
						timeInt.add(t);
					} else {
						timeStr.add(FormatUtil.minToTime(t));
						timeInt.add(t);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateCollection() {
		// Collecting needs a logged-in member. Otherwise a toast is shown and no request is sent.
		if (!UserLoginInfoShared.hasLogin(this)) {
			Toast.makeText(this, "还未登录", Toast.LENGTH_SHORT).show();
			return;
		}
		String apiName;
		// The current state picks the request: a shop that is already collected is uncollected,
		// and the other way round.
		if (mShopInfo.isIsCollectedBy()) {
			apiName = Constants.API_NAME_GET_RESTAURANT_DETAIL_UNCOLLECT;
		} else {
			apiName = Constants.API_NAME_GET_RESTAURANT_DETAIL_COLLECT;
		}
		HttpParams params = new HttpParams();
		params.putParams("MemberId", clientsideLoingInfo.getId());
		params.putParams("ShopId", mShopId);

		request.doQuestByPostMethod(apiName, params, new HttpCallBackListener() {

			@Override
			public void requestSuccess(String data) {
				LogUtil.e("test_i", "--  data --- " + "收藏 " + data);
				// The local flag is flipped only after the server answers, and initCollect then
				// redraws the icon from it. The toast reports the new state.
				mShopInfo.setIsCollectedBy(!mShopInfo.isIsCollectedBy());
				initCollect();
				if (mShopInfo.isIsCollectedBy()) {
					Toast.makeText(ClientSideShopDetail.this, "收藏成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ClientSideShopDetail.this, "已取消收藏", Toast.LENGTH_SHORT)
							.show();
				}

			}

			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				LogUtil.e("test_i", "--  errorNo --- " + "收藏 " + errorMsg);
				// A failure callback with error number "200" is handled exactly like success: the
				// flag is flipped, the icon redrawn and the toast shown. Any other error leaves
				// the state unchanged without telling the user.
				if ("200".equals(errorNo)) {
					mShopInfo.setIsCollectedBy(!mShopInfo.isIsCollectedBy());
					initCollect();
					if (mShopInfo.isIsCollectedBy()) {
						Toast.makeText(ClientSideShopDetail.this, "收藏成功", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(ClientSideShopDetail.this, "已取消收藏", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
	}

	private void showShare() {
		// The share SDK is initialised before each share. The shared link is the shop share
		// address followed by this shop id.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 标题
		oks.setTitle("参餐");
		// 标题链接
		oks.setTitleUrl("http://sharesdk.cn");
		// 分享文本
		oks.setText("私厨名店推荐，祝你好胃口！");
		// 图片的本地路径，不存在时从assets复制
		String fileName = "cancnnlogo.png";
		// The share image must exist as a local file. checkFile copies it from the app's assets
		// into internal storage the first time it is needed.
		String path = getFilesDir().getAbsolutePath() + "/" + fileName;
		checkFile(fileName, path);
		oks.setImagePath(path);
		// 分享链接
		oks.setUrl(Constants.API_WECHAT_SHOP_SHARE + mShopId);
		// 评论
		oks.setComment("我是测试评论文本");
		// 网站名称
		oks.setSite(getString(R.string.app_name));
		// 网站地址
		oks.setSiteUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Copies the named asset to path only when no file exists there yet, so later shares reuse the
	 * copy.
	 */
	private void checkFile(String fileName, String path) {
		File imageFile = new File(path);
		if (!imageFile.exists()) {
			InputStream in = null;
			FileOutputStream out = null;
			try {
				in = this.getClass().getResourceAsStream(
						"/assets/" + fileName);
				out = new FileOutputStream(path);
				byte[] buf = new byte[1024];
				int len = -1;
				// Copies in 1024-byte chunks until read returns -1 at the end of the stream,
				// writing only the len bytes actually read each time.
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Both streams are closed in finally, each in its own try, so a failure closing
				// one does not stop the other from closing.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// 选择预定日期
	private void chooseCalendar() {
		// Shows the current and the next month as two calendars. Tapping an open day opens the
		// time dialog for that day, and the chosen slot leads straight to the booking screen.
		MyDialogUtils.showBottomDialog(this, R.layout.dialog_show_calendar,
				0.98f, 0.8f, new bottomDialogListener() {

					@Override
					public void dialogListener(final Dialog dialog,
							View dialogView) {

						TextView tv_cancel = (TextView) dialogView
								.findViewById(R.id.tv_cancel);
						TextView tv_ok = (TextView) dialogView
								.findViewById(R.id.tv_ok);
						tv_cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						tv_ok.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// OK only closes the dialog once a time has been chosen; otherwise
								// it asks the user to pick one.
								if (chooseTimeMinute == -999) {
									Toast.makeText(ClientSideShopDetail.this,
											"请选择时间", Toast.LENGTH_SHORT).show();
								} else {
									dialog.dismiss();
								}
							}
						});
						final TextView tv_confirm_time = (TextView) dialogView
								.findViewById(R.id.tv_confirm_time);
						// The dashes mark that no time is picked yet. shopChooseTimeDialog
						// replaces them with the chosen date and time, and its cancel button puts
						// them back.
						tv_confirm_time.setText("--------");
						TextView tv_calendar_current_month = (TextView) dialogView
								.findViewById(R.id.tv_calendar_current_month);
						TextView tv_calendar_next_month = (TextView) dialogView
								.findViewById(R.id.tv_calendar_next_month);

						Calendar calendarTemp = Calendar.getInstance();
						calendarTemp.setTime(new Date());
						int currentYear = calendarTemp.get(Calendar.YEAR);
						// Calendar.MONTH is zero-based, so 1 is added. Months below 10 get a
						// leading zero, so March is shown as 03.
						int currentMonth = calendarTemp.get(Calendar.MONTH) + 1;
						tv_calendar_current_month.setText(currentYear
								+ "-"
								+ (currentMonth < 10 ? "0" + currentMonth
										: currentMonth));

						// Adding one month rolls the year over, so December is followed by January
						// of the next year.
						calendarTemp.add(Calendar.MONTH, 1);
						int NextYear = calendarTemp.get(Calendar.YEAR);
						int NextMonth = calendarTemp.get(Calendar.MONTH) + 1;
						tv_calendar_next_month.setText(NextYear
								+ "-"
								+ (NextMonth < 10 ? "0" + NextMonth : NextMonth));

						final MyCalendarUpgrade my_calendar = (MyCalendarUpgrade) dialogView
								.findViewById(R.id.mc_calendar_current);
						final MyCalendarUpgrade my_calendar_next = (MyCalendarUpgrade) dialogView
								.findViewById(R.id.mc_calendar_next);

						// Days required in advance come from the shop info, with 1 used when the
						// value is missing or not numeric. Both calendars get the same value and
						// the same schedule list.
						int inAdvace = 1;
						try {
							inAdvace = Integer.parseInt(mShopInfo
									.getInAdvance());
						} catch (Exception e) {
						}
						my_calendar.setDate(new Date(), inAdvace, "不可订", "可预订",
								mShopSchedule);
						my_calendar
								.setMyClickListener(new MyClickListener() {

									@Override
									public void myCalendarClick(
											String clickShowString,
											int clickYear, int clickMonth,
											int clickDay) {
										// Choosing a day in one month clears any selection in the
										// other, so only one day is selected at a time. The date
										// goes out as year-MM-dd with zero padding.
										my_calendar_next.clearSelectState();
										shopChooseTimeDialog(
												dialog,
												tv_confirm_time,
												String.format("%d-%02d-%02d",
														clickYear, clickMonth,
														clickDay), clickYear,
												clickMonth, clickDay);
									}
								});
						my_calendar_next.setDate(MyCalendarUpgrade.getDate(2,
								1), inAdvace, "不可订", "可预订", mShopSchedule);
						my_calendar_next
								.setMyClickListener(new MyClickListener() {

									@Override
									public void myCalendarClick(
											String clickShowString,
											int clickYear, int clickMonth,
											int clickDay) {
										my_calendar.clearSelectState();
										shopChooseTimeDialog(dialog,
												tv_confirm_time, String.format(
														"%d-%02d-%02d",
														clickYear, clickMonth,
														clickDay), clickYear,
												clickMonth, clickDay);
									}
								});
					}

				});
	}

	// 食客选定日期后，弹出的选择时间对话框
	private void shopChooseTimeDialog(final Dialog calendarDialog,
			final TextView tv_confirm_time, final String whatDate,
			final int clickYear, final int clickMonth, final int clickDay) {
		// Lists every 15-minute slot of every business period for the chosen day on a wheel.
		// Confirming stores the minute, closes both dialogs and opens booking.
		MyDialogUtils.showBottomDialog(this, R.layout.dialog_show_time, 1f,
				-1f, true, new bottomDialogListener() {

					// Selected wheel index; index 0 is the blank row, so it is not a valid choice.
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
						tv_what_date.setText(whatDate);

						TextView tv_confirm = (TextView) dialogView
								.findViewById(R.id.tv_confirm);
						TextView tv_cancel = (TextView) dialogView
								.findViewById(R.id.tv_cancel);

						tv_cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Cancelling clears the shown time and resets chooseTimeMinute to
								// -999, so the calendar's OK button again refuses to close.
								dialog.dismiss();
								tv_confirm_time.setText("--------");
								chooseTimeMinute = -999;
							}
						});

						final ArrayList<String> arrayTimeString = new ArrayList<String>();
						final ArrayList<Integer> arrayTimeMinute = new ArrayList<Integer>();

						try {
						for (ClientSideBusinessHoursInfo tempBusinessInfo : mShopInfo
								.getBusinessHours()) {
							int beginTime = Integer.parseInt(tempBusinessInfo
									.getBeginTime());
							int endTime = Integer.parseInt(tempBusinessInfo
									.getEndTime());
							String nameTips = tempBusinessInfo.getRuleName()+" ";
							StringBuilder sb = new StringBuilder();
							for(int i = 0 ;  i<nameTips.length();i++){
								if((char)0x4E00<nameTips.charAt(i) && nameTips.charAt(i)< (char)0x9FA5){
									sb.append("\u3000");
								}else{
									sb.append(" ");
								}
							}
							String spaceTips = sb.toString();
							// Unlike the eat-now list, slots here include the end time and ignore
							// the current clock. A period from 600 to 660 gives five slots: 600,
							// 615, 630, 645 and 660. A time that is not numeric stops the loop,
							// keeping the slots already added.
							for (int timeItem = beginTime; timeItem <= endTime; timeItem += 15) {
								if (timeItem == beginTime) {
									arrayTimeString.add(nameTips
											+ FormatUtil.minToTime(timeItem));
								} else {
									arrayTimeString.add(spaceTips
											+ FormatUtil.minToTime(timeItem));
								}
								arrayTimeMinute.add(timeItem);
							}
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
						arrayTimeString.add(0, "");
						arrayTimeMinute.add(0, 0);

						tv_confirm.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The index must point past the blank first entry and stay inside
								// the list before it is used.
								if (currentSelectPos <= 0
										|| currentSelectPos >= arrayTimeMinute
												.size()) {
									Toast.makeText(ClientSideShopDetail.this,
											"请选择时间", Toast.LENGTH_SHORT).show();
									return;
								}
								// The confirm line is updated, then the time dialog and the
								// calendar dialog are closed, and chooseTimeMinute is recorded
								// before the booking screen starts.
								tv_confirm_time.setText(whatDate
										+ " "
										+ FormatUtil
												.minToTime(arrayTimeMinute
														.get(currentSelectPos)));
								dialog.dismiss();
								if (calendarDialog.isShowing()) {
									calendarDialog.dismiss();
								}
								chooseTimeMinute = arrayTimeMinute
										.get(currentSelectPos);
								gotoBooking2(
										whatDate,
										arrayTimeMinute.get(currentSelectPos));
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
						loopview_time.setArrayList(arrayTimeString);
						loopview_time.setPosition(0);
						loopview_time.setTextSize(18);

					}

				});
	}

	// 前往预订界面
	protected void gotoBooking2(String whatDate, int currentSelectPos) {
		// MealDate is the year-MM-dd string of the chosen day, and MealTime carries the minute of
		// the day of the chosen slot, whatever the parameter is called.
		Intent intent = new Intent(ClientSideShopDetail.this,
				ClientSideBooking2.class);
		intent.putExtra("ShopId", mShopId);
		intent.putExtra("MealDate", whatDate);
		intent.putExtra("MealTime", currentSelectPos);
		startActivity(intent);
	}
}
