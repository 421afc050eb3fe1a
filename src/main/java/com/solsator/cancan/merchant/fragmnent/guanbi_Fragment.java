/*
 * Lists a shop's closed orders in an expandable list, grouped by the adapter from OrderStateBean
 * groups, with pull-to-refresh and load-more. onCreateView binds the views and calls initData(),
 * which loads the current month and builds the adapter. refresh() re-queries the current month,
 * and loadMore() queries one month further back each time, tracked by mCurrentDelta. All three
 * requests share the adapter field, and only initData and refreshData create it. Click and expand
 * handlers are ignored while the list reports clicks disabled; otherwise a child opens the order's
 * detail screen, and expanding a group collapses every other group.
 */
package com.solsator.cancan.merchant.fragmnent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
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
import com.solsator.cancan.merchant.activity.OrderClosedDetailActivity;
import com.solsator.cancan.merchant.adapter.OrderExpandableAdapter;
import com.solsator.cancan.merchant.entity.OrderStateBean;
import com.solsator.cancan.merchant.util.CalendarUtils;
import com.solsator.cancan.merchant.wiget.RefreshExpandable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class guanbi_Fragment extends Fragment {

	private View mview;
	private RefreshExpandable elv_order_abort;
	/**
	 * Written only by initData; refresh and load-more pass their lists to the adapter instead.
	 */
	private ArrayList<OrderStateBean> mDataList;
	private TextView tv_nodata_show;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Null until initData or refreshData succeeds; loadMoreData and the listeners rely on it being
	 * set.
	 */
	private MyExpAdapter adapter;
	/**
	 * Month offset used for load-more: 0 means only the current month is shown. Each load-more
	 * first lowers it by one, so two successful calls leave it at -2. initData and refreshData
	 * reset it to 0.
	 */
	private int mCurrentDelta = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mview = inflater.inflate(R.layout.guanbi_fragment, container, false);
		tv_nodata_show = (TextView) mview.findViewById(R.id.tv_show_orders);
		elv_order_abort = (RefreshExpandable) mview.findViewById(R.id.elv_order_abort);
		// Passing null removes the default expand arrow from the groups.
		elv_order_abort.setGroupIndicator(null);
		imageLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);
		initData();
		elv_order_abort.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				//点击事件，需要判断事件是否被拦截，若被拦截则不进行下面的跳转
				if(elv_order_abort.isClickDisable()){
					return false;
				}else{
					// Reads the order from the shared adapter; a child can only be clicked once an
					// adapter has been set.
					OrderStateBean.InnerStateBean stateBean = adapter.getChild(groupPosition, childPosition);
					Intent intent = new Intent(getActivity(),OrderClosedDetailActivity.class);
					intent.putExtra("OrdNo", stateBean.OrdNo);
					startActivity(intent);
					return true;
				}
			}
		});

		elv_order_abort.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				//如果当前事件被拦截，则收起该操作
				if(elv_order_abort.isClickDisable()){
					// The group has already expanded when this runs, so it is collapsed again at
					// once to undo the expansion.
					elv_order_abort.collapseGroup(groupPosition);
				}else{
					//同一时刻只能展开一个分组
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						if(i!= groupPosition){
							elv_order_abort.collapseGroup(i);
						}
					}
				}
			}
		});
		elv_order_abort.setOnRefreshListener(new RefreshExpandable.OnRefreshListener() {
			@Override
			public void refresh() {
				refreshData();
			}
			@Override
			public void loadMore() {
				loadMoreData();
			}
		});
		return mview;
	}


	/**
	 * Unlike initData, this shows no load dialog; it reports its result through a toast and the
	 * list's refresh state.
	 */
	private void refreshData() {
		HttpRequest httpRequest = MyApp.getInstance().GetReQuest();
		HttpParams params = new HttpParams();
		params.putParams("StartDate",
				CalendarUtils.formatDate(CalendarUtils.getCurrentMonthFirst(), "yyyy-MM-dd"));
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		params.putParams("EndDate", CalendarUtils.formatDate(CalendarUtils.getCurrentMonthLast(), "yyyy-MM-dd"));
		String apiName = Constants.API_NAME_CLOSE_ORDER;
		httpRequest.doQuestByPostMethod(apiName, params,
				new HttpCallBackListener() {
					@Override
					public void requestSuccess(String data) {
						Type listType = new TypeToken<ArrayList<OrderStateBean>>() {
						}.getType();
						Gson gson = new Gson();
						ArrayList<OrderStateBean> refreshListData = gson.fromJson(data,listType);
						// If the first load failed, there is no adapter yet, so a successful
						// refresh creates it here.
						if (adapter == null) {
							adapter = new MyExpAdapter(getActivity(), refreshListData);
							elv_order_abort.setAdapter(adapter);
						} else {
							adapter.refreshData(refreshListData);
						}
						// Ends the refresh state with a success flag before notifying the adapter.
						elv_order_abort.onRefreshCompleted(true);
						adapter.notifyDataSetChanged();
						Toast.makeText(getActivity(),"刷新成功",Toast.LENGTH_SHORT).show();
						// After a refresh only the current month is shown, so load-more starts
						// again from the previous month.
						mCurrentDelta = 0;
					}
					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						Toast.makeText(getActivity(),"刷新失败",Toast.LENGTH_SHORT).show();
						elv_order_abort.onRefreshCompleted(false);
						System.out.println("errorNo:" + errorNo+",errorMsg:"+errorMsg);
					}
				});
	}

	private void loadMoreData() {
		//每次加载更多，查询的月份再往前推一个月
		mCurrentDelta --;
		HttpRequest httpRequest = MyApp.getInstance().GetReQuest();
		HttpParams params = new HttpParams();
		params.putParams("StartDate",
				CalendarUtils.formatDate(CalendarUtils.getMonthFirst(2, mCurrentDelta), "yyyy-MM-dd"));
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		params.putParams("EndDate", CalendarUtils.formatDate(CalendarUtils.getMonthLast(2, mCurrentDelta), "yyyy-MM-dd"));
		String apiName = Constants.API_NAME_CLOSE_ORDER;
		httpRequest.doQuestByPostMethod(apiName, params,
				new HttpCallBackListener() {
					@Override
					public void requestSuccess(String data) {
						Type listType = new TypeToken<ArrayList<OrderStateBean>>() {
						}.getType();
						Gson gson = new Gson();
						ArrayList<OrderStateBean> loadMoreListData = gson.fromJson(data,listType);
						// The list's load-more state is ended before the data is handled, whether
						// or not an adapter exists.
						elv_order_abort.onLoadMoreDataCompleted();
						if (adapter == null) {
							// Without an adapter, the fetched month is dropped; initData reloads
							// the current month and resets the offset to 0.
							initData();
						} else {
							// The older month's groups are appended to the data already shown.
							adapter.addMoreData(loadMoreListData);
							adapter.notifyDataSetChanged();
						}
					}
					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						elv_order_abort.onLoadMoreDataCompleted();
						// Restores the offset unless errorNo is "200", so the same month is asked
						// for again next time. For example, -1 becomes -2 for the request, and a
						// failure with another code sets it back to -1. With "200", it stays at -2
						// and the next call moves on to -3.
						if (!"200".equals(errorNo)) {
							mCurrentDelta ++;
						}
						System.out.println("errorNo:" + errorNo+",errorMsg:"+errorMsg);
					}
				});
	}


	/**
	 * Always builds a new adapter on success, replacing any existing one, and resets the month
	 * offset.
	 */
	private void initData() {
		MUtils.showLoadDialog(getActivity(), R.string.load_text);
		HttpRequest httpRequest = MyApp.getInstance().GetReQuest();
		HttpParams params = new HttpParams();
		params.putParams("StartDate",
				CalendarUtils.formatDate(CalendarUtils.getCurrentMonthFirst(), "yyyy-MM-dd"));
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		params.putParams("EndDate", CalendarUtils.formatDate(CalendarUtils.getCurrentMonthLast(), "yyyy-MM-dd"));
		String apiName = Constants.API_NAME_CLOSE_ORDER;
		httpRequest.doQuestByPostMethod(apiName, params,
				new HttpCallBackListener() {
					@Override
					public void requestSuccess(String data) {
						MUtils.dismissProgressDialog();
						Type listType = new TypeToken<ArrayList<OrderStateBean>>() {
						}.getType();
						Gson gson = new Gson();
						mDataList = gson.fromJson(data,listType);
						// The adapter is created from mDataList, the list Gson just parsed.
						adapter = new MyExpAdapter(getActivity(),mDataList);
						elv_order_abort.setAdapter(adapter);
						mCurrentDelta = 0;
					}
					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						MUtils.dismissProgressDialog();
						// On failure the no-data message is shown and no adapter is set.
						tv_nodata_show.setVisibility(View.VISIBLE);
						System.out.println("errorNo:" + errorNo);
						System.out.println("errorMsg:" + errorMsg);
					}
				});
	}

	/**
	 * Holds one child row's views in the row's tag, for reuse when rows are recycled.
	 */
	static class ViewHolder{
		TextView tv_Info;
		TextView tv_orderTime;
		TextView tv_abortTime;
		TextView tv_price;
		TextView tv_abortReason;
		ImageView iv_photo;
	}

	class MyExpAdapter extends OrderExpandableAdapter{
		public MyExpAdapter(Context context, ArrayList<OrderStateBean> mDataList) {
			super(context,mDataList);
		}
		@Override
		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				// Inflated with the fragment's activity as the context.
				convertView = View.inflate(getActivity(),R.layout.merchant_order_item_abort,null);
				holder = new ViewHolder();
				holder.tv_Info = (TextView) convertView.findViewById(R.id.tv_merchant_order_item_name);
				holder.tv_orderTime = (TextView) convertView.findViewById(R.id.tv_merchant_order_item_ordertime);
				holder.tv_abortTime = (TextView) convertView.findViewById(R.id.tv_merchant_order_item_aborttime);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_merchant_order_item_price);
				holder.tv_abortReason = (TextView) convertView.findViewById(R.id.tv_merchant_order_item_abort);
				holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_merchant_order_item_photo);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// getChild here is the adapter's own lookup, the same one the click listener uses.
			OrderStateBean.InnerStateBean stateBean = getChild(groupPosition, childPosition);
			holder.tv_Info.setText(stateBean.MemNickName);
			holder.tv_orderTime.setText("下单时间："+stateBean.DateTime);
			holder.tv_abortTime.setText("关闭时间："+stateBean.CloseDate);
			holder.tv_price.setText("￥"+stateBean.Amount);
			holder.tv_abortReason.setText("关闭原因："+stateBean.CloseReason);
			// A null or empty image URL shows the default icon; otherwise the image loads with the
			// rounded options. Both branches set the image, so a reused row never keeps another
			// order's avatar.
			if(TextUtils.isEmpty(stateBean.MemPicImg)){
				holder.iv_photo.setImageResource(R.drawable.user_icon);
			}else{
				imageLoader.displayImage(stateBean.MemPicImg,holder.iv_photo,mOptions);
			}
			return convertView;
		}
	}

}
