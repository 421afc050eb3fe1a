/*
 * Shows a paged, pull-to-refresh list of restaurants fetched by a POST request, each row with an
 * icon, name, description, status icon, average spend, distance and a swipeable picture pager with
 * dot indicators. Creating the view shows a load dialog and requests the first page through
 * initData; onRefresh resets to page 1 and onLoadMore moves to the next page, and the success
 * callback either replaces listData with a new adapter or appends to it, depending on isMore.
 * Location updates start in onResume and stop in onPause. A fix without error sets the shop
 * manager's start position and recomputes its distances, and updateShopDistance then copies them
 * by index into the rows of the field list. That field is shared between the request callback and
 * the location callback.
 */
package com.solsator.cancan.client_side.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.activity.ClientSideLoginActivity;
import com.solsator.cancan.client_side.activity.ClientSideMainActivity;
import com.solsator.cancan.client_side.activity.ClientSideMapActivity;
import com.solsator.cancan.client_side.activity.ClientSideRestaurantDetailActivity;
import com.solsator.cancan.client_side.adapter.ClientMutilsViewpageAdapter;
import com.solsator.cancan.client_side.adapter.ListItem;
import com.solsator.cancan.client_side.adapter.ListItemObjAdapter;
import com.solsator.cancan.client_side.domain.ClientSideRestaurantInfo;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.DensityUtil;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.LocalDataUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.utils.UserLoginInfoShared;
import com.solsator.cancan.client_side.view.MyViewPager;
import com.solsator.cancan.client_side.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import nav.Shop;

/**
 * Acts as its own click, row-click, pull-to-refresh/load-more and AMap location listener.
 */
public class ClientSideRestaurantFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,
		AMapLocationListener {
	private static final String TAG = "ClientSideRestaurantFragment";
	private MyApp app;
	private HttpRequest getReQuest;

	public ImageView ivUserInfo;
	public ImageView ivMap;
	private XListView xListView;
	private LayoutInflater mInflater;
	private View view;
	private String categoryId;
	/**
	 * True after a response filled a whole page; it decides whether the next response appends or
	 * replaces, and it enables pull-to-load.
	 */
	private boolean isMore = false;
	/**
	 * One-based page number sent as PageNo.
	 */
	private int page = 1;
	private int pagesize = 10;
	/**
	 * Rows currently shown; row taps map their position into this list to find the shop id.
	 */
	private List<ClientSideRestaurantInfo> listData = new ArrayList<ClientSideRestaurantInfo>();

	private ListItemObjAdapter<ClientSideRestaurantInfo> adapter;
	private ImageLoader mLoad;
	private DisplayImageOptions mOption;
	private DisplayImageOptions mOptionIcon;

	private LocationManagerProxy mLocationManagerProxy;

	/**
	 * Asks AMap for "lbs" location updates with GPS turned off, passing 2000 and 1 as the time and
	 * distance arguments, and makes this fragment the listener.
	 */
	private void initGps() {
		mLocationManagerProxy = LocationManagerProxy
				.getInstance(getActivity());
		mLocationManagerProxy.setGpsEnable(false);

		mLocationManagerProxy.requestLocationData("lbs",
				2000, 1, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public void onPause() {

		super.onPause();

		// Listening stops before the proxy is destroyed; onResume obtains a fresh instance through
		// initGps, so each pause/resume pair stays balanced.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Location listening restarts on every resume, so a fix can arrive before the first page
		// is loaded, which updateShopDistance tolerates.
		initGps();

	}

	@Override
	public void onStart() {

		super.onStart();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Kept so MyListItem can inflate row layouts later.
		mInflater = inflater;
		view = inflater.inflate(R.layout.client_fragment_restaurant, container,
				false);
		// Runs before initData because the request callbacks use xListView.
		initView();

		mLoad = ImageLoader.getInstance();
		mOptionIcon = ImageLoderUtil.getHeadRoundedImageOptions();
		mOption = ImageLoderUtil.getImageOptions();
		// Both request callbacks dismiss this dialog, whether the request succeeds or fails.
		MUtils.showLoadDialog(getActivity(), R.string.load_text);
		app = MyApp.getInstance();
		getReQuest = app.GetReQuest();
		initData();

		return view;

	}

	public void initView() {
		ClientSideMainActivity activity = (ClientSideMainActivity) getActivity();
		categoryId = "";

		ivUserInfo = (ImageView) view.findViewById(R.id.iv_btn_left);
		ivUserInfo.setImageResource(R.drawable.user_little);
		ivUserInfo.setOnClickListener(this);

		ivMap = (ImageView) view.findViewById(R.id.iv_btn_right);
		ivMap.setImageResource(R.drawable.map_little);
		ivMap.setVisibility(View.VISIBLE);
		ivMap.setOnClickListener(this);

		xListView = (XListView) view.findViewById(R.id.lv_restaurant);
		xListView.setOnItemClickListener(this);
		xListView.setXListViewListener(this);
		// Starts disabled because isMore is false until a full page arrives.
		xListView.setPullLoadEnable(isMore);
		xListView.setRefreshTime(MUtils.getFriendlyTime(getActivity(),
				"ClientSideRestaurantFragment"));
	}

	public void initData() {

		// Sends the current page, the page size and an empty XY value.
		HttpParams params = new HttpParams();

		params.putParams("PageNo", page);
		params.putParams("PageSize", pagesize);
		params.putParams("XY", "");

		getReQuest.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT,
				params, new HttpCallBackListener() {

					@Override
					public void requestSuccess(String data) {
						MUtils.dismissProgressDialog();

						/* 当服务器请求到商店数据的时候，先转化至ShopList表 */
						MyApp.shopManager.initShopListByJsonArray(data);

						try {
							list = new ArrayList<ClientSideRestaurantInfo>();
							if (list.size() > 0) {
								list.clear();
							}
							Gson gson = new Gson();
								list = gson.fromJson(data, new TypeToken<List<ClientSideRestaurantInfo>>() {}.getType());

							if (list != null && list.size() > 0) {
								// On load-more the page is appended to listData and to the
								// adapter; otherwise listData becomes the new page and a new
								// adapter and MyListItem are built around it.
								if (isMore) {
									listData.addAll(list);

									if (adapter != null) {
										adapter.add(list);
									}
								} else {
									listData = list;

									adapter = new ListItemObjAdapter<ClientSideRestaurantInfo>(
											getActivity(), list, new MyListItem(
											list));
									xListView.setAdapter(adapter);
								}

								// With pagesize 10, a page of 10 rows sets isMore and enables
								// pull-to-load, while a page of 7 rows marks the end and disables
								// it.
								if (list != null && list.size() >= pagesize) {
									isMore = true;
								} else {
									isMore = false;
								}
							} else {
								isMore = false;
							}

						} catch (Exception e) {

							// A parse failure is treated like an empty page and turns pull-to-load
							// off.
							e.printStackTrace();
							isMore = false;
						}
						// Runs after every success path, so the refresh or load-more indicator
						// always stops.
						xListView.setPullLoadEnable(isMore);
						stopLoad();
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						MUtils.dismissProgressDialog();
                        Log.i("test_i", "errorMsg  " + errorNo);
						MUtils.toast(getActivity(), errorMsg);
						isMore = false;
						xListView.setPullLoadEnable(isMore);
						stopLoad();
					}

				});
	}

	/**
	 * Most recent page parsed by initData; onLocationChanged passes it to updateShopDistance.
	 */
	List<ClientSideRestaurantInfo> list;

	/**
	 * @param list
	 *            根据ShopList的数据刷新界面Shop信息
	 */
	private void updateShopDistance(List<ClientSideRestaurantInfo> list) {
		// 位置可能在数据加载完成之前到达
		if (list == null || adapter == null) {
			return;
		}
		/**
		 * 当前ListView页面数据list中的size和ShopList中的Size是一样的
		 */
		int count = list.size();
		// Entry i of the shop manager's list supplies the distance for row i; the distance is
		// stored as text for getView to format.
		for (int i = 0; i < count; i++) {
			Shop shop_m = (Shop) MyApp.shopManager.getList().get(i);
			ClientSideRestaurantInfo shop = list.get(i);
			shop.setDistance(shop_m.getDistance() + "");
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_btn_left:

			// An empty login state or any state other than "2" opens the login screen with the
			// open animation.
			if (!TextUtils.isEmpty(UserLoginInfoShared.getUserInfo(
					getActivity()).getLoginState())
					&& UserLoginInfoShared.getUserInfo(getActivity())
							.getLoginState().equals("2")) {
				ClientSideMainActivity activity = (ClientSideMainActivity) getActivity();
			} else {
				Intent loginIntent = new Intent(getActivity(),
						ClientSideLoginActivity.class);
				startActivity(loginIntent);

				getActivity().overridePendingTransition(
						R.anim.activity_open, 0);
			}

			break;
		case R.id.iv_btn_right:
			MyApp.shopManager.setActiveMapSource(0);
			Intent intent = new Intent(getActivity(), ClientSideMapActivity.class);
			startActivity(intent);

			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Bundle bundle = new Bundle();
		if (listData != null && listData.size() > 0) {

			// Position 0 is the XListView header, so rows are offset by one; tapping the first
			// restaurant gives position 1 and listData index 0.
			bundle.putString("ShopId", listData.get(position - 1).getId());
			MUtils.startActivity(getActivity(),
					ClientSideRestaurantDetailActivity.class, bundle);
		} else {
			MUtils.toast(getActivity(), "ShopId为空");
		}

	}

	@Override
	public void onRefresh() {

		// Resetting page and isMore makes the response replace the list instead of appending.
		page = 1;
		xListView.setRefreshTime(MUtils.getFriendlyTime(getActivity(),
				"ClientSideRestaurantFragment"));
		isMore = false;
		initData();
	}

	@Override
	public void onLoadMore() {

		// isMore is still true here, so the response for page 2, 3 and so on is appended.
		page++;
		initData();
	}

	/**
	 * Row builder used by ListItemObjAdapter; it binds rows from the list it was given.
	 */
	class MyListItem implements ListItem {

		private List<ClientSideRestaurantInfo> lists;

		public MyListItem(List<ClientSideRestaurantInfo> lists) {
			this.lists = lists;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; the picture pager gets
			// the screen width and the height from MUtils.getPicHeight once, at inflation.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.client_fragment_restaurant_listview_item,
						parent, false);
				holder = new ViewHolder();
				holder.ivIcon = (ImageView) convertView
						.findViewById(R.id.iv_restaurant_listview_item_icon);
				holder.tvShonName = (TextView) convertView
						.findViewById(R.id.tv_restaurant_listview_item_name);
				holder.tvIntroduce = (TextView) convertView
						.findViewById(R.id.tv_restaurant_listview_item_introduce);
				holder.tvDistance = (TextView) convertView
						.findViewById(R.id.tv_restaurant_listview_item_distance);
				holder.tvNum = (TextView) convertView
						.findViewById(R.id.tv_restaturan_listview_item_status_num);
				holder.ivStatus = (ImageView) convertView
						.findViewById(R.id.iv_restaturan_listview_item_status);
				holder.vpImage = (MyViewPager) convertView
						.findViewById(R.id.vp_restaurant_listview_item_viewpage);
				holder.rbPoint = (RadioGroup) convertView
						.findViewById(R.id.rb_restaurant_listview_item_point);
				// 设置viewpages的高度
				int width = (int) DensityUtil.getWidthInPx(getActivity());
				holder.vpImage
						.setLayoutParams(new RelativeLayout.LayoutParams(
								width, MUtils.getPicHeight(getActivity())));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ClientSideRestaurantInfo info = lists.get(position);
			if (info != null) {
				if (!TextUtils.isEmpty(info.getPicImg())) {
					mLoad.displayImage(info.getPicImg(), holder.ivIcon,
							mOptionIcon);
				} else {
					holder.ivIcon.setImageResource(R.drawable.user_icon);
				}

				if (!TextUtils.isEmpty(info.getName())) {
					holder.tvShonName.setText(info.getName());
				} else {
					holder.tvShonName.setText("");
				}

				if (!TextUtils.isEmpty(info.getDescription())) {
					holder.tvIntroduce.setText(info.getDescription());
				} else {
					holder.tvIntroduce.setText("本");
				}
				// Two fixed status strings select status_three or status_one; any other non-empty
				// text shows status_two; empty text clears the image.
				if (!TextUtils.isEmpty(info.getOperationStatusText())) {
					if (info.getOperationStatusText().equals("烊")) {

						holder.ivStatus.setImageResource(R.drawable.status_three);

					} else if (info.getOperationStatusText().equals("营")) {
						holder.ivStatus.setImageResource(R.drawable.status_one);
					} else {
						holder.ivStatus.setImageResource(R.drawable.status_two);
					}
				} else {
					holder.ivStatus.setImageDrawable(null);
				}

				if (!TextUtils.isEmpty(info.getAverageSpend())) {
					holder.tvNum.setText(info.getAverageSpend());
				} else {
					holder.tvNum.setText("");
				}
				// The distance is in metres. For example, 1234 gives km 1 and hundredths 23, shown
				// as "1.23km"; 1050 gives hundredths 5, padded to "1.05km"; 999 shows "999m". Text
				// that is not an integer is caught and leaves the view's text as it was.
				if (!TextUtils.isEmpty(info.getDistance())) {
					try {
						int dis = Integer.parseInt(info.getDistance());
						if (dis >= 1000) {
							int km = dis / 1000;
							int hundredthsKm = dis % 1000 / 10;
							holder.tvDistance.setText(km + "." + (hundredthsKm < 10 ? "0" : "") + hundredthsKm + "km");
						} else {
							holder.tvDistance.setText(dis + "m");
						}
					} catch (Exception e) {

						e.printStackTrace();
					}

				} else {
					holder.tvDistance.setText("");
				}

				if (info.getImageUri() != null && info.getImageUri().size() > 0) {
					toastPictrueDialog(getActivity(), info.getId(),
							info.getImageUri(), holder.vpImage, holder.rbPoint);
				} else {
					// Clearing the pager and dots stops a recycled row from showing another shop's
					// pictures.
					holder.vpImage.setAdapter(null);
					holder.rbPoint.removeAllViews();
				}

			}

			return convertView;
		}

		// 图片滚动ViewPage相关设置
		public void toastPictrueDialog(Context context, final String shopId,
				List<String> pictrues, ViewPager viewPager,
				final RadioGroup rgPoint) {

			int width = (int) DensityUtil.getWidthInPx(context);

			ImageView iv = null;
			ArrayList<View> views = new ArrayList<View>();

			for (int i = 0, size = pictrues.size(); i < size; i++) {

				iv = (ImageView) View.inflate(getActivity(),
						R.layout.client_restaurant_viewpager_item_image, null);

				mLoad.displayImage(pictrues.get(i), iv, mOption);
				iv.setLayoutParams(new RelativeLayout.LayoutParams(width,
						MUtils.getPicHeight(context)));

				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						if (listData != null && listData.size() > 0) {

							bundle.putString("ShopId", shopId);
							MUtils.startActivity(getActivity(),
									ClientSideRestaurantDetailActivity.class,
									bundle);
						} else {
							MUtils.toast(getActivity(), "ShopId为空");
						}

					}
				});

				views.add(iv);
			}

			// A single picture hides the dots. getView calls this only with at least one picture.
			if (pictrues.size() == 1) {
				rgPoint.setVisibility(View.GONE);

			} else {
				rgPoint.setVisibility(View.VISIBLE);
			}
			rgPoint.removeAllViews();

			for (int i = 0, size = pictrues.size(); i < size; i++) {
				RadioButton rbDots = new RadioButton(context);

				rbDots.setButtonDrawable(android.R.color.transparent);
				// Each dot's id equals its page index, which lets onPageSelected check the dot
				// directly by position.
				rbDots.setId(i);
				rbDots.setBackgroundResource(R.drawable.radio_shop_detail_point_select);
				if (i == 0) {
					rbDots.setChecked(true);
				}

				// Each dot is 15 by 15 pixels with 5-pixel side margins; the values are raw
				// pixels, not density-scaled.
				android.widget.RadioGroup.LayoutParams params = new android.widget.RadioGroup.LayoutParams(
						15, 15);
				params.setMargins(5, 0, 5, 0);
				rbDots.setLayoutParams(params);
				rgPoint.addView(rbDots);
			}

			ClientMutilsViewpageAdapter vpAdapter = new ClientMutilsViewpageAdapter(
					getActivity(), views);
			viewPager.setAdapter(vpAdapter);

			viewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							rgPoint.check(position);
						}

						@Override
						public void onPageScrolled(int position,
								float positionOffset, int positionOffsetPixels) {
						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}
					});

		}

		/**
		 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			ImageView ivIcon;
			TextView tvShonName;
			TextView tvIntroduce;
			MyViewPager vpImage;
			RadioGroup rbPoint;
			TextView tvDistance;
			TextView tvNum;
			ImageView ivStatus;

		}

	}

	/**
	 * Saves the time under the same key that getFriendlyTime reads for the refresh label, and
	 * stops both indicators because either may be running.
	 */
	public void stopLoad() {
		LocalDataUtil.saveTime(getActivity(), "ClientSideRestaurantFragment");
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	/**
	 * Required by the listener interface; location updates are handled only in the AMapLocation
	 * overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only a fix with error code 0 updates distances; a non-zero code is logged and a null
		// location is ignored.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			LatLng latlng = new LatLng(amapLocation.getLatitude(),
					amapLocation.getLongitude());
			MyApp.shopManager.setStartPosition(latlng);
			// Distances are recomputed in the shop manager from the new start position before they
			// are copied into the rows.
			MyApp.shopManager.get_all_distance();
			updateShopDistance(list);
		} else if (amapLocation != null) {
			Log.e("AmapErr", "Location ERR:"
					+ amapLocation.getAMapException().getErrorCode());
		}
	}

}
