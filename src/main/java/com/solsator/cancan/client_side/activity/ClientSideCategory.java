/*
 * Hosts the client home screen: a DrawerLayout whose content frame and left drawer are each filled
 * with a fragment, plus push, update and location wiring. setContentView reads the screen width,
 * may launch the user guide, registers the push-message receiver and sets the push alias. initView
 * then uses that width to size the drawer and adds both fragments, and initListener needs the
 * views initView found. Each onStart restarts network location, whose listener writes
 * "longitude,latitude" into Constants.LocationLatitudeLongitude; onDestroy stops location and
 * unregisters the receiver. Result codes from child activities switch the content fragment's tab,
 * delete a message or finish this activity.
 */
package com.solsator.cancan.client_side.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.solsator.cancan.ExampleUtil;
import com.solsator.cancan.R;
import com.solsator.cancan.client_side.fragment.ClientSideDrawerContentFragment;
import com.solsator.cancan.client_side.fragment.ClientSideLeftDrawerFragment;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.UserLoginInfoShared;
import com.solsator.cancan.merchant.activity.CallActivity;
import com.solsator.cancan.merchant.util.CommonSPUtils;
import com.igexin.sdk.PushManager;

public class ClientSideCategory extends BaseActivity {
	private static final String FRAGMENT_LEFT_DRAWER = "fragment_drawer";
	private static final String FRAGMENT_CONTENT = "fragment_content";
	private DrawerLayout drawerLayout;
	private FrameLayout fl_content_frame;
	private FrameLayout fl_left_drawer;
	private ClientSideLeftDrawerFragment fragmentLeftDrawer;
	private ClientSideDrawerContentFragment fragmentDrawerContent;
	private int mScreenWidth;
	private MyLocationListener locationListener;
	private MessageReceiver mMessageReceiver;
	/**
	 * Action the MessageReceiver registered below listens for; it is public and static, so other
	 * code can broadcast it without an instance.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	/**
	 * Extra keys; onReceive reads the entries stored under KEY_MESSAGE and KEY_EXTRAS.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * Static, so it can be read without an instance; it is true between onResume and onPause of
	 * the latest instance and false otherwise.
	 */
	public static boolean isForeground = false;

	@Override
	public void setContentView() {
		// requestWindowFeature has to run before setContentView, because Android throws if a
		// window feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_activity_category);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Stored in pixels for initView, which sizes the drawer from it.
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		// 判断是否有引导页
		boolean had_show_user_guide = CommonSPUtils.getBoolean(ClientSideCategory.this, "user_guide", "had_show_user_guide",
				false);
		// The flag defaults to false, so on a first run with no saved preference the guide is
		// shown; onActivityResult checks only result codes, so the request code 111 is never
		// matched there.
		if (!had_show_user_guide) {
			// 没有，则显示引导页
			Intent user_guide_intent = new Intent(ClientSideCategory.this, ClientSideUserGuideActivity.class);
			startActivityForResult(user_guide_intent, 111);
		}
		BDAutoUpdateSDK.uiUpdateAction(this, new UICheckUpdateCallback() {

			@Override
			public void onCheckComplete() {
			}
		});
		// Registration here pairs with unregisterReceiver in onDestroy; unregistering a receiver
		// that was never registered throws.
		registerMessageReceiver(); // used for receive msg
		// 设置推送别名
		JPushInterface.setAliasAndTags(getApplication(), "cancan", null, null);
	}

	@Override
	public void initView() {
		drawerLayout = (DrawerLayout) findViewById(R.id.dl_drawer);
		fl_content_frame = (FrameLayout) findViewById(R.id.fl_content_frame);
		// 拿到侧边栏布局，设置最大化为屏幕宽度的80%
		fl_left_drawer = (FrameLayout) findViewById(R.id.fl_left_drawer);
		ViewGroup.LayoutParams layoutParams = fl_left_drawer.getLayoutParams();
		// The drawer is 80% of the width read in setContentView, so 1080 px gives 864 px; if
		// setContentView had not run first, mScreenWidth would still be 0 and the drawer would
		// have no width.
		layoutParams.width = (int) (mScreenWidth * 0.8f);
		// Both fragments are created fresh and kept in fields, which the getters, the drawer
		// listener, onStart and onActivityResult use directly, so they must exist before any of
		// those run.
		FragmentManager fragmentManager = getSupportFragmentManager();
		// 新建左边抽屉中的fragment
		fragmentLeftDrawer = new ClientSideLeftDrawerFragment();
		// 新建主页内容的fragment
		fragmentDrawerContent = new ClientSideDrawerContentFragment();
		// 主界面内容添加Fragment
		fragmentManager.beginTransaction().replace(R.id.fl_content_frame, fragmentDrawerContent, FRAGMENT_CONTENT).commit();
		// 抽屉内添加侧边栏界面fragment
		fragmentManager.beginTransaction().replace(R.id.fl_left_drawer, fragmentLeftDrawer, FRAGMENT_LEFT_DRAWER).commit();
	}

	@Override
	public void initListener() {
		fl_left_drawer.setOnClickListener(this);
		// The listener reacts only when the drawer has finished opening; closing does nothing.
		drawerLayout.setDrawerListener(new MyDrawerLayoutListener());
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		PushManager.getInstance().initialize(context);
		PushManager.getInstance().getClientid(context);
	}

	class MyDrawerLayoutListener extends DrawerLayout.SimpleDrawerListener {
		@Override
		public void onDrawerOpened(View drawerView) {
			// Each time the drawer opens, a logged-in user gets refreshed drawer data, while
			// anyone else is sent to the login screen; onPause then closes the drawer behind it.
			boolean hasLogin = UserLoginInfoShared.hasLogin(context);

			if (hasLogin) {
				fragmentLeftDrawer.setLeftDrawerData();
			} else {
				startActivity(new Intent(ClientSideCategory.this, ClientSideLoginActivity.class));
			}
		}

		@Override
		public void onDrawerClosed(View drawerView) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_left_drawer:
			break;
		}
	}

	/**
	 * 关闭抽屉布局
	 */
	public void closeDrawerLayout() {
		// Checking first turns the call into a no-op when the drawer is already closed, so onPause
		// can call it unconditionally.
		boolean open = drawerLayout.isDrawerOpen(fl_left_drawer);
		if (open)
			drawerLayout.closeDrawer(fl_left_drawer);
	}

	/**
	 * 开启抽屉布局
	 */
	public void openDrawerLayout() {
		boolean open = drawerLayout.isDrawerOpen(fl_left_drawer);
		if (!open)
			drawerLayout.openDrawer(fl_left_drawer);
	}

	/**
	 * 获取抽屉布局
	 */
	public ClientSideLeftDrawerFragment getDrawerFragment() {
		return fragmentLeftDrawer;
	}

	/**
	 * 获取抽屉内容部分
	 */
	public ClientSideDrawerContentFragment getDrawerContentFragment() {
		return fragmentDrawerContent;
	}

	/**
	 * Times in milliseconds of the last two back presses; both start at 0, so the very first press
	 * compares against 0 and only shows the toast.
	 */
	long[] doubleClickTimes = new long[2];

	@Override
	protected void onStart() {
		// Runs on every start, so drawer data is cleared for logged-out users and location is
		// restarted each time the activity becomes visible again; fragmentLeftDrawer must already
		// exist from initView.
		super.onStart();
		// 关闭除本页外所有的activity
		appManager.popAllActivityExceptOne(ClientSideCategory.class);
		// 当没有登录的时候
		if (!UserLoginInfoShared.hasLogin(this))
			fragmentLeftDrawer.clearData();
		// 开启定位
		startLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Shutting the drawer here means it is closed when the activity returns, so opening it
		// again re-runs the login check in onDrawerOpened.
		closeDrawerLayout();
		JPushInterface.onPause(this);
		isForeground = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		isForeground = true;
	}

	@Override
	public void onBackPressed() {
		doubleClickTimes[0] = doubleClickTimes[1];
		doubleClickTimes[1] = System.currentTimeMillis();
		// Only a second press within 1000 ms of the previous one goes back: presses at 5000 and
		// 5600 differ by 600, so the activity exits; 5000 and 6200 differ by 1200, which only
		// shows the toast and makes 6200 the new baseline.
		if ((doubleClickTimes[1] - doubleClickTimes[0]) < 1000)
			super.onBackPressed();
		else {
			Toast.makeText(this, "再次点击退出参餐", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is tested, never requestCode, so any child started for a result can
		// trigger these branches; the three tab branches form one else-if chain, while finishing
		// and message deletion are tested separately.
		super.onActivityResult(requestCode, resultCode, data);
		// 返回结果码为1929，需要退出系统
		if (resultCode == 0x789) {
			finish();
		}
		// 返回首页
		if (resultCode == 0x400) {
			fragmentDrawerContent.setDrawerContentCheckIndex();
		}
		// 查看订单
		else if (resultCode == 0x501) {
			fragmentDrawerContent.setDrawerContentCheckOrder();
		}
		// 跳到消息界面
		else if (resultCode == 0x502) {
			fragmentDrawerContent.setDrawerContentCheckMessage();
		}
		//删除消息
		if(resultCode == 0x2D){
			fragmentDrawerContent.deleteMessage();
		}
	}

	/**
	 * Same effect as result code 0x400, for callers that hold this activity.
	 */
	public void goToIndex() {
		fragmentDrawerContent.setDrawerContentCheckIndex();
	}

	// 通过返回经纬度坐标
	private void startLocation() {
		Log.e("LLL", "startLocation");
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 移除之前注册的监听，避免重复注册
		if (locationListener != null) {
			// Removing the old listener first keeps repeated onStart calls from stacking several
			// listeners on the same manager.
			locationManager.removeUpdates(locationListener);
		}
		// The network provider with minTime 0 and minDistance 0 asks for updates as often as that
		// provider delivers them; GPS is not requested.
		locationListener = new MyLocationListener(locationManager);
		// 系统会每隔一定的时间检测位置的变化情况，如果有位置变化，系统会自动调用location_listener的onLocation_changed（）方法
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
	}

	// 关闭地理定位程序
	private void stopLocation() {
		Log.e("LLL", "stopLocation");
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
			// Nulling the field lets a later startLocation skip the removal step.
			locationListener = null;
		}
	}

	// 内部类，对定位作监听
	class MyLocationListener implements LocationListener {
		private LocationManager manager = null;

		public MyLocationListener(LocationManager manager) {
			super();
			this.manager = manager;
		}

		@Override
		public void onLocationChanged(Location location) {
			String longitude = location.getLongitude() + "";
			String latitude = location.getLatitude() + "";
			// Longitude comes first, so longitude 116.4 and latitude 39.9 give "116.4,39.9"; each
			// update overwrites the shared value, keeping only the latest fix.
			String locationXY = longitude + "," + latitude;
			Constants.LocationLatitudeLongitude = locationXY;
			Log.e("LLL", locationXY);
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.e("LLL", "GPS不可用");
			// Clearing to an empty string drops the last fix once the provider is turned off.
			Constants.LocationLatitudeLongitude = "";
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops location updates and releases the receiver registered in setContentView.
		stopLocation();
		Log.e("LLL", "销毁。。。。。。");
		unregisterReceiver(mMessageReceiver);
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority affects ordering only for ordered broadcasts; the filter matches just
		// MESSAGE_RECEIVED_ACTION.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				Intent intent1 = new Intent();
				intent1.setClass(context.getApplicationContext(), CallActivity.class);
				intent1.putExtra(Constants.PUSH_MSG_ORDER, "9785051520151201192218");
				// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
				// Activity, which matters because the intent is built on the application context.
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent1);

				Toast.makeText(ClientSideCategory.this, "OOOOOOOOOOO", Toast.LENGTH_SHORT).show();
			}
		}
	}


}
