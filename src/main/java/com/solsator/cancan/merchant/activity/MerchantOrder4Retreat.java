/*
 * Lists a shop's refund and after-sales orders ten per page in a pull-to-refresh list, and opens
 * MerchantOrderDetailWebActivity for a tapped row. The initial load, a pull-down refresh and a
 * load-more all POST the shop id, page size and page number to the same endpoint, then parse the
 * reply with Gson into a list of MerchantOrderBean. They share the adapter field and the pagerNo
 * counter. A refresh resets pagerNo to 1, while a load-more moves it forward before its request
 * and back again if that request fails. An error number of "200" is treated as "no orders" rather
 * than as a failure.
 */
package com.solsator.cancan.merchant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.activity.BaseActivity;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.merchant.entity.MerchantOrderBean;
import com.solsator.cancan.merchant.wiget.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;

///////////////////////已退款／售后信息
public class MerchantOrder4Retreat extends BaseActivity {
	private RefreshListView rlv_order_list;
	private TextView tv_no_data;
	private ImageView iv_header_back;

	/**
	 * Fixed page size, sent as PageSize on every request.
	 */
	private final int pagerSize = 10;
	/**
	 * Last page successfully shown. Only loadMoreData raises it, and refreshData resets it to 1.
	 */
	private int pagerNo = 1;
	/**
	 * Null until a first successful load or refresh. refreshData and loadMoreData check it before
	 * use.
	 */
	private OrderRetreatAdapter adapter;
	private ImageLoader mLoader;
	private DisplayImageOptions headRoundedImageOptions;

	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.merchant_all_state_order);
		mLoader = ImageLoader.getInstance();
		headRoundedImageOptions = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);
	}

	@Override
	public void initView() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_header_title);
		tv_title.setText("退款/售后");

		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		rlv_order_list = (RefreshListView) findViewById(R.id.rlv_order_list);
	}

	@Override
	public void initListener() {
		iv_header_back.setOnClickListener(this);
		// Pull-down reloads page 1 and pull-up fetches the next page. Both call back into the list
		// (onRefreshCompleted / OnLoadMoreCompleted) to end its loading state.
		rlv_order_list.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void refresh() {
				refreshData();
			}

			@Override
			public void loadMore() {
				loadMoreData();
			}
		});

		rlv_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while the list reports clicks disabled.
				if (!rlv_order_list.isClickDisable()) {
					Intent intent = new Intent(MerchantOrder4Retreat.this, MerchantOrderDetailWebActivity.class);
					// Row positions are offset by one from adapter indexes, so tapped position 1
					// reads item 0. The order number is passed as the "OrderNo" extra.
					intent.putExtra("OrderNo", adapter.getItem(position - 1).OrdNo);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		getDataFromServer();
	}

	/**
	 * Initial load always asks for page 1 and creates the adapter; loadMoreData reuses it, and
	 * refreshData creates it when this load found no orders.
	 */
	private void getDataFromServer() {
		// Only this first load shows the blocking progress dialog; refresh and load-more rely on
		// the list's own indicators.
		MUtils.showLoadDialog(this, R.string.load_text);
		HttpRequest request = new HttpRequest(this);
		HttpParams params = new HttpParams();
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		params.putParams("PageSize", pagerSize);
		params.putParams("PageNo", 1);
		request.doQuestByPostMethod(Constants.API_NAME_MERCHANT_ORDER_RETREAT, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				Type typeList = new TypeToken<ArrayList<MerchantOrderBean>>() {
				}.getType();
				Gson gson = new Gson();
				ArrayList<MerchantOrderBean> arrayList = gson.fromJson(data, typeList);
				// Always builds a new adapter, so any rows shown before are dropped.
				adapter = new OrderRetreatAdapter(arrayList);
				rlv_order_list.setAdapter(adapter);
			}

			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				// Error "200" means the endpoint has no orders, so the empty-state text is shown
				// instead of a failure toast.
				if ("200".equals(errorNo)) {
					tv_no_data.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(MerchantOrder4Retreat.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Re-fetches page 1 and replaces the list contents. On error "200" it empties the list and
	 * shows the empty-state text; other errors keep the current rows and only toast.
	 */
	protected void refreshData() {
		HttpRequest request = new HttpRequest(this);
		HttpParams params = new HttpParams();
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		params.putParams("PageSize", pagerSize);
		params.putParams("PageNo", 1);
		request.doQuestByPostMethod(Constants.API_NAME_MERCHANT_ORDER_RETREAT, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				// Hides the empty-state text in case an earlier empty result showed it.
				tv_no_data.setVisibility(View.GONE);
				Type typeList = new TypeToken<ArrayList<MerchantOrderBean>>() {
				}.getType();
				Gson gson = new Gson();
				ArrayList<MerchantOrderBean> arrayList = gson.fromJson(data, typeList);
				rlv_order_list.onRefreshCompleted(true);
				if (adapter == null) {
					adapter = new OrderRetreatAdapter(arrayList);
					rlv_order_list.setAdapter(adapter);
				} else {
					adapter.setRefreshData(arrayList);
					adapter.notifyDataSetChanged();
				}
				// Reset so the next load-more asks for page 2.
				pagerNo = 1;
			}

			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				rlv_order_list.onRefreshCompleted(false);
				if ("200".equals(errorNo)) {
					if (adapter != null) {
						adapter.clearData();
						adapter.notifyDataSetChanged();
					}
					tv_no_data.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(MerchantOrder4Retreat.this, "刷新失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Appends the next page to the adapter. On error "200" it only reports that there is no more
	 * data.
	 */
	protected void loadMoreData() {
		HttpRequest request = new HttpRequest(this);
		HttpParams params = new HttpParams();
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		params.putParams("PageSize", pagerSize);
		// Pre-increment so pagerNo names the page being requested: after a refresh pagerNo is 1,
		// and this sends "2".
		params.putParams("PageNo", "" + (++pagerNo));
		request.doQuestByPostMethod(Constants.API_NAME_MERCHANT_ORDER_RETREAT, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				Type typeList = new TypeToken<ArrayList<MerchantOrderBean>>() {
				}.getType();
				Gson gson = new Gson();
				ArrayList<MerchantOrderBean> arrayList = gson.fromJson(data, typeList);
				rlv_order_list.OnLoadMoreCompleted();
				// With no adapter there is nothing to append to, so the fetched page is discarded
				// and page 1 is loaded through refreshData instead.
				if (adapter == null) {
					refreshData();
					return;
				}
				adapter.setLoadMoreData(arrayList);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				rlv_order_list.OnLoadMoreCompleted();
				// Rolls back the pre-increment so the next attempt asks for the same page again,
				// e.g. from 2 back to 1.
				pagerNo--;
				if ("200".equals(errorNo)) {
					Toast.makeText(MerchantOrder4Retreat.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MerchantOrder4Retreat.this, "加载更多数据失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Holds the orders shown in the list. A refresh swaps in a new list, and a load-more appends
	 * to the current one.
	 */
	class OrderRetreatAdapter extends BaseAdapter {
		private ArrayList<MerchantOrderBean> adapterArrayList;

		public OrderRetreatAdapter(ArrayList<MerchantOrderBean> arrayList) {
			this.adapterArrayList = arrayList;
		}

		public void setRefreshData(ArrayList<MerchantOrderBean> arrayList) {
			// The previous list is emptied before the reference moves to the newly parsed list.
			adapterArrayList.clear();
			adapterArrayList = arrayList;
		}

		public void setLoadMoreData(ArrayList<MerchantOrderBean> arrayList) {
			adapterArrayList.addAll(arrayList);
		}

		public void clearData() {
			adapterArrayList.clear();
		}

		@Override
		public int getCount() {
			return adapterArrayList.size();
		}

		@Override
		public MerchantOrderBean getItem(int position) {
			return adapterArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The row is inflated and its views looked up only for a new row; a recycled row
			// reuses the ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = View.inflate(MerchantOrder4Retreat.this, R.layout.item_merchant_order_4_retreat, null);
				holder = new ViewHolder();
				holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
				holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
				holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MerchantOrderBean orderBean = getItem(position);
			holder.tv_user_name.setText(orderBean.MemName);
			holder.tv_amount.setText(orderBean.Amount);
			holder.tv_order_time.setText("就餐时间：" + orderBean.MealDate);
			// Resets to the default icon first, so a recycled row does not keep the previous
			// order's avatar while this one loads or when it has none.
			holder.iv_user_icon.setImageResource(R.drawable.user_icon);
			// Both an empty value and the literal text "null" mean there is no avatar URL.
			if (!TextUtils.isEmpty(orderBean.MemPicImg) && !"null".equals(orderBean.MemPicImg)) {
				mLoader.displayImage(orderBean.MemPicImg, holder.iv_user_icon, headRoundedImageOptions);
			}

			// State must be a decimal integer, or parseInt throws NumberFormatException. States 5
			// to 8 show as refunding in orange, and 9 and 10 as refunded in blue. Any other value
			// leaves tv_state's text and colour untouched.
			int orderState = Integer.parseInt(orderBean.State);
			if (5 <= orderState && orderState <= 8) {
				holder.tv_state.setText("退款中");
				holder.tv_state.setTextColor(Color.parseColor("#FAAF19"));
			} else if (9 <= orderState && orderState <= 10) {
				holder.tv_state.setText("已退款");
				holder.tv_state.setTextColor(Color.parseColor("#18436c"));
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's five child views so that rebinding a recycled row needs no findViewById
	 * calls.
	 */
	class ViewHolder {
		public TextView tv_user_name;
		public TextView tv_state;
		public ImageView iv_user_icon;
		public TextView tv_order_time;
		public TextView tv_amount;
	}
}
