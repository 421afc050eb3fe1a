/*
 * Runs the same-day ordering screen for one shop. It loads the shop detail for the ShopId intent
 * extra and keeps only the service periods that offer immediate menus. Each kept period gets one
 * ClientSideMenuContent fragment behind a radio-button indicator, with a shared drink list above
 * and a cart bar below. Add and reduce taps on drink rows build cart entries for
 * updateShoppingCart, which keeps shoppingCartMap keyed by menu id; the cart panel edits those
 * entries in place and pushes each change back to the drink list or the visible fragment.
 * Switching period resets the drinks, the cart and the chosen time. Ordering needs a login, a
 * non-empty cart and a chosen time, then posts the order and queries its state before payment.
 */
package com.solsator.cancan.client_side.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.DateUtil;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.utils.MyDialogUtils;
import com.solsator.cancan.client_side.utils.UserLoginInfoShared;
import com.solsator.cancan.client_side.view.AutoHeightListView;
import com.solsator.cancan.client_side.view.wheelview.LoopListener;
import com.solsator.cancan.client_side.view.wheelview.LoopView;
import com.solsator.cancan.merchant.util.FormatUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户"今日"页面
 * 特点：1,Indicator指示器可以根据时间点显示对应的指示器
 * 2,可以查看已筛选得到的时间点菜单
 * 3,酒水在第一个页面的和当前indicator无关
 * */

public class ClientSideImmediately extends ClientSideMenuActivity {

	private ImageView iv_header_back;
	private LinearLayout ll_indicator;
	private RadioGroup rg_indicator;
	private View view_indicator_line;
	private LinearLayout ll_menu_alcohol;
	private AutoHeightListView lv_alcohol;
	private RelativeLayout rl_memu_alcohol_more;
	private CheckBox cb_menu_alcohol_more;
	private ImageView iv_menu_alcohol_more;
	private RelativeLayout rl_choose_time;
	private TextView tv_choose_time;
	private ImageView iv_choose_time_across;
	private ImageView iv_select_memo_across;
	private TextView tv_select_memo;
	private RelativeLayout rl_select_memo;
	private TextView tv_retreat_rule;
	private ImageView iv_shopping_cart;
	private TextView tv_shoping_count;
	private TextView tv_shopping_amount;
	private TextView tv_shop_name;
	private ImageView iv_shop_icon;
	private TextView tv_shop_describe;
	private RelativeLayout rl_mask_for_order;
	private TextView tv_mask_order_state;
	private TextView tv_for_booking;
	private ListView lv_shop_cart_item;
	private TextView tv_shop_cart_clear_all;
	private RelativeLayout rl_shop_cart_all;

	private String mShopId;// 商户ID
	private ClientSideRestaurantDetailInfo mShopInfo;// 商户详情
	// 指示器控件偏移全局量
	private int indicatorLinePreLocation = 0;
	private ClientSideBusinessHoursInfo mCurrentBusinessHourInfo;//当前显示的是哪个服务时间点

	private int mScreenWidth;// 屏幕宽度px

	private ImageLoader mLoad;// 加载图片
	private DisplayImageOptions mOption;

	private AlcoholAdapter alcoholAdapter; // 酒水适配器

	private final float WIDTH_SCREEN_SCALE = 0.4f;// 第一个页面的每个menu窗体的宽度屏幕参数
	private final float HEIGHT_WIDTH_SCALE = 0.618f;// 第一个页面的每个menu窗体的宽度/高度比例

	private ArrayList<ClientSideMenuContent> fragmentArrayList;

	/**
	 * Requests the no-title feature before setContentView, because Android only accepts window
	 * features before content is added. It also caches the screen width in pixels, which later
	 * sizes the indicator underline, its offsets and the drink thumbnails, and creates the empty
	 * cart map that updateShoppingCart and initShoppingCart read.
	 */
	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.client_activity_immediately);

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mScreenWidth = outMetrics.widthPixels;

		mLoad = ImageLoader.getInstance();
		mOption = ImageLoderUtil.getImageOptions();
		shoppingCartMap = new HashMap<String, ClientSideShoppingCart>();
	}

	@Override
	public void initView() {
		// Looks up every view the screen uses. The cart detail panel is forced to GONE, and
		// clickShoppingCart is the only place that makes it VISIBLE.
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		TextView tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		tv_header_title.setText("今日");

		iv_shop_icon = (ImageView) findViewById(R.id.iv_shop_icon);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_shop_describe = (TextView) findViewById(R.id.tv_shop_describe);

		ll_indicator = (LinearLayout) findViewById(R.id.ll_indicator);
		rg_indicator = (RadioGroup) findViewById(R.id.rg_indicator);
		view_indicator_line = findViewById(R.id.view_indicator_line);

		ll_menu_alcohol = (LinearLayout) findViewById(R.id.ll_menu_alcohol);
		lv_alcohol = (AutoHeightListView) findViewById(R.id.lv_alcohol);
		rl_memu_alcohol_more = (RelativeLayout) findViewById(R.id.rl_memu_alcohol_more);
		cb_menu_alcohol_more = (CheckBox) findViewById(R.id.cb_menu_alcohol_more);
		iv_menu_alcohol_more = (ImageView) findViewById(R.id.iv_menu_alcohol_more);

		rl_choose_time = (RelativeLayout) findViewById(R.id.rl_choose_time);
		tv_choose_time = (TextView) findViewById(R.id.tv_choose_time);
		iv_choose_time_across = (ImageView) findViewById(R.id.iv_choose_time_across);

		iv_select_memo_across = (ImageView) findViewById(R.id.iv_select_memo_across);
		tv_select_memo = (TextView) findViewById(R.id.tv_select_memo);
		rl_select_memo = (RelativeLayout) findViewById(R.id.rl_select_memo);

		tv_retreat_rule = (TextView) findViewById(R.id.tv_retreat_rule);

		iv_shopping_cart = (ImageView) findViewById(R.id.iv_shopping_cart);
		tv_shoping_count = (TextView) findViewById(R.id.tv_shopping_count);
		tv_shopping_amount = (TextView) findViewById(R.id.tv_shopping_amount);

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

	@Override
	public void initListener() {
		// Each of these views goes to the single onClick below, which switches on the view id.
		iv_header_back.setOnClickListener(this);
		rl_choose_time.setOnClickListener(this);
		rl_select_memo.setOnClickListener(this);
		tv_retreat_rule.setOnClickListener(this);
		iv_shopping_cart.setOnClickListener(this);
		rl_shop_cart_all.setOnClickListener(this);
		tv_for_booking.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The shop id is sent with the detail request here and is reused later by postToServer and
		// toRetreatRule.
		mShopId = getIntent().getStringExtra("ShopId");
		getShopDetail();
	}

	/**
	 * 获取菜单详情相关
	 */
	private void getShopDetail() {
		// Shows a loading dialog and posts the shop id to the restaurant-detail API. On success
		// the body is parsed with Gson into mShopInfo before any UI is built. On failure only a
		// toast is shown and the shop-specific parts stay empty.
		MUtils.showLoadDialog(context, R.string.load_text);

		HttpParams params = new HttpParams();
		params.putParams("ShopId", mShopId);
		request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_DETAIL,
				params, new HttpCallBackListener() {

					@Override
					public void requestSuccess(String data) {
						MUtils.dismissProgressDialog();
						Gson gson = new Gson();
						mShopInfo = gson.fromJson(data,
								ClientSideRestaurantDetailInfo.class);
						// Must follow the assignment above, because initShopUi builds the title,
						// indicator and fragments, drink list, refund text and cart totals, in
						// that order, all from mShopInfo.
						initShopUi();
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						MUtils.dismissProgressDialog();
						Toast.makeText(ClientSideImmediately.this,
								"获取数据失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 界面初始化
	 */
	private void initShopUi() {
		// 初始化头右边介绍信息
		initTitle();

		// 初始化indicator
		initIndicator();

		// 初始化列表--物品
		initAlcohol();

		// 初始化退订规则
		initRetreatRule();

		// 购物车
		initShoppingCart();

		// 重新将指示器的焦点定位到主页，不然导致的焦点问题是页面跳转时首先出现指示器
		iv_shop_icon.setFocusable(true);
		// The icon must also be focusable in touch mode, or requestFocus on an ImageView does
		// nothing while the device is in touch mode.
		iv_shop_icon.setFocusableInTouchMode(true);
		iv_shop_icon.requestFocus();
	}

	/**
	 * 初始化头右边介绍信息
	 */
	private void initTitle() {
		// Uses only the first image URI. A null list, an empty list or an empty URL all end in the
		// empty catch, so the icon is left unchanged while the name and description are still set.
		try {
			String imageUrl = mShopInfo.getImageUri().get(0);// 只是用了第一张图片
			if (TextUtils.isEmpty(imageUrl)) {
				throw new Exception();
			}
			mLoad.displayImage(imageUrl, iv_shop_icon, mOption);
		} catch (Exception e) {
		}
		tv_shop_name.setText(mShopInfo.getName());
		tv_shop_describe.setText(mShopInfo.getDescription());
	}

	/**
	 * Service periods that have at least one immediate normal or package menu, kept in server
	 * order. Indicator positions, fragment arguments and the getNormalMenus and getPackageMenus
	 * overrides all index into this list.
	 */
	private List<ClientSideBusinessHoursInfo> selectedBusinessHours;
	/**
	 * Every candidate pick-up time, in minutes, across all selected periods. initTimeItem builds
	 * it once, and reCalculateTimeArray filters it for each period.
	 */
	private ArrayList<Integer> selectedTimeItems;
	private int mTheEndTime;//选择后指示器所指点的结束时间，单位分钟
	private ArrayList<Integer> mCurrentTimeResource;//当前指示器点内的时间轴信息，单位分钟

	/**
	 * 初始化indication
	 */
	private void initIndicator() {
		// Hides the indicator when the shop sends no periods or none has immediate menus.
		// Otherwise it sizes the underline to one slot, picks the current period, then sets the
		// end time, fragments, time slots, labels and change listener. Order matters:
		// selectedBusinessHours must exist before initTimeItem, and selectedTimeItems before
		// reCalculateTimeArray.
		List<ClientSideBusinessHoursInfo> businessHours = mShopInfo
				.getBusinessHours();
		if (businessHours == null || businessHours.size() < 1) {
			ll_indicator.setVisibility(View.INVISIBLE);
		} else {
			// 按照主页点餐是属于的时间点选择
			selectedBusinessHours = selectBusinessHours(businessHours);
			if (selectedBusinessHours == null || selectedBusinessHours.size() <= 0) {
				ll_indicator.setVisibility(View.INVISIBLE);
				return;
			}

			int count = selectedBusinessHours.size();

			// 设置下划线状态长度
			LinearLayout.LayoutParams params_view = (LinearLayout.LayoutParams) view_indicator_line
					.getLayoutParams();
			// Each slot is an equal share of the screen width. For example, a 1080 px screen with
			// 3 periods gives a 360 px underline.
			params_view.width = mScreenWidth / count;
			view_indicator_line.setLayoutParams(params_view);

			// The layout offers seven buttons. initIndicatorView shows the first count of them and
			// sets the rest to GONE.
			int[] radioButtonIds = { R.id.rb_id_1, R.id.rb_id_2, R.id.rb_id_3,
					R.id.rb_id_4, R.id.rb_id_5, R.id.rb_id_6, R.id.rb_id_7 };

			ArrayList<RadioButton> radioButtonArray = new ArrayList<RadioButton>();
			for (int i = 0; i < radioButtonIds.length; i++) {
				RadioButton rb = (RadioButton) findViewById(radioButtonIds[i]);
				radioButtonArray.add(rb);
			}
			selectedTimeItems = initTimeItem();//获取指示器上去选点的备选时间，待优化
			// 偏移指示器直线控件--定位偏移量待修改是否能以时间点的形式
			final int selectPos = selectedPosition(selectedBusinessHours);
			// Pixel offset of the chosen slot, stored so the next tap animates from here. With
			// 1080 px, 3 periods and selectPos 2 it is 720.
			indicatorLinePreLocation = mScreenWidth * selectPos
					/ selectedBusinessHours.size();
			// 如果选中的第一个，则不需要指针启动动画
			if (selectPos != 0) {
				// A 1 ms animation with fill-after moves the underline to the starting slot almost
				// at once. The view's layout position does not change, which is why later
				// animations start from indicatorLinePreLocation and not from 0.
				TranslateAnimation ta = new TranslateAnimation(0,
						indicatorLinePreLocation, 0, 0);
				ta.setFillAfter(true);
				ta.setDuration(1);
				view_indicator_line.startAnimation(ta);
			}
			//获取选择的的时间点--选择后指示器所指点的结束时间
			renewTheEndTime(selectPos);
			//初始化全部的fragment加入到外层的Activity的容器中，但是只显示一个，并将显示的那个放注入到currentShowFragment
			initFragment(selectedBusinessHours,selectedBusinessHours.get(selectPos).getId());
			//根据选择是在正餐前提下有效，筛选固定时间点nB-selectedTimeItems-->nmB-mCurrentTimeResource,
			//可以分为0~nmB - 1 + 1个段for...[nb ,ne],ne-nb/15+1个
			reCalculateTimeArray(selectPos);
			
			//获取当前选择的services hours
			mCurrentBusinessHourInfo = selectedBusinessHours.get(selectPos);

			// Labels and colours use the same selectPos, so the highlighted button matches the
			// fragment that initFragment shows.
			initIndicatorView(selectedBusinessHours, radioButtonArray, selectPos);
			// indicator
			// 设置点击响应事件
			initIndicatorEvent(radioButtonIds, radioButtonArray, count);
		}
	}

	/**
	 * 根据当前正确算出当前应该选择的位置
	 * @param sHours
	 * @return
	 */

	private int selectedPosition(List<ClientSideBusinessHoursInfo> sHours) {
		// Returns the first period whose end time, parsed as an integer minute value, is not
		// earlier than the current minute. For example, ends of 660, 840 and 1260 at minute 900
		// give index 2. When every period has ended it falls back to 0. It returns -1 only for a
		// null or empty list, which initIndicator has already ruled out. A non-numeric end time
		// throws NumberFormatException.
		if(sHours == null || sHours.size() < 1){
			return -1;
		}
		final int size = sHours.size();
		int currentMinute = DateUtil.getCurrentMinute();
		int i = 0;
		for (; i < size; i++) {
			ClientSideBusinessHoursInfo hoursInfo = sHours.get(i);
			int end = Integer.parseInt(hoursInfo.getEndTime());
			if(currentMinute <= end){
				return i;
			}
		}
		return 0;
	}

	/***
	 * 初始化全部的fragment加入到外层的Activity的容器中，但是只显示一个
	 * @param selectedhours
	 * @param fragmentTag
	 * 
	 */
	private void initFragment(List<ClientSideBusinessHoursInfo> selectedhours,String fragmentTag) {

		// Adds one ClientSideMenuContent per period in a single transaction, tagged with the
		// period id and given its index as the "postion" argument. Only the fragment whose tag
		// equals fragmentTag is shown and stored in currentShowFragment; the others are added
		// hidden. If no id matches, every fragment stays hidden and currentShowFragment keeps its
		// previous value.
		FragmentManager fManager = getSupportFragmentManager();

		int count = selectedhours.size();
		fragmentArrayList = new ArrayList<ClientSideMenuContent>();

		FragmentTransaction beginTransaction = fManager.beginTransaction();
		for (int i = 0; i < count; i++) {
			ClientSideMenuContent fragment = new ClientSideMenuContent();
			Bundle args = new Bundle();
			// The key is spelled "postion", so anything that reads these arguments has to use that
			// exact spelling.
			args.putInt("postion", i);
			fragment.setArguments(args);
			fragmentArrayList.add(fragment);
			beginTransaction.add(R.id.fl_menu_content, fragment,selectedhours.get(i).getId());
			if (fragmentTag.equals(selectedhours.get(i).getId())) {
				beginTransaction.show(fragment);
				currentShowFragment = fragment;
			} else {
				beginTransaction.hide(fragment);
			}
		}
		beginTransaction.commit();
	}

	/**
	 * 筛选有效时间段备选
	 * @param businessHours
	 * @return
	 */
	private List<ClientSideBusinessHoursInfo> selectBusinessHours(
			List<ClientSideBusinessHoursInfo> businessHours) {
		// 按照有普通菜单或有套餐的条件挑选
		List<ClientSideBusinessHoursInfo> selectedhours = new ArrayList<ClientSideBusinessHoursInfo>();
		// Keeps a period when its immediate normal menus or its immediate package menus are
		// non-null and non-empty. Order is preserved and the input list is not modified. An empty
		// result makes initIndicator hide the indicator.
		for (ClientSideBusinessHoursInfo tempInfo : businessHours) {
			List<ClientSideMenusInfo> normalMenus = tempInfo.getImmediatelyNormalMenus();
			List<ClientSideMenusInfo> packageMenus = tempInfo.getImmediatelyPackageMenus();
			if ((normalMenus != null && normalMenus.size() > 0)
					|| (packageMenus != null && packageMenus.size() > 0)) {
				selectedhours.add(tempInfo);
			}
		}
		return selectedhours;
	}

	/**
	 * indicator设置点击响应事件
	 * 
	 * @param radioButtonIds
	 * @param radioButtonArray
	 * @param count
	 */
	private void initIndicatorEvent(final int[] radioButtonIds,
			final ArrayList<RadioButton> radioButtonArray, final int count) {
		// On each check change, maps the checked id back to its index in radioButtonIds and
		// recolours every button. It then switches content through setMenuContent and slides the
		// underline from the stored offset to the new one. An id that is not in the array gives -1
		// and is ignored.
		rg_indicator.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int pos = -1;
				for (int i = 0; i < radioButtonIds.length; i++) {
					if (checkedId == radioButtonIds[i]) {
						pos = i;
						break;
					}
				}

				if (pos != -1) {
					// 改变颜色
					for (int i = 0; i < radioButtonArray.size(); i++) {
						RadioButton radioButton = radioButtonArray.get(i);
						if (i == pos) {
							radioButton.setTextColor(Color
									.parseColor("#4DAAD6"));
							// Runs once, when the colour loop reaches the checked index.
							setMenuContent(pos);
						} else {
							radioButton.setTextColor(Color
									.parseColor("#999999"));
						}
					}

					// 偏移指示器直线控件--定位偏移量待修改是否能以时间点的形式
					int startX = mScreenWidth * pos / count;
					// The stored offset is updated before the 200 ms animation plays, so a quick
					// second tap starts from the new target. For example, moving from slot 0 to
					// slot 2 of 3 on a 1080 px screen animates from 0 to 720.
					final TranslateAnimation animation = new TranslateAnimation(
							indicatorLinePreLocation, startX, 0, 0);
					indicatorLinePreLocation = startX;

					animation.setDuration(200);
					animation.setFillAfter(true);

					// The animation is started through runOnUiThread from a short-lived thread.
					// runOnUiThread called off the main thread posts the runnable, so the
					// animation begins on a later pass of the main thread and not inside this
					// callback.
					new Thread() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									view_indicator_line
											.startAnimation(animation);
								}
							});
						};
					}.start();
				}
			}
		});
	}

	/**
	 * Shows one button per period, labelled with its rule name. The currentPos button gets the
	 * highlight colour and the others grey, and buttons beyond the period count are set to GONE.
	 */
	private void initIndicatorView(List<ClientSideBusinessHoursInfo> businessHours,
			ArrayList<RadioButton> radioButtonArray, int currentPos) {
		int count = businessHours.size();
		for (int i = 0; i < radioButtonArray.size(); i++) {
			RadioButton radioButton = radioButtonArray.get(i);
			if (i < count) {
				radioButton.setVisibility(View.VISIBLE);
				radioButton.setText(businessHours.get(i).getRuleName());
				if(i == currentPos){
					// 显示名字包括改变初始颜色
					radioButton.setTextColor(Color
							.parseColor("#4DAAD6"));
				}else{
					radioButton.setTextColor(Color
							.parseColor("#999999"));
				}
			} else {
				radioButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 选择的indicater点不同，主页展示内容不一样，因此对应的fragment也不一样，
	 * 只显示对应位置的fragment
	 * 
	 * @param pos
	 */
	protected void setMenuContent(int pos) {

		// Shows the fragment tagged with the chosen period's id, hides the others and calls
		// recoverData on the shown one. It then resets everything tied to the old period: drinks
		// rebuilt, cart emptied, chosen time cleared, time slots and end time recomputed, and
		// mCurrentBusinessHourInfo replaced. Nothing picked under the old period carries over.
		FragmentManager fmanager = getSupportFragmentManager();

		String fragmentTag = selectedBusinessHours.get(pos).getId();
		FragmentTransaction beginTransaction = fmanager.beginTransaction();
		for (int i = 0; i < fragmentArrayList.size(); i++) {
			ClientSideMenuContent clientSideMenuContent = fragmentArrayList.get(i);
			if (clientSideMenuContent.getTag().equals(fragmentTag)) {
				beginTransaction.show(clientSideMenuContent);
				currentShowFragment = clientSideMenuContent;
				clientSideMenuContent.recoverData();
			} else {
				beginTransaction.hide(clientSideMenuContent);
			}
		}
		beginTransaction.commit();
		
		updateAlcohol();// 清理由于切换indication产生的变化
		clearShoppingCart();// 清理购物车--物理菜单变化，买的总数为0----待修改修改完成，验证是否正确
		recoverTime();// 恢复时间选择的初始状态
		
		reCalculateTimeArray(pos);//选择后时间轴占主信息
		
		//获取选择的的时间点--选择后指示器所指点的结束时间
		renewTheEndTime(pos);
		
		//获取当前选择的services hours
		mCurrentBusinessHourInfo = selectedBusinessHours.get(pos);
	}
	
	/**
	 * 调多次，当指示器选择发生滑动改变时
	 * @param pos
	 */
	private void renewTheEndTime(int pos) {
		// Stores the chosen period's end time in minutes. This value controls the add buttons in
		// AlcoholAdapter, the too-late branch of shopChooseTimeDialog and getSelectedEndTime, so
		// it must be renewed on every period change.
		mTheEndTime = Integer.parseInt(selectedBusinessHours.get(pos).getEndTime());
	}
	
	/**
	 * 根据当前的选择的指定点算出正确地时间数据，来源是在当前点的开始到结束时间根据手动选择的规则生成的正确数据
	 * @param pos
	 */
	private void reCalculateTimeArray(int pos) {
		// Reuses one list: clears it, then keeps each value from selectedTimeItems that lies in
		// the period's closed range [begin, end]. Begin 660 and end 720 give 660, 675, 690, 705
		// and 720, plus any boundary values from other periods that fall inside that range.
		// selectedTimeItems must already be built, or the loop throws NullPointerException.
		if(mCurrentTimeResource == null){
			mCurrentTimeResource = new ArrayList<Integer>();
		}
		if(mCurrentTimeResource.size() > 0){
			mCurrentTimeResource.clear();
		}
		
		ClientSideBusinessHoursInfo hoursInfo = selectedBusinessHours.get(pos);
		String beginTimes = hoursInfo.getBeginTime();
		String endTimes = hoursInfo.getEndTime();
		
		int beginTime = Integer.parseInt(hoursInfo.getBeginTime());
		int endTime = Integer.parseInt(hoursInfo.getEndTime());
		
		int time = 0;
		for(Integer integer : selectedTimeItems){
			time = integer;
			if(beginTime <= time && time <= endTime){
				mCurrentTimeResource.add(time);
			}
		}
		
		
	}

	/**
	 * 恢复时间选择的初始状态
	 */
	private void recoverTime() {
		// Resets the time label and empties dateAndTimeForOrder, so prepareOrder asks for a time
		// again.
		initActivityOrderTime(null);
	}

	// 酒水相关
	private List<ClientSideMenusInfo> drinkMenusFormCopy;
	/**
	 * Rows currently given to alcoholAdapter. When the list is collapsed these are the first
	 * SHOW_COUNT_OF_ALCOHOL entries of drinkMenusFormCopy; when there are no more than that, they
	 * are all of them.
	 */
	private List<ClientSideMenusInfo> adapterDrinkMenuArray;

	/**
	 * 更新酒水数据
	 */
	private void updateAlcohol() {
		// Rebuilds the drink rows from mShopInfo, so selected counts and stock edited on the
		// working objects are replaced by fresh objects. Used after a period switch and after
		// clearing the cart.
		initAlcohol();
		if (alcoholAdapter != null) {
			alcoholAdapter.notifyDataSetChanged();
		}
	}

	private final int SHOW_COUNT_OF_ALCOHOL = 3;// 刚开始加载的数量
	/**
	 * 酒水相关
	 */
	private void initAlcohol() {
		// Hides the drink section when the shop has no drinks. Otherwise it rebuilds
		// drinkMenusFormCopy as new ClientSideMenusInfo objects made from mShopInfo's list, so
		// later selection edits change these objects and not the shop detail. It then fills
		// adapterDrinkMenuArray with all drinks when there are at most three, or with the first
		// three plus a collapsed "more" row.
		List<ClientSideMenusInfo> originalDrinkMenus = mShopInfo.getDrinkMenus();
		if (originalDrinkMenus == null || originalDrinkMenus.size() < 1) {
			ll_menu_alcohol.setVisibility(View.GONE);
			return;
		}

		if (drinkMenusFormCopy == null) {
			drinkMenusFormCopy = new ArrayList<ClientSideMenusInfo>();
		} else {
			drinkMenusFormCopy.clear();
		}

		for (ClientSideMenusInfo tempMenu : originalDrinkMenus) {
			drinkMenusFormCopy.add(new ClientSideMenusInfo(tempMenu));
		}

		if (adapterDrinkMenuArray == null) {
			adapterDrinkMenuArray = new ArrayList<ClientSideMenusInfo>();
		} else {
			adapterDrinkMenuArray.clear();
		}

		// more...
		if (drinkMenusFormCopy.size() > SHOW_COUNT_OF_ALCOHOL) {
			// With more than three drinks, every rebuild resets the row to the collapsed state,
			// matching the three-item adapter list.
			rl_memu_alcohol_more.setVisibility(View.VISIBLE);
			cb_menu_alcohol_more.setText("查看更多");
			cb_menu_alcohol_more.setChecked(false);
			iv_menu_alcohol_more.setImageResource(R.drawable.down_blue);
			// 适配器加载数据
			for (int i = 0; i < SHOW_COUNT_OF_ALCOHOL; i++) {
				adapterDrinkMenuArray.add(drinkMenusFormCopy.get(i));
			}
			rl_memu_alcohol_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The checkbox state read before toggling decides the action. Unchecked means
					// expand, appending the remaining drinks; checked means collapse, removing
					// every row from index 3 on. With five drinks, expanding shows 5 and
					// collapsing leaves 3.
					boolean checked = cb_menu_alcohol_more.isChecked();
					cb_menu_alcohol_more.setChecked(!checked);

					List<ClientSideMenusInfo> adapterData = alcoholAdapter
							.getAdapterData();

					if (!checked) {
						cb_menu_alcohol_more.setText("点击收起");
						iv_menu_alcohol_more.setImageResource(R.drawable.up_blue);
						for (int i = SHOW_COUNT_OF_ALCOHOL; i < drinkMenusFormCopy
								.size(); i++) {
							adapterData.add(drinkMenusFormCopy.get(i));
						}
					} else {
						cb_menu_alcohol_more.setText("查看更多");
						iv_menu_alcohol_more.setImageResource(R.drawable.down_blue);
						List<ClientSideMenusInfo> forDelete = new ArrayList<ClientSideMenusInfo>();
						for (int i = SHOW_COUNT_OF_ALCOHOL; i < adapterData.size(); i++) {
							forDelete.add(adapterData.get(i));
						}
						// Rows are collected first and removed afterwards, so removals do not
						// shift the indexes the loop is still reading.
						adapterData.removeAll(forDelete);
					}
					alcoholAdapter.notifyDataSetChanged();
				}
			});
		} else {
			rl_memu_alcohol_more.setVisibility(View.GONE);
			// 适配器加载数据
			adapterDrinkMenuArray.addAll(drinkMenusFormCopy);
		}

		// Later rebuilds refill the same adapterDrinkMenuArray object that was passed to the
		// constructor, and only need to notify the adapter.
		if (alcoholAdapter == null) {
			alcoholAdapter = new AlcoholAdapter(adapterDrinkMenuArray);
			lv_alcohol.setAdapter(alcoholAdapter);
		} else {
			alcoholAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Applies a cart-panel change to the matching drink: the selected count becomes the cart
	 * count, and stock moves by the difference. Old count 2 with stock 8 and new count 3 gives
	 * stock 7, while going from 2 to 0 gives stock 10. Nothing happens when the drink list is
	 * empty, the id is empty or no drink matches.
	 */
	private void upDateAlcoholByShopCart(ClientSideShoppingCart shopCartAlcohol) {
		if (drinkMenusFormCopy == null || drinkMenusFormCopy.size() < 1) {
			return;
		}
		String menuId = shopCartAlcohol.getMenuId();
		if (TextUtils.isEmpty(menuId)) {
			return;
		}
		for (ClientSideMenusInfo tempInfo : drinkMenusFormCopy) {
			if (menuId.equals(tempInfo.getId())) {
				int currentCount = shopCartAlcohol.getMenuCount();

				int oldCount = tempInfo.getMySelectedCount();

				int updateCount = currentCount - oldCount;

				int oldStockCount = Integer.parseInt(tempInfo.getStockCount());
				tempInfo.setMySelectedCount(currentCount);
				tempInfo.setStockCount("" + (oldStockCount - updateCount));

				alcoholAdapter.notifyDataSetChanged();

				break;
			}
		}
	}

	/**
	 * 得到选择的时间备选时间段的集合，待优化--根据时间点的不同生成的时间段不一样，以后看来要动态算出
	 */
	private ArrayList<Integer> initTimeItem() {
		// Builds 15-minute steps from each selected period's begin time to its end time, both
		// inclusive. When the end is off the 15-minute grid the loop overshoots and the end itself
		// is appended: 660–700 gives 660, 675, 690, 700. When the end is on the grid (660–705),
		// the break leaves time equal to end, so 705 is not added twice. Overlapping periods can
		// produce repeated values.
		ArrayList<Integer> timeItems = new ArrayList<Integer>();
		for (ClientSideBusinessHoursInfo hourInfo : selectedBusinessHours) {
			int beginTime = Integer.parseInt(hourInfo.getBeginTime());
			int endTime = Integer.parseInt(hourInfo.getEndTime());
			int time;
			// 每循环一次递增15
			for (time = beginTime; time <= endTime; time += 15) {
				timeItems.add(time);
				if (time == endTime) {
					break;
				}
			}
			// 结束时间不在15分钟的间隔上时补上结束时间
			if (time > endTime) {
				timeItems.add(endTime);
			}
		}
		return timeItems;
	}

	/**
	 * 初始化退订规则
	 */
	private void initRetreatRule() {
		// Falls back to the fixed label when the shop sends no refund-rule tip.
		tv_retreat_rule.setText(TextUtils.isEmpty(mShopInfo
				.getRetreatRuleTips()) ? "退订政策" : mShopInfo
				.getRetreatRuleTips());
	}

	/**
	 * Handles only the views registered in initListener. The drink "more" row, the dialogs and the
	 * list buttons use their own listeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_back:
			confirmBack();
			break;
		case R.id.rl_choose_time:
			shopChooseTimeDialog();
			break;
		case R.id.tv_retreat_rule:
			toRetreatRule();
			break;
		case R.id.rl_select_memo:
			writeMemo();
			break;
		case R.id.rl_shop_cart_all: // 隐藏掉
			rl_shop_cart_all.setVisibility(View.GONE);
			break;
		case R.id.iv_shopping_cart:
			clickShoppingCart();
			break;
		case R.id.tv_for_booking:
			prepareOrder();
			break;
		default:
			break;
		}
	}

	/***
	 * 页面离开前确认框
	 */
	private void confirmBack() {
		// Asks before leaving, because the picked items, time and memo are held only in this
		// activity. Only the confirm button finishes the activity; cancel just closes the dialog.
		MyDialogUtils.showCenterDialog(ClientSideImmediately.this,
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

						tv_cancel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						tv_confirm
								.setOnClickListener(new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
										finish();
									}
								});
					}
				});
	}

	/**
	 * The hardware back key goes through the same confirmation instead of closing the screen at
	 * once.
	 */
	@Override
	public void onBackPressed() {
		confirmBack();
	}

	/**
	 * 初始化选择的订餐时间--时分
	 * 
	 * @param timeStr
	 */
	public void initActivityOrderTime(String timeStr) {
		// A null or empty time resets the label and clears dateAndTimeForOrder, which is the "no
		// time chosen" state that prepareOrder checks. Otherwise today's date string, a space and
		// the picked time are joined into dateAndTimeForOrder, which is sent as the order time.
		if (TextUtils.isEmpty(timeStr)) {
			iv_choose_time_across.setVisibility(View.VISIBLE);
			// TODO 待优化
			iv_choose_time_across.setImageResource(R.drawable.cross_black);
			tv_choose_time.setText("选择就餐时间  --时--分");
			dateAndTimeForOrder = "";
		} else {
			iv_choose_time_across.setVisibility(View.INVISIBLE);
			// 将选择的时间拼到当天日期后
			dateAndTimeForOrder = DateUtil.getTodayString() + " " + timeStr;
			tv_choose_time.setText(dateAndTimeForOrder);
		}
	}

	private String dateAndTimeForOrder = "";// 将选择的时间点包括年月日拼成字符串

	/**
	 * 选择订餐时间
	 */
	private void shopChooseTimeDialog() {
		//判断 如果当前时间已经大于选择的截至时间点，则弹出正确信息
		if (mCurrentBusinessHourInfo == null) {
			// mCurrentBusinessHourInfo stays null when the indicator found no usable periods, so
			// there are no times to offer.
			Toast.makeText(ClientSideImmediately.this, "暂无可选时间", Toast.LENGTH_SHORT).show();
			return;
		}
		// Once the current minute is past the period's end, only an info dialog with the period
		// name and its begin–end range is shown. Otherwise the wheel picker opens.
		int currentMinute = DateUtil.getCurrentMinute();
		if(currentMinute > mTheEndTime){
			MyDialogUtils.showCenterDialog(ClientSideImmediately.this, R.layout.item_dialog_common2, 0.6f, new MyDialogUtils.bottomDialogListener() {

				@Override
				public void dialogListener(final Dialog dialog, View dialogView) {
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击侧面的返回键
								dialog.dismiss();
								return true;
							} else {
								return false;
							}
						}
					});

					TextView tv_tips = (TextView) dialogView
							.findViewById(R.id.tv_tips);
					TextView tv_confirm = (TextView) dialogView
							.findViewById(R.id.tv_confirm);

					//时刻记录当前时间
					String name = mCurrentBusinessHourInfo.getRuleName();
					int begin = Integer.parseInt(mCurrentBusinessHourInfo.getBeginTime());
					int end = Integer.parseInt(mCurrentBusinessHourInfo.getEndTime());
					tv_tips.setText("已过" + name + "时间" + "(" + FormatUtil.minToTime(begin) + "~" + FormatUtil.minToTime(end) + ")");	

					tv_confirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});
		}else{
		
			MyDialogUtils.showBottomDialog(ClientSideImmediately.this,
					R.layout.dialog_show_time, 1f,-1.0f, new MyDialogUtils.bottomDialogListener() {				
						// Selection for this dialog only, -1 until the wheel reports an item. Each
						// open creates a new listener, so the value starts at -1 again.
						private int currentPos = -1;		
						@Override
						public void dialogListener(final Dialog dialog, View dialogView) {		
							final ArrayList<String> array = new ArrayList<String>();

							// Only slots strictly later than the current minute are offered. For
							// example, slots 660 to 720 at minute 690 leave 705 and 720.
							int currentMinute = DateUtil.getCurrentMinute();
							
							if(mCurrentTimeResource == null){
								mCurrentTimeResource = new ArrayList<Integer>();
							}
							
							for(Integer timeItem : mCurrentTimeResource){
								if(timeItem > currentMinute){
									array.add(FormatUtil.minToTime(timeItem));
								}
							}
											
							// A blank first entry is the wheel's start position. Confirm accepts
							// only an index above 0, so both the blank entry and an untouched
							// wheel lead to the "please choose" toast.
							array.add(0, "");
														
							dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode,
										KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {//点击侧面的返回键
										dialog.dismiss();
										return true;
									} else {
										return false;
									}
								}
							});
							
							TextView tv_cancel = (TextView) dialogView
									.findViewById(R.id.tv_cancel);
							TextView tv_ok = (TextView) dialogView
									.findViewById(R.id.tv_confirm);

							tv_cancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Cancel also clears any earlier choice, not just the dialog.
									initActivityOrderTime(null);
									dialog.dismiss();
								}
							});
							tv_ok.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (currentPos > 0) {
										initActivityOrderTime(array.get(currentPos));
										dialog.dismiss();
									} else {
										Toast.makeText(ClientSideImmediately.this, "请选择时间",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							LoopView loopview_time = (LoopView) dialogView
									.findViewById(R.id.loopview_time);

							 loopview_time.setNotLoop();

							loopview_time
									.setListener(new LoopListener() {
										@Override
										public void onItemSelect(int item) {
											Log.e("LLL", "pos" + item);
											currentPos = item;
										}
									});
							// 设置原始数据
							loopview_time.setArrayList(array);
							// 设置初始位置
							loopview_time.setPosition(0);
							// 设置字体大小
							loopview_time.setTextSize(20.0f);
						}
					});
		}
	}

	/**
	 * Memo text sent with the order. It stays empty until the memo dialog is confirmed with
	 * non-blank text.
	 */
	private String memoForOrder = "";

	/**
	 * Empty text restores the hint and clears memoForOrder. Otherwise the memo is stored and shown
	 * in place of the hint.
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

	/**
	 * 订餐备注事项
	 */
	private void writeMemo() {
		// Opens a bottom dialog prefilled with the current memo, all of it selected so that typing
		// replaces it. Confirm stores the trimmed text through initActivityMemo; cancel keeps the
		// old memo.
		MyDialogUtils.showBottomDialog(ClientSideImmediately.this,
				R.layout.item_dialog_memo, 0.95f,0.8f, new MyDialogUtils.bottomDialogListener() {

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

						et_memo_content.setText(memoForOrder);// 制造已输入的效果
						et_memo_content.setSelection(0, memoForOrder.length());
						et_memo_content.setFocusable(true);

						tv_cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						tv_confirm
								.setOnClickListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										initActivityMemo(et_memo_content
												.getText().toString().trim());
									}
								});
						// 在最大值的基础上计算剩余可输入的值
						et_memo_content.addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s, int start,
									int before, int count) {
								// Counts down from 100 on each edit; for example, 30 characters
								// show 70. The listener is added after the prefill, so the prefill
								// itself does not update the counter.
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
	 * 跳转到退订规则界面
	 */
	private void toRetreatRule() {
		// Passes the shop id and the "Immediately" extra with value "1" to the refund-rule screen.
		Intent intent = new Intent(ClientSideImmediately.this,
				ClientSideRetreatRuleActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("shopId", mShopId);
		bundle.putString("Immediately", "1");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Positions are indexes into selectedBusinessHours, the same values that initFragment stored
	 * under "postion".
	 */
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
		// Returns the same immediate lists that selectBusinessHours tested when it kept this
		// period.
		return selectedBusinessHours.get(businessPostion)
				.getImmediatelyPackageMenus();
	}

	@Override
	public List<ClientSideMenusInfo> getNormalMenus(int businessPostion) {
		return selectedBusinessHours.get(businessPostion)
				.getImmediatelyNormalMenus();
	}

	@Override
	public ImageView getShoppingCartView() {
		return iv_shopping_cart;
	}

	@Override
	public boolean isImmediately() {
		return true; // 立即点餐true
	}

	@Override
	public int getSelectedEndTime() {
		// Exposes mTheEndTime, which changes with each period switch.
		return mTheEndTime;
	}

	private HashMap<String, ClientSideShoppingCart> shoppingCartMap; // 购物车集合
	/**
	 * The fragment currently shown. initFragment and setMenuContent set it, and it is used to push
	 * cart-panel changes and the clear-all reset to the menus on screen.
	 */
	private ClientSideMenuContent currentShowFragment;

	/**
	 * 初始化购物车数据
	 */
	private void initShoppingCart() {
		// Recomputes the badge and total from scratch over shoppingCartMap. The count is the sum
		// of menu counts and the amount is the sum of count × unit price; for example, 2 × 12.5
		// plus 1 × 8 shows 3 and ￥33.0. Both views become invisible at zero.
		int shoppingCount = 0;
		float shoppingAmount = 0f;

		Set<Map.Entry<String, ClientSideShoppingCart>> entrySet = shoppingCartMap.entrySet();
		for (Map.Entry<String, ClientSideShoppingCart> item : entrySet) {
			ClientSideShoppingCart orderMenuInfo = item.getValue();

			int itemCount = orderMenuInfo.getMenuCount();
			float itemPrice = orderMenuInfo.getMenuPrice();

			shoppingCount += itemCount;
			shoppingAmount += itemCount * itemPrice;
		}

		if (shoppingCount > 0) {
			tv_shoping_count.setVisibility(View.VISIBLE);
			tv_shoping_count.setText(shoppingCount + "");
			renewShoppingNumberSize();
		} else {
			tv_shoping_count.setVisibility(View.INVISIBLE);
		}

		// Compares against 0.0001 instead of 0, so a float sum that should be zero but carries
		// rounding residue stays hidden.
		if (shoppingAmount > 0.0001) {
			tv_shopping_amount.setVisibility(View.VISIBLE);
			tv_shopping_amount.setText(String.format("￥%.1f", shoppingAmount));
		} else {
			tv_shopping_amount.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 将点击购物车的数字形状改变为正圆
	 */
	private void renewShoppingNumberSize() {
		// Measures the badge with unspecified size (0, 0) to get its natural size. It then sets
		// both width and height to the larger side, making the badge square; for example, 40×28
		// becomes 40×40.
		tv_shoping_count.measure(0, 0);
		int theMax = Math.max(tv_shoping_count.getMeasuredHeight(),
				tv_shoping_count.getMeasuredWidth());

		RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) tv_shoping_count.getLayoutParams();
		tvParams.width = theMax;
		tvParams.height = theMax;
	}

	/**
	 * 将购物车数据添加到集合
	 */
	@Override
	public void updateShoppingCart(ClientSideShoppingCart shoppingCart) {
		// A null cart is ignored. Entries are keyed by menu id. The first one for an id is stored
		// as given when its count is above 0; later ones are merged into it through update.
		if (shoppingCart != null) {
			String theKey = shoppingCart.getMenuId();
			ClientSideShoppingCart innerShoppingCart = shoppingCartMap.get(theKey);
			if (innerShoppingCart == null) {
				if (shoppingCart.getMenuCount() > 0) {
					shoppingCartMap.put(theKey, shoppingCart);
				}
			} else {
				innerShoppingCart.update(shoppingCart);

				// 只会小于1,待优化
				if (innerShoppingCart.getMenuCount() <= 0) {
					shoppingCartMap.remove(theKey);
				}
			}
			// Totals are redrawn after every non-null update, including one that stored nothing.
			initShoppingCart();
		}
	}

	/**
	 * 底部购物车
	 */
	private void clickShoppingCart() {
		// Toggles the cart panel. A visible panel is hidden. Otherwise a non-empty cart opens the
		// panel with a new ShopCartAdapter over shoppingCartMap, and an empty cart shows only a
		// toast. The clear-all button is rebound on each open so it refers to the new adapter.
		if (rl_shop_cart_all.getVisibility() == View.VISIBLE) {
			rl_shop_cart_all.setVisibility(View.GONE);
		} else {
			if (shoppingCartMap != null && shoppingCartMap.size() >= 1) {
				rl_shop_cart_all.setVisibility(View.VISIBLE);
				final ShopCartAdapter shopCartAdapter = new ShopCartAdapter();
				lv_shop_cart_item.setAdapter(shopCartAdapter);

				tv_shop_cart_clear_all.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Returns without a dialog when the panel's rows have already been
								// removed.
								if (shoppingCartMap.size() < 1) {
									return;
								}
								MyDialogUtils.showCenterDialog(ClientSideImmediately.this, R.layout.item_dialog_common, 0.6f, new MyDialogUtils.bottomDialogListener() {

									@Override
									public void dialogListener(final Dialog dialog, View dialogView) {

										dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

											@Override
											public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
												if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击侧面的返回键
													dialog.dismiss();
													return true;
												} else {
													return false;
												}
											}
										});

										TextView tv_tips = (TextView) dialogView.findViewById(R.id.tv_tips);
										TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
										TextView tv_confirm = (TextView) dialogView.findViewById(R.id.tv_confirm);

										tv_tips.setText("清空购物车吗？");

										tv_cancel.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});

										tv_confirm.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Clear-all resets the visible fragment through
												// recoverData and rebuilds the drinks from mShopInfo
												// before emptying the map, so on-screen counts go
												// back together with the cart.
												dialog.dismiss();
												//TODO 多个fragment就要改动，待优化
												currentShowFragment.recoverData();
												updateAlcohol();
												clearShoppingCart();
												shopCartAdapter.notifyDataSetChanged();
												if (rl_shop_cart_all.getVisibility() != View.GONE) {
													rl_shop_cart_all.setVisibility(View.GONE);
												}
											}
										});
									}
								});
							}
						});
			} else {
				Toast.makeText(this, "没有任何菜单", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 清除购物车数据
	 */
	private void clearShoppingCart() {
		// Empties the map and redraws the totals. On an already empty map it does nothing and the
		// totals stay as they are.
		if (shoppingCartMap != null && shoppingCartMap.size() > 0) {
			shoppingCartMap.clear();
			initShoppingCart();
		}
	}

	/**
	 * 下单
	 */
	private void prepareOrder() {
		// Sends a user who is not logged in to the login screen and stops. Otherwise it reloads
		// the cached user from stored login data when the id or mobile is missing, and closes the
		// screen if they are still missing. It then hides the cart panel, rejects an empty cart,
		// and either opens the time picker or posts the order.
		if (!UserLoginInfoShared.hasLogin(ClientSideImmediately.this)) {
			Intent loginIntent = new Intent(context,
					ClientSideLoginActivity.class);
			startActivity(loginIntent);
			context.overridePendingTransition(R.anim.activity_open, 0);
			return;
		} else {

			// 用户信息显示
			if (TextUtils.isEmpty(clientsideLoingInfo.getId())
					|| TextUtils.isEmpty(clientsideLoingInfo.getMobile())) {
				clientsideLoingInfo = UserLoginInfoShared
						.getUserInfo(ClientSideImmediately.this);
			}

			if (TextUtils.isEmpty(clientsideLoingInfo.getId())
					|| TextUtils.isEmpty(clientsideLoingInfo.getMobile())) {
				Toast.makeText(ClientSideImmediately.this, "用户信息不正确", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			// The panel is closed before the checks below, whether or not the order goes ahead.
			if (rl_shop_cart_all.getVisibility() != View.GONE) {
				rl_shop_cart_all.setVisibility(View.GONE);
			}
			if (shoppingCartMap != null && shoppingCartMap.size() < 1) {
				Toast.makeText(ClientSideImmediately.this, "请先选择菜单",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// When no time is chosen the picker opens instead of posting, and the user has to tap
			// book again after choosing.
			if (TextUtils.isEmpty(dateAndTimeForOrder)) {
				shopChooseTimeDialog();
			} else {
				postToServer();
			}
		}
	}

	/**
	 * post服务器下订单
	 */
	private void postToServer() {
		// Turns each cart entry into an order line with amount, count, id, name and price as
		// strings, and sums the amounts. For example, 2 × 12.5 and 1 × 8 give lines "25.0" and
		// "8.0" and a total of 33.0. Together with shop and user ids, both mobiles, the date-time
		// string, the shop id and the memo, this is serialised with Gson and posted.
		ArrayList<ClientSideOrderMenuInfo> orderDetailList = new ArrayList<ClientSideOrderMenuInfo>();
		float totalAmount = 0.0f;
		for (Map.Entry<String, ClientSideShoppingCart> temEntry : shoppingCartMap.entrySet()) {
			ClientSideShoppingCart cart = temEntry.getValue();
			float itemAmount = cart.getMenuCount() * cart.getMenuPrice();
			totalAmount += itemAmount;
			ClientSideOrderMenuInfo tempMenu = new ClientSideOrderMenuInfo(
					"" + itemAmount, "" + cart.getMenuCount(),
					cart.getMenuId(), cart.getMenuName(),
					"" + cart.getMenuPrice());
			orderDetailList.add(tempMenu);
		}
		ClientSideNewSaveOrderInfo saveInfo = new ClientSideNewSaveOrderInfo(
				totalAmount, mShopInfo.getMerchantsID(), clientsideLoingInfo.getId(),
				mShopInfo.getMobile(), clientsideLoingInfo.getMobile(), dateAndTimeForOrder,
				mShopId, memoForOrder, "1", orderDetailList);

		Gson gson = new Gson();
		String jsonString = gson.toJson(saveInfo);

		Log.e("KKK", jsonString);

		 // The mask stays up on success and is hidden later by checkOrderState; the failure paths
		 // below hide it here.
		 if (rl_mask_for_order.getVisibility() != View.VISIBLE) {
		 rl_mask_for_order.setVisibility(View.VISIBLE);
		 tv_mask_order_state.setText("数据提交中...");
		 }
		
		 request.doQuestByPostMethod(Constants.API_NAME_GET_ORDER_SAVAORDER, jsonString, new HttpCallBackListener() {
		        @Override
		        public void requestSuccess(String data) {
		        	try {
						JSONObject jsonObject = new JSONObject(data);
						// The reply must contain OrderNo. Without it the JSONException branch
						// hides the mask, and the order state is never queried.
						final String orderNo = jsonObject.getString("OrderNo");
						tv_mask_order_state.setText("订单提交成功");
						checkOrderState(orderNo);
					} catch (JSONException e) {// 解析出错后不去查。
						e.printStackTrace();
						if (rl_mask_for_order.getVisibility() != View.GONE) {
							rl_mask_for_order.setVisibility(View.GONE);
						}
						Toast.makeText(ClientSideImmediately.this, "提交数据失败", Toast.LENGTH_SHORT).show();
					}
		        }
		
		        @Override
		        public void requestFailed(String errorNo, String errorMsg) {
		        	Log.e("kkk", errorNo+":"+errorMsg);
		        	if (rl_mask_for_order.getVisibility() != View.GONE) {
						rl_mask_for_order.setVisibility(View.GONE);
					}
		            Toast.makeText(ClientSideImmediately.this, "提交数据失败", Toast.LENGTH_SHORT).show();
		        }
		    });

	}

	/**
	 * 服务器ok后去查询得到订单状态，只有订单状态为待支付才跳转到支付界面，其他情况不做处理
	 */
	protected void checkOrderState(final String orderNo) {
		// Queries the saved order by number and hides the mask on any reply. Only a State of "2"
		// opens the pay screen with the order number; any other state ends here with no message.
		// Unreadable JSON or a failed request shows a toast.
		HttpParams params = new HttpParams();
		params.putParams("OrdNo", orderNo);
		request.doQuestByPostMethod(Constants.API_NAME_GET_ORDER_SELECTORDERDETAIL, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				if (rl_mask_for_order.getVisibility() != View.GONE) {
					rl_mask_for_order.setVisibility(View.GONE);
				}
				try {
					JSONObject jsonObject = new JSONObject(data);
					String orderState = jsonObject.getString("State");//订单状态
					//状态不对就不进入支付
					if("2".equals(orderState)){	
						Intent intent = new Intent(ClientSideImmediately.this,ClientSideNewPayActivity.class);
						intent.putExtra("OrderNo", orderNo);	
						startActivity(intent);
					}					
					
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ClientSideImmediately.this, "查询订单状态失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				if (rl_mask_for_order.getVisibility() != View.GONE) {
					rl_mask_for_order.setVisibility(View.GONE);
				}
				Toast.makeText(ClientSideImmediately.this, "查询订单状态失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 按照菜单约束设置成的酒水adapter
	 */
	class AlcoholAdapter extends ClientSideMenuAdapter {

		/**
		 * Rows come from adapterDrinkMenuArray, whose items are objects from drinkMenusFormCopy,
		 * so add and reduce edit those objects directly.
		 */
		public AlcoholAdapter(List<ClientSideMenusInfo> menusInfoList) {
			super(menusInfoList);
		}

		/**
		 * Recycles rows through ViewHolder and sizes the thumbnail once per inflated row: 40% of
		 * screen width, and 0.618 of that in height, so 1080 px gives 432 × 266. Reduce appears
		 * only when the selected count is above 0, and add only while the current minute is before
		 * mTheEndTime. Tapping the thumbnail opens a full-window image.
		 */
		@Override
		public View getCustomView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(ClientSideImmediately.this,R.layout.item_client_menu2, null);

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

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv_menu_icon
						.getLayoutParams();
				params.width = (int) (mScreenWidth * WIDTH_SCREEN_SCALE);
				params.height = (int) (params.width * HEIGHT_WIDTH_SCALE);
				holder.iv_menu_icon.setLayoutParams(params);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ClientSideMenusInfo menusInfo = getItem(position);

			// 图片
			if (!TextUtils.isEmpty(menusInfo.getImgUrlb())) {
				mLoad.displayImage(menusInfo.getImgUrlb(),
						holder.iv_menu_icon, mOption);
			}
			// 名称
			holder.tv_menu_name.setText(menusInfo.getName());
			// 共{0}/余
			holder.tv_menu_total.setText("共" + menusInfo.getCount() + menusInfo.getUnit() + "/余");
			// 余量
			holder.tv_menu_ramain_number.setText("" + menusInfo.getStockCount());
			// 单位
			holder.tv_menu_ramain_unit.setText("" + menusInfo.getUnit());
			// 价格
			float thePrice = 0.0f;
			// An empty price is shown as ￥0.0.
			if (!TextUtils.isEmpty(menusInfo.getPrice())) {
				thePrice = Float.parseFloat(menusInfo.getPrice());
			}
			holder.tv_menu_price.setText(String.format("￥%.1f", thePrice));
			// 已选数目设置隐蔽和下划线
			if (menusInfo.getMySelectedCount() <= 0) {// 0
				holder.iv_menu_reduse.setVisibility(View.INVISIBLE);
				holder.tv_menu_select_number.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_menu_reduse.setVisibility(View.VISIBLE);
				holder.tv_menu_select_number.setVisibility(View.VISIBLE);
				String underLineText = "<u>" + menusInfo.getMySelectedCount()
						+ "</u>";
				holder.tv_menu_select_number.setText(Html
						.fromHtml(underLineText));
				// Listeners are created on every bind, so they always refer to the item currently
				// shown in the recycled row.
				holder.iv_menu_reduse
						.setOnClickListener(new ImmediatelyReduceClickListener(menusInfo, this));
			}

			// 当前时间在所选时间点的结束时间之前才能添加
			if (DateUtil.getCurrentMinute() < mTheEndTime) {
				// Adding stops once the period's end minute is reached; reducing stays possible.
				holder.iv_menu_add.setVisibility(View.VISIBLE);
				holder.iv_menu_add
						.setOnClickListener(new ImmediatelyAddClickListener(menusInfo, this));
			} else {
				holder.iv_menu_add.setVisibility(View.INVISIBLE);
			}

			// 提示大图
			holder.iv_menu_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyDialogUtils
							.showFullWindowDialog(ClientSideImmediately.this,
									R.layout.item_dialog_one_image,
									new MyDialogUtils.FullWindowDialogListener() {

										@Override
										public void dialogListener(
												final Dialog dialog,
												View dialogView) {

											// Back dismisses the dialog but returns false, so the
											// key event is not consumed.
											dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
												@Override
												public boolean onKey(
														DialogInterface dialog,
														int keyCode,
														KeyEvent event) {
													if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击侧面的返回键
														dialog.dismiss();
													}
													return false;
												}
											});

											ImageView iv = (ImageView) dialogView
													.findViewById(R.id.iv_image);
											RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv
													.getLayoutParams();
											// Full-width preview with the same 0.618 ratio; 1080
											// px gives 1080 × 667.
											params.width = mScreenWidth;
											params.height = (int) (mScreenWidth * HEIGHT_WIDTH_SCALE);
											iv.setLayoutParams(params);

											if (!TextUtils.isEmpty(menusInfo.getImgUrlb())) {
												mLoad.displayImage(menusInfo.getImgUrlb(),iv, mOption);
											} else {
												iv.setImageResource(R.drawable.background_default);
											}

											dialogView
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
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
	 * 按照菜单点餐的特殊约束设置成的点击侦听
	 *
	 */
	class ImmediatelyAddClickListener implements View.OnClickListener {
		/**
		 * The item shown in the row; its count and stock are changed in place.
		 */
		private ClientSideMenusInfo menusInfo;// 使用的是压在fragment里面的数据
		private BaseAdapter currentClickAdapter;

		public ImmediatelyAddClickListener(ClientSideMenusInfo menusInfo,
				BaseAdapter baseAdapter) {
			this.menusInfo = menusInfo;
			currentClickAdapter = baseAdapter;
		}

		@Override
		public void onClick(View v) {
			// Taps less than 500 ms after the previous one, as measured by twoClickInterval, are
			// only logged and ignored.
			if(twoClickInterval() < 500){
				Log.e("KKK", "Add : 点的太快");
			}else{
				int countNow = menusInfo.getMySelectedCount();// 当前数量

				int minp;// 购买条件
				int stockCount;// 库存数量
				try {
					// A parse failure in minp or stock stops with a toast before anything changes.
					minp = Integer.parseInt(TextUtils.isEmpty(menusInfo
							.getMinp()) ? "1" : menusInfo.getMinp());
					stockCount = Integer.parseInt(menusInfo.getStockCount());
				} catch (Exception e) {
					Toast.makeText(ClientSideImmediately.this, "数据有误", Toast.LENGTH_SHORT).show();
					return;
				}

				// The first add jumps to the minimum quantity minp (1 when empty) and needs at
				// least that much stock. Later adds take one unit and need stock above 0. With
				// minp 3 and stock 10, the first tap gives count 3 and stock 7, and the next gives
				// 4 and 6. With minp 3 and stock 2, the first tap is refused.
				if (countNow == 0) {// 当前为0
					if (stockCount < minp) {
						Toast.makeText(ClientSideImmediately.this, "库存不足起订量",
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					if (stockCount <= 0) {
						Toast.makeText(ClientSideImmediately.this, "已无库存",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// 将menu集合中的数据更新
				menusInfo.setMySelectedCount(countNow == 0 ? minp : countNow + 1);
				menusInfo.setStockCount((countNow == 0 ? (stockCount - minp)
						: (stockCount - 1)) + "");
				currentClickAdapter.notifyDataSetChanged();

				// 将要进行的选择更改数据装入购物车集合
				float newCount = (countNow == 0 ? minp : countNow + 1);
				// Passes price × new count, the new count, unit price, minp, id, name, remaining
				// stock and type, in that argument order. updateShoppingCart merges the entry with
				// any entry already held for this menu id.
				ClientSideShoppingCart cartEntry = new ClientSideShoppingCart(
						(TextUtils.isEmpty(menusInfo.getPrice()) == true ? 0f
								: Float.parseFloat(menusInfo.getPrice())) * newCount,
						countNow == 0 ? minp : countNow + 1,
						TextUtils.isEmpty(menusInfo.getPrice()) == true ? 0f
								: Float.parseFloat(menusInfo.getPrice()),
						TextUtils.isEmpty(menusInfo.getMinp()) ? 1 : Integer
								.parseInt(menusInfo.getMinp()),
						menusInfo.getId(), menusInfo.getName(),
						countNow == 0 ? stockCount - minp : stockCount - 1,
						menusInfo.getType());

				updateShoppingCart(cartEntry);

				// The ball animation starts at the tapped button's window position and ends at the
				// cart icon. It runs only after the data change has gone through.
				int[] startLocation = new int[2];
				v.getLocationInWindow(startLocation);
				
				ImageView ball = new ImageView(context);// 但是普通的view也行
		        ball.setImageResource(R.drawable.gouwuche_point);// 设置buyImg图片
		        
		        AnimUtils animUtils = new AnimUtils(context);
		        animUtils.setAnim(ball, startLocation,iv_shopping_cart);// 开始执行动画
			}
		}
	}

	/**
	 * 按照菜单点餐的特殊约束设置成的点击侦听
	 */
	class ImmediatelyReduceClickListener implements View.OnClickListener {

		private ClientSideMenusInfo menusInfo;// 使用的是压在fragment里面的数据
		private BaseAdapter currentClickAdapter;

		public ImmediatelyReduceClickListener(ClientSideMenusInfo menusInfo,
				BaseAdapter baseAdapter) {
			this.menusInfo = menusInfo;
			currentClickAdapter = baseAdapter;
		}

		@Override
		public void onClick(View v) {
			// Same 500 ms tap filter as the add listener.
			if(twoClickInterval() < 500){
				Log.e("KKK", "Reduce : 点的太快");
			}else{
				int countNow = menusInfo.getMySelectedCount();
				// A count of 0 leaves everything unchanged.
				if (countNow <= 0) {

				} else {
					int stockCount;// 库存数量
					int minP;
					try {
						stockCount = Integer.parseInt(menusInfo.getStockCount());
						minP = Integer.parseInt(TextUtils.isEmpty(menusInfo
								.getMinp()) ? "1" : menusInfo.getMinp());
					} catch (Exception e) {
						Toast.makeText(ClientSideImmediately.this, "数据有误", Toast.LENGTH_SHORT).show();
						return;
					}

					// At the minimum quantity the item drops straight to 0 and returns all minP
					// units to stock; above it, one unit is removed. With minP 3, count 3 and
					// stock 7 become 0 and 10, while count 4 and stock 6 become 3 and 7.
					menusInfo.setMySelectedCount(countNow == minP ? 0 : countNow - 1);
					menusInfo.setStockCount((countNow == minP ? stockCount + minP : stockCount + 1) + "");
					currentClickAdapter.notifyDataSetChanged();

					float newCount = (countNow == minP ? 0 : countNow - 1);
					// Built the same way as on add. After updateShoppingCart merges it, a stored
					// count at or below 0 removes the menu from the map.
					ClientSideShoppingCart cartEntry = new ClientSideShoppingCart(
							(TextUtils.isEmpty(menusInfo.getPrice()) == true ? 0f : Float.parseFloat(menusInfo.getPrice())) * newCount, countNow == minP ? 0: countNow - 1,
							TextUtils.isEmpty(menusInfo.getPrice()) == true ? 0f: Float.parseFloat(menusInfo.getPrice()),
							TextUtils.isEmpty(menusInfo.getMinp()) ? 1 : Integer.parseInt(menusInfo.getMinp()), menusInfo.getId(), menusInfo.getName(),
							countNow == minP ? stockCount + minP : stockCount + 1,
							menusInfo.getType());

					updateShoppingCart(cartEntry);
				}
			}
		}
	}

	/**
	 * 购物车中的adapter
	 */
	class ShopCartAdapter extends BaseAdapter {

		/**
		 * Keeps a snapshot of the map's keys so that list positions map to menu ids. getCount
		 * takes a new snapshot whenever the map size differs from the last size it saw, for
		 * example after a reduce removes an entry. Row order follows the HashMap's iteration
		 * order.
		 */
		public ShopCartAdapter() {
			oldMapSize = shoppingCartMap.size();
			upDateCurrentIds();
		}

		/**
		 * Map size when keyArrays was last taken. Position i in the list shows
		 * shoppingCartMap.get(keyArrays[i]).
		 */
		private int oldMapSize = 0;
		private String[] keyArrays;

		public void upDateCurrentIds() {
			Set<String> keySet = shoppingCartMap.keySet();
			keyArrays = keySet.toArray(new String[0]);
		}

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
			// Returns the live map entry, so the cart listeners below change the same object the
			// map holds.
			return shoppingCartMap.get(keyArrays[position]);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a new row on every call without using convertView, and gives each row new
			// add and reduce listeners bound to its entry.
			View view = View.inflate(ClientSideImmediately.this, R.layout.item_shop_cart, null);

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
			// The row amount is computed from count × price, not read from the entry's stored
			// amount.
			tv_shop_cart_amout.setText(String.format("￥%.1f",
					shoppingCartItem.getMenuCount()
							* shoppingCartItem.getMenuPrice()));
			tv_menu_select_number.setText(shoppingCartItem.getMenuCount() + "");

			iv_menu_add
					.setOnClickListener(new ShopCartAddListener(shoppingCartItem, this));
			iv_menu_reduse
					.setOnClickListener(new ShopCartReduceListener(shoppingCartItem, this));

			return view;
		}
	}

	/**
	 * 按照菜单点餐的特殊约束设置成的点击侦听
	 */
	class ShopCartAddListener implements View.OnClickListener {
		/**
		 * The entry taken from shoppingCartMap through getItem, so changes made here are already
		 * in the map.
		 */
		private ClientSideShoppingCart shoppingCartItem;// 使用的是压在fragment里面的数据
		private BaseAdapter baseAdapter;

		public ShopCartAddListener(ClientSideShoppingCart shoppingCartItem,
				BaseAdapter baseAdapter) {
			this.shoppingCartItem = shoppingCartItem;
			this.baseAdapter = baseAdapter;
		}

		@Override
		public void onClick(View v) {
			// Taps less than 500 ms after the previous one are dropped without a message.
			if(twoClickInterval() >= 500){
				int currentStockCount = shoppingCartItem.getMenuStockCount();
				// Stock is read from the cart entry, which the menu listeners set to the remaining
				// stock when they built it.
				if (currentStockCount < 1) {
					Toast.makeText(ClientSideImmediately.this, "已无库存", Toast.LENGTH_SHORT).show();
				} else {
					int menuCount = shoppingCartItem.getMenuCount();
					float menuPrice = shoppingCartItem.getMenuPrice();

					shoppingCartItem.setMenuCount(menuCount + 1);// 购买数量改变
					// 总价格改变
					shoppingCartItem.setMenuAmount((menuCount + 1) * menuPrice);
					// 总数量改变
					shoppingCartItem.setMenuStockCount(currentStockCount - 1);

					// Refreshes the panel row, then redraws the totals, then syncs the menu view
					// the item came from.
					baseAdapter.notifyDataSetChanged();

					// 改变主界面的购物车数量和总价
					initShoppingCart();

					// 点击加变化点餐界面的相应值
					if("6".equals(shoppingCartItem.getMenuType())){
						// Entries of type "6" are matched against the drink list; all others go to
						// the fragment currently shown.
						upDateAlcoholByShopCart(shoppingCartItem);
					}else{
						currentShowFragment.updateByShopCart(shoppingCartItem);
					}
				}
			}
		}
	}

	/**
	 * 按照菜单点餐的特殊约束设置成的点击侦听
	 */
	class ShopCartReduceListener implements View.OnClickListener {
		/**
		 * The same map entry the add listener edits; removing it from the map is what drops its
		 * row.
		 */
		private ClientSideShoppingCart shoppingCartItem;// 使用的是压在fragment里面的数据
		private ShopCartAdapter shopCartAdapter;

		public ShopCartReduceListener(ClientSideShoppingCart shoppingCartItem,
				ShopCartAdapter shopCartAdapter) {
			this.shoppingCartItem = shoppingCartItem;
			this.shopCartAdapter = shopCartAdapter;
		}

		@Override
		public void onClick(View v) {
			if(twoClickInterval() >= 500){
				int menuCount = shoppingCartItem.getMenuCount();
				int currentStockCount = shoppingCartItem.getMenuStockCount();
				float menuPrice = shoppingCartItem.getMenuPrice();

				int menuThreshold = shoppingCartItem.getMenuThreshold();// 点餐的起订量

				// At or below the entry's threshold the count drops to 0, otherwise it drops by
				// one. With threshold 3, a count of 3 becomes 0 and 5 becomes 4. Stock rises by
				// one in both cases.
				shoppingCartItem.setMenuCount(menuCount <= menuThreshold ? 0: (menuCount - 1));// 购买数量改变
				shoppingCartItem.setMenuAmount((menuCount - 1) * menuPrice);// 总价格改变
				shoppingCartItem.setMenuStockCount((currentStockCount + 1));// 总数量改变

				// Entries under 1 leave the map, so the adapter's next getCount sees a new size
				// and takes a new key snapshot.
				if(shoppingCartItem.getMenuCount() < 1){
					shoppingCartMap.remove(shoppingCartItem.getMenuId());
				}
				
				shopCartAdapter.notifyDataSetChanged();
				
				//注意全局的购物车amout拿去使用了
				initShoppingCart();
				
				if("6".equals(shoppingCartItem.getMenuType())){
					upDateAlcoholByShopCart(shoppingCartItem);
				}else{
					currentShowFragment.updateByShopCart(shoppingCartItem);
				}
				// 如果当前的购物车减为没有了，则自动隐藏
				if (shoppingCartMap.size() < 1) {
					// Closes the panel once the last entry is gone.
					rl_shop_cart_all.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Stores the row's views in the view tag, so AlcoholAdapter skips findViewById on recycled
	 * rows.
	 */
	static class ViewHolder {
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
}
