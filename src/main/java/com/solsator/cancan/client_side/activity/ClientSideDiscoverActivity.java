/*
 * Shows a paged, pull-to-refresh list of restaurants for an optional category taken from the
 * launching Intent, fetched by POST from the restaurant API with the stored location string and a
 * page size of 50. initData sends the first page request, which creates the list adapter. Refresh
 * swaps in a fresh page 1 and resets the page counter, while load-more appends the next page. Each
 * successful response goes raw to the shared shop manager in MyApp and is also decoded by Gson
 * into beans for the adapter. While the activity is resumed, a network location listener feeds
 * coordinates to the shop manager to recompute distances.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.domain.ClientSideDiscoverBean;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.merchant.wiget.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nav.Shop;

/**
 * The fields request and context used below are not declared in this class and come from
 * BaseActivity.
 */
public class ClientSideDiscoverActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_header_title;
	private ImageView iv_map;
	private RefreshListView rlv_content;
	/**
	 * Starts empty and is replaced once in initData; it is sent as the XY parameter of every
	 * request, and location updates do not change it.
	 */
	private String mLocationXY="";
	private MyDiscoverAdapter adapter;
	/**
	 * Pixel width of the default display, read once and used by every ViewHolder to size the row's
	 * image area.
	 */
	private int screenWidth;
	private ImageLoader mLoader;
	private DisplayImageOptions headRoundedImageOptions;
	private DisplayImageOptions imageOptions;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Taken from the Catagories extra and sent unchanged as the Catagory parameter, so it is null
	 * when the extra is absent.
	 */
	private String mCatagories;
	
	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_activity_new_main);
		
		// The loader singleton and both option sets are built once here and shared by every row
		// and image page.
		mLoader = ImageLoader.getInstance();
		headRoundedImageOptions = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);
		imageOptions = ImageLoderUtil.getImageOptions();
		
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);

		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	@Override
	public void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_header_back);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		iv_map = (ImageView) findViewById(R.id.iv_header_map);
		rlv_content = (RefreshListView) findViewById(R.id.rlv_content);
		
		// Both callbacks read the mLocationXY field at the moment of the gesture, not a copy taken
		// here.
		rlv_content.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void refresh() {
				refreshData(mLocationXY);
			}

			@Override
			public void loadMore() {
				loadMoreData(mLocationXY);
			}
		});
		
		rlv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is shifted down by one before indexing the adapter, so
				// position 1 maps to the first bean.
				ClientSideDiscoverBean discoverBean = adapter.getItem(position-1);
				if(TextUtils.isEmpty(discoverBean.Id)){
					Toast.makeText(ClientSideDiscoverActivity.this, "ShopId有误", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(ClientSideDiscoverActivity.this, ClientSideShopDetail.class);
					intent.putExtra("ShopId", discoverBean.Id);
					startActivity(intent);
				}
				
			}
		});
		
	}

	/**
	 * Requests the page after mCurrentPager and appends it to the current list; it needs an
	 * adapter built by a first-page request.
	 */
	protected void loadMoreData(String mLocationXY) {
		// With no first page shown yet, page 1 is loaded instead.
		if (adapter == null) {
			rlv_content.OnLoadMoreCompleted();
			refreshData(mLocationXY);
			return;
		}
		
		String apiName = Constants.API_NAME_GET_RESTAURANT;
		HttpParams params = new HttpParams();
		params.putParams("XY",mLocationXY );
		
		params.putParams("City", "");
		params.putParams("Catagory", mCatagories);
		params.putParams("PageSize", pageSize);
		// The counter is pre-incremented before the request is sent: with page 1 loaded, the first
		// load-more asks for page 2 and leaves mCurrentPager at 2; a failed call steps it back
		// to 1.
		params.putParams("PageNo", ++mCurrentPager+"");
		
		// The load dialog is shown before the request, and each callback dismisses it before doing
		// anything else.
		MUtils.showLoadDialog(this, R.string.load_text);
		request.doQuestByPostMethod(apiName, params, new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				// The shop manager gets the same raw page as the adapter, before Gson decodes it.
				MyApp.shopManager.loadMoreData(data);
				Type listType = new TypeToken<ArrayList<ClientSideDiscoverBean>>() {}.getType();
				Gson gson = new Gson();
				ArrayList<ClientSideDiscoverBean> loadMoreData = gson.fromJson(data, listType);
				
				// Appends to the adapter's list; notifyDataSetChanged then redraws the rows.
				adapter.setLoadMoreData(loadMoreData);
				adapter.notifyDataSetChanged();
				
				rlv_content.OnLoadMoreCompleted();
				Toast.makeText(ClientSideDiscoverActivity.this, "加载更多数据成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				// An errorNo of "200" is reported as no more data, and any other code as a
				// failure; either way the page counter is stepped back below.
				if("200".equals(errorNo)){
					Toast.makeText(ClientSideDiscoverActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ClientSideDiscoverActivity.this, "加载更多数据失败", Toast.LENGTH_SHORT).show();
				}
				mCurrentPager--;
				rlv_content.OnLoadMoreCompleted();
				
			}
		});
		
	}

	/**
	 * Always requests page 1; it is the only path that both resets the counter and replaces the
	 * list already on screen.
	 */
	protected void refreshData(final String mLocationXY) {
		
		String apiName = Constants.API_NAME_GET_RESTAURANT;
		HttpParams params = new HttpParams();
		params.putParams("XY",mLocationXY );
		params.putParams("City", "");
		params.putParams("Catagory", mCatagories);
		params.putParams("PageSize", pageSize);
		params.putParams("PageNo", "1");
		
		MUtils.showLoadDialog(this, R.string.load_text);
		request.doQuestByPostMethod(apiName, params, new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				// The manager's refreshData runs before it is given the new page, so the new JSON
				// is loaded after that reset.
				MyApp.shopManager.refreshData();
				MyApp.shopManager.initShopListByJsonArray(data);
				Type listType = new TypeToken<ArrayList<ClientSideDiscoverBean>>() {}.getType();
				Gson gson = new Gson();
				ArrayList<ClientSideDiscoverBean> refreshData = gson.fromJson(data, listType);
				
				// The adapter is still null when the first request in getDataFromServer failed, so
				// a refresh then builds it.
				if (adapter == null) {
					adapter = new MyDiscoverAdapter(refreshData);
					rlv_content.setAdapter(adapter);
				} else {
					adapter.setRefreshData(refreshData);
				}
				
				adapter.notifyDataSetChanged();
				rlv_content.onRefreshCompleted(true);
				Toast.makeText(ClientSideDiscoverActivity.this, "刷新成功", Toast.LENGTH_SHORT).show();
				// Set only on success, so a failed refresh keeps the old counter and the next
				// load-more continues from the last page loaded.
				mCurrentPager = 1;
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				Toast.makeText(ClientSideDiscoverActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
				rlv_content.onRefreshCompleted(false);
				
			}
		});
		
	}

	@Override
	public void initListener() {
		iv_back.setOnClickListener(this);
		iv_map.setOnClickListener(this);
	}
	
	/**
	 * Passed as an int, while PageNo is always sent as a String.
	 */
	private final int pageSize =50;
	/**
	 * Number of the last page loaded; it starts at 1 because the first request fetches page 1.
	 */
	private int mCurrentPager = 1;
	@Override
	public void initData(Bundle savedInstanceState) {
		mCatagories = getIntent().getStringExtra("Catagories");
		String mCatagoryTitle = getIntent().getStringExtra("CatagoryTitle");
		// An empty or missing CatagoryTitle extra falls back to the default title text.
		tv_header_title.setText(TextUtils.isEmpty(mCatagoryTitle)?"参餐":mCatagoryTitle);
		
		// Read once from Constants; if it is empty, rows show the not-located text instead of a
		// distance.
		mLocationXY = Constants.LocationLatitudeLongitude;
		
		getDataFromServer(mLocationXY);
	}

	/**
	 * Sends the same page 1 request as refreshData, but always builds a new adapter and neither
	 * resets the shop manager nor touches mCurrentPager.
	 */
	private void getDataFromServer(final String mLocationXY) {
		String apiName = Constants.API_NAME_GET_RESTAURANT;
		HttpParams params = new HttpParams();
		params.putParams("XY",mLocationXY );
		params.putParams("City", "");
		params.putParams("Catagory", mCatagories);
		params.putParams("PageSize", pageSize);
		params.putParams("PageNo", "1");
		
		MUtils.showLoadDialog(this, R.string.load_text);
		request.doQuestByPostMethod(apiName, params, new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				MyApp.shopManager.initShopListByJsonArray(data);
				Type listType = new TypeToken<ArrayList<ClientSideDiscoverBean>>() {}.getType();
				Gson gson = new Gson();
				ArrayList<ClientSideDiscoverBean> arrayList = gson.fromJson(data, listType);
				
				adapter = new MyDiscoverAdapter(arrayList);
				rlv_content.setAdapter(adapter);
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				// Hiding the map button after a failed first load leaves the map screen
				// unreachable from this page.
				iv_map.setVisibility(View.INVISIBLE);
				if("200".equals(errorNo)){
					Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
				}
				Log.e("DISCOVER", "errorNo :"+errorNo+",errorMsg :"+errorMsg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_back:
			finish();
			break;
		case R.id.iv_header_map:
			// The shop manager's map source is set before the map screen starts.
			MyApp.shopManager.setActiveMapSource(0);
			
			Intent intent = new Intent(this,ClientSideMapActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
		
	}
	
	private MyLocationProxyListener myLocationProxyListener;
	@Override
	protected void onResume() {
		super.onResume();
		initGps();
	}
	@Override
	public void onPause() {
		super.onPause();
		mLocationManagerProxy.removeUpdates(myLocationProxyListener);
		mLocationManagerProxy.destroy();
	}
	
	@SuppressWarnings("deprecation")
	private void initGps() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// With GPS disabled and the "lbs" provider, updates come from network location at an
		// interval of 2000 ms and a distance of 1 m.
		mLocationManagerProxy.setGpsEnable(false);
		myLocationProxyListener = new MyLocationProxyListener();
		mLocationManagerProxy.requestLocationData("lbs", 2000, 1, myLocationProxyListener);
	}
	
	private void updateShopDistance(List<ClientSideDiscoverBean> list){
		int count = list.size();
		for (int i = 0; i < count; i++) {
			Shop shop = (Shop)MyApp.shopManager.getList().get(i);
		}
	}

	/**
	 * Holds the decoded beans for the list; getItem indexes them directly and getItemId is the
	 * position.
	 */
	class MyDiscoverAdapter extends BaseAdapter {
		
		private ArrayList<ClientSideDiscoverBean>  arrayList;
		
		public MyDiscoverAdapter(ArrayList<ClientSideDiscoverBean>  arrayList) {
			this.arrayList=arrayList;
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public ClientSideDiscoverBean getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the view tag, so findViewById and the
			// height setup run only once per inflated row.
			if(convertView == null){
				convertView = View.inflate(ClientSideDiscoverActivity.this,
										   R.layout.client_discover_item, 
										   null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			final ClientSideDiscoverBean discoverBean = this.getItem(position);
			holder.setHolderData(discoverBean);
			
			// A click listener is attached on every bind; it opens the detail screen with the same
			// shop-id check as the list's item click.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(TextUtils.isEmpty(discoverBean.Id)){
						Toast.makeText(ClientSideDiscoverActivity.this, "ShopId有误", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(ClientSideDiscoverActivity.this, ClientSideShopDetail.class);
						intent.putExtra("ShopId", discoverBean.Id);
						startActivity(intent);
					}
				}
			});
			 
			return convertView;
		}

		/**
		 * After this call, the list passed in becomes the adapter's list, and later load-more
		 * pages are appended to that object.
		 */
		public void setRefreshData(ArrayList<ClientSideDiscoverBean> refreshData) {
			arrayList.clear();
			arrayList = refreshData;
			
		}

		public void setLoadMoreData(ArrayList<ClientSideDiscoverBean> loadMoreData) {
			arrayList.addAll(loadMoreData);
		}

		/**
		 * Returns the adapter's own list, so changes to it appear in the rows after the next
		 * notifyDataSetChanged.
		 */
		public ArrayList<ClientSideDiscoverBean> getCurrentData() {
			return arrayList;
		}

	}
	
	/**
	 * Caches one row's child views; it is created only when a row is inflated and rebound through
	 * setHolderData.
	 */
	class ViewHolder {
		
		RelativeLayout rl_content;
		ImageView iv_icon;
		TextView  tv_merchant_name;
		TextView  tv_distance;
		TextView  tv_merchant_description;
		TextView  tv_pre_price;
		ViewPager vp_image;
		LinearLayout ll_points;
		RelativeLayout rl_state;

		public ViewHolder(View convertView) {
			rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_vp_image);
			ViewGroup.LayoutParams params = rl_content.getLayoutParams();
			// The image area height is 0.618 of the screen width, rounded. For example, 1080 px
			// gives 1080*0.618+0.5 = 667.94, so 667 px.
			params.height = (int) (screenWidth*0.618f+0.5f);
			iv_icon = (ImageView)convertView.findViewById(R.id.user_icon);
			tv_merchant_name = (TextView) convertView.findViewById(R.id.tv_merchant_name);
			tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			tv_merchant_description = (TextView) convertView.findViewById(R.id.tv_description);
			tv_pre_price = (TextView)convertView.findViewById(R.id.tv_pre_price);
			vp_image = (ViewPager) convertView.findViewById(R.id.vp_image);
			ll_points = (LinearLayout) convertView.findViewById(R.id.ll_point);
			rl_state = (RelativeLayout) convertView.findViewById(R.id.rl_state);
		}

		public void setHolderData(ClientSideDiscoverBean discoverBean) {
			
			if(TextUtils.isEmpty(discoverBean.PicImg)){
				iv_icon.setImageResource(R.drawable.user_icon);
			}else{
				mLoader.displayImage(discoverBean.PicImg, iv_icon, headRoundedImageOptions);
			}
			tv_merchant_name.setText(discoverBean.Name);
			// A distance is shown only when a location string exists. Distance must parse as a
			// float and is shown with two decimals, so "1.2345" becomes "1.23km".
			if(TextUtils.isEmpty(Constants.LocationLatitudeLongitude)){
				tv_distance.setText("未定位");
			}else{
				tv_distance.setText(String.format("%.2f", Float.parseFloat(discoverBean.Distance))+"km");
			}
			tv_merchant_description.setText(discoverBean.Description);
			tv_pre_price.setText(discoverBean.AverageSpend);
			if("营".equals(discoverBean.OperationStatusText)){//营业中
				rl_state.setBackgroundResource(R.drawable.status_one);
			}else if("满".equals(discoverBean.OperationStatusText)){//满枱
				rl_state.setBackgroundResource(R.drawable.status_two);
			}else if("烊".equals(discoverBean.OperationStatusText)){//打烊
				rl_state.setBackgroundResource(R.drawable.status_three);
			}else{
				// Resource 0 clears the background, so a recycled row does not keep the previous
				// shop's status badge.
				rl_state.setBackgroundResource(0);
			}
			
			initViewPager(discoverBean);
			
			initViewpagerIndicator(discoverBean);
			
			// The listener is replaced on every bind. It lights the dot whose index equals the
			// selected page and greys the rest.
			vp_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					int childCount = ll_points.getChildCount();
					for (int i = 0; i < childCount ; i++) {
						ImageView iv_point = (ImageView) ll_points.getChildAt(i);
						if(position == i){
							iv_point.setImageResource(R.drawable.circle_guide_red);
						}else{
							iv_point.setImageResource(R.drawable.circle_guide_gray);
						}
					}
					
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
			
		}


		private void initViewPager(ClientSideDiscoverBean discoverBean) {
			// A new pager adapter per bind makes the pager show only this bean's images when the
			// row is recycled.
			vp_image.setAdapter(new DiscoverAdapter(discoverBean));
		}

		/**<pre>
		 * 创建界面小黑点提示的过程
		 */
		private void initViewpagerIndicator(ClientSideDiscoverBean discoverBean) {
			// Recycled rows still hold the previous bean's dots, so they are removed first. With
			// three ImageUri entries, the first dot is red and two grey dots follow, each with a
			// 13 px left margin.
			ll_points.removeAllViews();
			int pointCount = discoverBean.ImageUri.size();
			
			for (int i = 0; i < pointCount; i++) {
				
				ImageView iv_point = new ImageView(ClientSideDiscoverActivity.this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
																LinearLayout.LayoutParams.WRAP_CONTENT, 
																LinearLayout.LayoutParams.WRAP_CONTENT);
				if(i==0){
					iv_point.setImageResource(R.drawable.circle_guide_red);
				}else{
					iv_point.setImageResource(R.drawable.circle_guide_gray);
					params.setMargins(13, 0, 0, 0);
				}
				ll_points.addView(iv_point, params);
			}
			
		}
	}

	/**
	 * @des ViewPager的数据适配器
	 */
	class  DiscoverAdapter extends PagerAdapter{
		
		/**
		 * Points to the bean's own ImageUri list; getCount and instantiateItem both read it.
		 */
		private ArrayList<String> imageUri;
		private ClientSideDiscoverBean discoverBean;
		
		public DiscoverAdapter(ClientSideDiscoverBean discoverBean){
			this.discoverBean=discoverBean;
			this.imageUri = discoverBean.ImageUri;
		}

		@Override
		public int getCount() {
			return imageUri.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView added in instantiateItem, so identity comparison
			// is enough.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv_temp = new ImageView(ClientSideDiscoverActivity.this);
			
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.MATCH_PARENT);
			iv_temp.setScaleType(ImageView.ScaleType.FIT_XY);
			// The default background stays until the loader replaces it, and an entry with an
			// empty URI keeps the placeholder.
			iv_temp.setImageResource(R.drawable.background_default);
			if(!TextUtils.isEmpty(imageUri.get(position)))
				mLoader.displayImage(imageUri.get(position), iv_temp,imageOptions);
			container.addView(iv_temp,params);
			// Tapping an image opens the shop detail with the same id check as the row click.
			iv_temp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(TextUtils.isEmpty(discoverBean.Id)){
						Toast.makeText(ClientSideDiscoverActivity.this, "ShopId有误", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(ClientSideDiscoverActivity.this, ClientSideShopDetail.class);
						intent.putExtra("ShopId", discoverBean.Id);
						startActivity(intent);
					}					
				}
			});
			return iv_temp;
		}
		
	}
	
	class MyLocationListener implements LocationListener{
		
		private LocationManager manager = null;

		public MyLocationListener(LocationManager manager) {
			this.manager = manager;
		}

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
		
	}
	
	/**
	 * Only the AMapLocation overload does any work; the other callbacks are empty.
	 */
	class MyLocationProxyListener implements AMapLocationListener{
		@Override
		public void onLocationChanged(Location location) {}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onProviderDisabled(String provider) {}

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// An error code of 0 is treated as a valid fix. Otherwise the code, or "null" for a
			// missing location, is logged.
			if(amapLocation != null&&amapLocation.getAMapException().getErrorCode() == 0 ){
				LatLng latlng = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
				// The shop manager gets the new start point before it recomputes all distances.
				MyApp.shopManager.setStartPosition(latlng);
				MyApp.shopManager.get_all_distance();
				// 列表还没有数据（首页未返回或加载失败）时没有行可更新
				if (adapter == null) return;
				ArrayList<ClientSideDiscoverBean> currentData = adapter.getCurrentData();
				updateShopDistance(currentData);
			}else{
				Log.e("AmapErr","Location ERR:" + (amapLocation == null ? "null" : amapLocation.getAMapException().getErrorCode()));
			}
		}
		
	}

}
