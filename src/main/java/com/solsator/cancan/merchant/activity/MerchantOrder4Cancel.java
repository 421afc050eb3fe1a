/*
 * Shows a shop's orders, headed 已关闭, as a paged list that can be pulled to refresh, extended with
 * load more, and tapped to open an order's detail page. initData starts getDataFromServer, which
 * shows a progress dialog, fetches page pagerNo and creates the adapter. refreshData refetches
 * page 1 and either replaces the adapter's rows or creates the adapter. loadMoreData raises
 * pagerNo and appends the next page. All three post ShopId, PageSize and PageNo to
 * API_NAME_MERCHANT_ORDER_CLOSE and treat error number "200" as an empty result; the adapter and
 * pagerNo are the state they share.
 */
package com.solsator.cancan.merchant.activity;

import android.content.Intent;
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

/**
 * 商家订单(已关闭)
 */
public class MerchantOrder4Cancel extends com.solsator.cancan.client_side.activity.BaseActivity {
	private ImageView iv_header_back;
	private RefreshListView rlv_order_list;
	private TextView tv_no_data;

	private ImageLoader mLoader;
	private DisplayImageOptions headRoundedImageOptions;
	/**
	 * Sent as PageSize with every request, so each fetch asks for pages of ten orders.
	 */
	private final int pagerSize = 10;
	/**
	 * Highest page loaded so far: 1 after the first load or a successful refresh, raised by each
	 * load more and lowered when it fails, e.g. 1, then a request for "2", then back to 1 on
	 * failure.
	 */
	private int pagerNo = 1;

	/**
	 * Null until a first load or refresh succeeds; load more appends to it only when it exists,
	 * and refresh creates it while it is still null.
	 */
	private OrderCancelAdapter adapter;

	@Override
	public void setContentView() {
		//去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.merchant_all_state_order);

		// Made here, before any row can be drawn, because getView uses both the loader and the
		// rounded-avatar options.
		mLoader = ImageLoader.getInstance();
		headRoundedImageOptions = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);
	}

	@Override
	public void initView() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		TextView tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		tv_header_title.setText("已关闭");

		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		rlv_order_list = (RefreshListView) findViewById(R.id.rlv_order_list);

	}

	@Override
	public void initListener() {
		iv_header_back.setOnClickListener(this);
		// The list's refresh callback refetches page 1 and its loadMore callback fetches the next
		// page.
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
				if (!rlv_order_list.isClickDisable()) {
					Intent intent = new Intent(MerchantOrder4Cancel.this, MerchantOrderDetailWebActivity.class);
					// The click position is one past the adapter index, so a click at position 1
					// opens the order at index 0, whose OrdNo goes to the detail page as the
					// OrderNo extra.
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
	 * First load. It creates the adapter, which load more reuses; refresh creates it too when this
	 * load found no orders. Both callbacks dismiss the progress dialog.
	 */
	private void getDataFromServer() {
		MUtils.showLoadDialog(this, R.string.load_text);
		HttpRequest request = new HttpRequest(this);
		HttpParams params = new HttpParams();
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		params.putParams("PageSize", pagerSize);
		params.putParams("PageNo", pagerNo);
		request.doQuestByPostMethod(Constants.API_NAME_MERCHANT_ORDER_CLOSE, params,
				new HttpCallBackListener() {

					@Override
					public void requestSuccess(String data) {
						MUtils.dismissProgressDialog();
						Type typeList = new TypeToken<ArrayList<MerchantOrderBean>>() {
						}.getType();
						Gson gson = new Gson();
						// The response string is parsed as a JSON array of orders, and a new
						// adapter replaces any earlier one.
						ArrayList<MerchantOrderBean> arrayList = gson.fromJson(data, typeList);
						adapter = new OrderCancelAdapter(arrayList);
						rlv_order_list.setAdapter(adapter);
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						MUtils.dismissProgressDialog();
						// Error number "200" shows the empty view; any other error only shows a
						// toast and leaves the list unchanged.
						if ("200".equals(errorNo)) {
							// 没有数据
							tv_no_data.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(MerchantOrder4Cancel.this, "获取数据失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	protected void refreshData() {
		HttpRequest request = new HttpRequest(this);
		HttpParams params = new HttpParams();
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		params.putParams("PageSize", pagerSize);
		// Always page 1, whatever pagerNo holds, so a refresh restarts paging.
		params.putParams("PageNo", 1);
		request.doQuestByPostMethod(Constants.API_NAME_MERCHANT_ORDER_CLOSE, params,
				new HttpCallBackListener() {

					@Override
					public void requestSuccess(String data) {
						// Hidden first so a refresh that finds orders after an empty result shows
						// the list again.
						tv_no_data.setVisibility(View.GONE);
						Type typeList = new TypeToken<ArrayList<MerchantOrderBean>>() {
						}.getType();
						Gson gson = new Gson();
						ArrayList<MerchantOrderBean> arrayList = gson.fromJson(data, typeList);
						rlv_order_list.onRefreshCompleted(true);
						// The adapter exists only if an earlier load succeeded; otherwise this
						// refresh installs it.
						if (adapter == null) {
							adapter = new OrderCancelAdapter(arrayList);
							rlv_order_list.setAdapter(adapter);
						} else {
							adapter.setRefreshData(arrayList);
							adapter.notifyDataSetChanged();
						}
						// Reset once the new first page is in place, so the next load more asks
						// for page 2.
						pagerNo = 1;
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						rlv_order_list.onRefreshCompleted(false);
						// With no data, rows held by an existing adapter are cleared so the list
						// matches the empty view.
						if ("200".equals(errorNo)) {
							// 没有数据
							if (adapter != null) {
								adapter.clearData();
								adapter.notifyDataSetChanged();
							}
							tv_no_data.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(MerchantOrder4Cancel.this, "刷新失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	protected void loadMoreData() {
		HttpRequest request = new HttpRequest(this);
		HttpParams params = new HttpParams();
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		params.putParams("PageSize", pagerSize);
		// pagerNo is raised before the request and sent as a string; from 1 this asks for page
		// "2".
		params.putParams("PageNo", ++pagerNo + "");
		request.doQuestByPostMethod(Constants.API_NAME_MERCHANT_ORDER_CLOSE, params,
				new HttpCallBackListener() {

					@Override
					public void requestSuccess(String data) {
						Type typeList = new TypeToken<ArrayList<MerchantOrderBean>>() {
						}.getType();
						Gson gson = new Gson();
						ArrayList<MerchantOrderBean> arrayList = gson.fromJson(data, typeList);

						rlv_order_list.OnLoadMoreCompleted();
						// With no adapter there is nothing to append to, so the list is fetched
						// again from page 1, and a successful refresh sets pagerNo back to 1.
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
						// The page was not loaded, so the next load more asks for it again.
						pagerNo--;
						if ("200".equals(errorNo)) {
							// 没有数据
							Toast.makeText(MerchantOrder4Cancel.this, "没有更多数据", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MerchantOrder4Cancel.this, "加载更多数据失败", Toast.LENGTH_SHORT).show();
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
		}
	}

	class OrderCancelAdapter extends BaseAdapter {
		ArrayList<MerchantOrderBean> adapterArrayList;

		public OrderCancelAdapter(ArrayList<MerchantOrderBean> arrayList) {
			adapterArrayList = arrayList;
		}

		/**
		 * The old list is emptied before the field points at the new one, so the following
		 * notifyDataSetChanged draws only the refreshed orders.
		 */
		public void setRefreshData(ArrayList<MerchantOrderBean> arrayList) {
			adapterArrayList.clear();
			adapterArrayList = arrayList;
		}

		public void setLoadMoreData(ArrayList<MerchantOrderBean> arrayList) {
			// Appends a page after the rows already held, so earlier positions keep their orders.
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
			// Each row is inflated once and reused; its ViewHolder tag saves the findViewById
			// calls on recycled rows.
			if (convertView == null) {
				convertView = View.inflate(MerchantOrder4Cancel.this, R.layout.item_merchant_order_4_cancle,
						null);
				holder = new ViewHolder();
				holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
				holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
				holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MerchantOrderBean orderBean = getItem(position);
			holder.tv_user_name.setText(orderBean.MemName);

			// Reset to the default icon first so a recycled row does not keep the previous order's
			// picture when this order has none.
			holder.iv_user_icon.setImageResource(R.drawable.user_icon);
			// An empty MemPicImg or the text "null" both count as no image, leaving the default
			// icon.
			if (!TextUtils.isEmpty(orderBean.MemPicImg) && !"null".equals(orderBean.MemPicImg)) {
				mLoader.displayImage(orderBean.MemPicImg, holder.iv_user_icon, headRoundedImageOptions);
			}

			holder.tv_order_time.setText("就餐时间：" + orderBean.MealDate);
			holder.tv_amount.setText(orderBean.Amount);
			return convertView;
		}
	}

	/**
	 * Holds the four views of one inflated row; stored as that row's tag.
	 */
	class ViewHolder {
		public ImageView iv_user_icon;
		public TextView tv_user_name;
		public TextView tv_order_time;
		public TextView tv_amount;

	}

}
