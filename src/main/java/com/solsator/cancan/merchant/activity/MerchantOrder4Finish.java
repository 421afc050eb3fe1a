/*
 * Shows the current shop's finished orders as a paged, pull-to-refresh list. The shop comes from
 * MyApp.merchantLoginInfo. initData loads page 1 behind a progress dialog, pull-to-refresh reloads
 * page 1 and load-more asks for the next page. All three POST ShopId, PageSize and PageNo to the
 * finished-order endpoint and parse the reply with Gson into a list of MerchantOrderBean. The
 * adapter field stays null until some request succeeds, so each callback checks it before use,
 * while pagerNo is the paging counter that load-more advances and refresh resets. Rows with an
 * unanswered review open a reply screen, and any activity result with result code 217 triggers a
 * refresh.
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
import android.widget.LinearLayout;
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

public class MerchantOrder4Finish extends com.solsator.cancan.client_side.activity.BaseActivity{
	private ImageView iv_header_back;
	private TextView tv_no_data;
	private RefreshListView rlv_order_list;
	/**
	 * Sent as PageSize in every request, so each page holds at most this many orders.
	 */
	private final int pagerSize = 10;
	/**
	 * Number of the last page merged into the list; it starts at 1 because the first load always
	 * fetches page 1.
	 */
	private int pagerNo = 1;
	/**
	 * Null until a request returns data; the refresh, load-more and click paths all depend on it
	 * having been built.
	 */
	private OrderFinishAdapter adapter;
	private ImageLoader mLoader;
	/**
	 * Avatar display options; the default user_icon drawable is passed to ImageLoderUtil when the
	 * options are built.
	 */
	private DisplayImageOptions headRoundedImageOptions;
	@Override
	public void setContentView() {
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout is the same one MerchantOrder4Pay uses; only the title text set in initView
		// tells the two screens apart.
		setContentView(R.layout.merchant_all_state_order);
		mLoader = ImageLoader.getInstance();
		headRoundedImageOptions = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);
	}

	@Override
	public void initView() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		TextView tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		tv_header_title.setText("已完成");
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		rlv_order_list = (RefreshListView) findViewById(R.id.rlv_order_list);
	}

	@Override
	public void initListener() {
		// The back arrow is routed to this activity's onClick, which finishes the screen.
		iv_header_back.setOnClickListener(this);
		
		//刷新接口
		rlv_order_list.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void refresh() {
				// Pull-down always goes back to page 1 and replaces the list contents.
				refreshData();
			}

			@Override
			public void loadMore() {
				loadMoreData();
			}
		});
		
		//设置item点击事件
		rlv_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//列表未处于刷新状态时才响应点击
				if(!rlv_order_list.isClickDisable()){
					Intent intent = new Intent(MerchantOrder4Finish.this, MerchantOrderDetailWebActivity.class);
					// The clicked position is reduced by one before indexing the adapter, so list
					// position 1 reads the adapter's first order; that order's OrdNo goes to the
					// detail page as the OrderNo extra.
					intent.putExtra("OrderNo", adapter.getItem(position-1).OrdNo);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The first load runs once here; later updates come only from refresh, load-more or a
		// returned result.
		getDataFromServer();
	}

	private void getDataFromServer() {
		// The loading dialog opened here is dismissed in both callbacks, so it closes whether or
		// not the request succeeds.
		MUtils.showLoadDialog(MerchantOrder4Finish.this, R.string.load_text);
		HttpRequest request = new HttpRequest(MerchantOrder4Finish.this);
		HttpParams params = new HttpParams();
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		params.putParams("PageSize", pagerSize);
		// A literal 1 is sent here and pagerNo is left alone, because it already starts at 1.
		params.putParams("PageNo", 1);
		request.doQuestByPostMethod(Constants.API_NAME_MERCHANT_ORDER_FINISH, params, new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				Type typeList = new TypeToken<ArrayList<MerchantOrderBean>>(){}.getType();
				Gson gson = new Gson();
				// The TypeToken lets Gson build an ArrayList of MerchantOrderBean rather than
				// untyped maps.
				ArrayList<MerchantOrderBean> arrayList = gson.fromJson(data, typeList);
				// A new adapter is created on every successful first load and set on the list; the
				// list starts showing rows once it is set.
				adapter = new OrderFinishAdapter(arrayList);
				rlv_order_list.setAdapter(adapter);
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				//当获取的数据为0条时
				if("200".equals(errorNo)){					
					tv_no_data.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(MerchantOrder4Finish.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	//刷新更多数据
	protected void refreshData() {
		HttpRequest request = new HttpRequest(MerchantOrder4Finish.this);
		HttpParams params = new HttpParams();
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		params.putParams("PageSize", pagerSize);
		params.putParams("PageNo", 1);
		request.doQuestByPostMethod(Constants.API_NAME_MERCHANT_ORDER_FINISH, params, new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				// A successful reply had rows, so any "no data" message from an earlier empty
				// result is hidden again.
				tv_no_data.setVisibility(View.GONE);
				Type typeList = new TypeToken<ArrayList<MerchantOrderBean>>(){}.getType();
				Gson gson = new Gson();
				ArrayList<MerchantOrderBean> arrayList = gson.fromJson(data, typeList);
				// The boolean tells the list widget whether the refresh succeeded; the failure
				// path passes false.
				rlv_order_list.onRefreshCompleted(true);
				//首次加载无数据时适配器尚未创建
				if(adapter == null){
					adapter = new OrderFinishAdapter(arrayList);
					rlv_order_list.setAdapter(adapter);
				}else{
					adapter.setRefreshData(arrayList);
					adapter.notifyDataSetChanged();
				}
				// Resetting the page here makes the next load-more ask for page 2.
				pagerNo = 1;
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				rlv_order_list.onRefreshCompleted(false);
				
				//当获取的数据为0条时
				if("200".equals(errorNo)){					
					// The adapter may still be null if every earlier request came back empty, so
					// clearing is skipped then.
					if(adapter != null){
						adapter.clearData();
						adapter.notifyDataSetChanged();
					}
					tv_no_data.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(MerchantOrder4Finish.this, "刷新失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	//加载更多数据
	protected void loadMoreData() {
		HttpRequest request = new HttpRequest(MerchantOrder4Finish.this);
		HttpParams params = new HttpParams();
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		params.putParams("PageSize", pagerSize);
		// Pre-increment: with pagerNo at 1 this sends "2", then "3", and so on. The counter moves
		// before the reply arrives; a failed load-more steps it back, and a successful refresh sets it to 1.
		params.putParams("PageNo", ++pagerNo+"");
		request.doQuestByPostMethod(Constants.API_NAME_MERCHANT_ORDER_FINISH, params, new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				Type typeList = new TypeToken<ArrayList<MerchantOrderBean>>(){}.getType();
				Gson gson = new Gson();
				ArrayList<MerchantOrderBean> arrayList = gson.fromJson(data, typeList);
				// The footer is released before the adapter check, so load-more finishes even when
				// the code goes on to a refresh.
				rlv_order_list.OnLoadMoreCompleted();
				if(adapter == null){
					// With no adapter to append to, the page just fetched is dropped and a full
					// refresh from page 1 builds the adapter instead.
					refreshData();
					return;
				}
				// The new page is appended to the end of the current list, for example rows 11–20
				// after the first 10.
				adapter.setLoadMoreData(arrayList);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				rlv_order_list.OnLoadMoreCompleted();
				// Undoing the increment means the next load-more asks for the same page again, for
				// example 2 again after a failed request for page 2.
				pagerNo--;
				if("200".equals(errorNo)){
					// The "200" errorNo that means no rows on the first load is shown here as "no
					// more data".
					Toast.makeText(MerchantOrder4Finish.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				}else{					
					Toast.makeText(MerchantOrder4Finish.this, "加载更多数据失败", Toast.LENGTH_SHORT).show();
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//结果码为217时，刷新界面
		if(resultCode == 217){
			// The result code alone is checked, not the request code, so any started activity that
			// returns 217 reloads page 1.
			refreshData();
		}
	}
	
	//定义适配器
	class OrderFinishAdapter extends BaseAdapter{
		/**
		 * The adapter keeps the list it was given rather than a copy; clearData and
		 * setLoadMoreData change that same list in place.
		 */
		private ArrayList<MerchantOrderBean> adapterArrayList;
		public OrderFinishAdapter(ArrayList<MerchantOrderBean> arrayList) {
			adapterArrayList = arrayList;
		}
		//清空数据
		public void clearData(){
			adapterArrayList.clear();
		}
		//加载更多时
		public void setLoadMoreData(ArrayList<MerchantOrderBean> arrayList){
			adapterArrayList.addAll(arrayList);
		}
		//刷新时
		public void setRefreshData(ArrayList<MerchantOrderBean> arrayList){
			// The old list is emptied and then replaced by the new reference, so after a refresh
			// the adapter reads only the list just parsed.
			adapterArrayList.clear();
			adapterArrayList = arrayList;
		}
		@Override
		public int getCount() {
			// The row count follows the current list, so notifyDataSetChanged must follow each
			// change for the view to catch up.
			return adapterArrayList.size();
		}

		@Override
		public MerchantOrderBean getItem(int position) {
			return adapterArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id; ids are not stable across refreshes.
			return position;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when the list has none to recycle; its child views
			// are cached in a ViewHolder tag so later binds skip findViewById.
			if(convertView == null){
				convertView = View.inflate(MerchantOrder4Finish.this, R.layout.item_mechant_order_4_finish, null);
				holder = new ViewHolder();
				holder.tv_member_name = (TextView) convertView.findViewById(R.id.tv_member_name);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
				holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
				holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
				holder.tv_to_reply = (TextView) convertView.findViewById(R.id.tv_to_reply);
				holder.ll_reply = (LinearLayout) convertView.findViewById(R.id.ll_reply);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			MerchantOrderBean orderBean = getItem(position);
			holder.tv_member_name.setText(orderBean.MemName);
			// The default icon is set first because rows are recycled: without it a row whose
			// member has no MemPicImg would keep the previous member's picture.
			holder.iv_user_icon.setImageResource(R.drawable.user_icon);
			if(!TextUtils.isEmpty(orderBean.MemPicImg)){
				mLoader.displayImage(orderBean.MemPicImg, holder.iv_user_icon, headRoundedImageOptions);
			}
			holder.tv_order_time.setText("就餐时间："+orderBean.MealDate);
			holder.tv_amount.setText(orderBean.Amount);
			// State is parsed from a string each bind; a value that is not an integer string
			// throws NumberFormatException here.
			int orderState = Integer.parseInt(orderBean.State);
			//订单待评价
			if(orderState==16){
				holder.tv_state.setText("待评价");
				// ll_reply is hidden explicitly in this branch and the last one because a recycled
				// row may have been showing it.
				holder.ll_reply.setVisibility(View.GONE);
			}else if(orderState == 4&&orderBean.EvaluationList!=null&&orderBean.EvaluationList.size()>0&&TextUtils.isEmpty(orderBean.EvaluationList.get(0).MerRe)){
				//已评价,待回复
				holder.tv_state.setText("待回复");
				// Reached only when State is 4, EvaluationList has at least one entry and that
				// first entry's MerRe is empty; only the first evaluation is used.
				holder.ll_reply.setVisibility(View.VISIBLE);
				// Declared final so the anonymous listener can capture it; the listener is
				// replaced on each bind, so a recycled row opens the review of the order it now
				// shows.
				final MerchantOrderBean.RemarkContent tempRemark = orderBean.EvaluationList.get(0);
				holder.ll_reply.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MerchantOrder4Finish.this, MerchantReplyActivity.class);
						intent.putExtra("Id", tempRemark.Id);
						intent.putExtra("Score", tempRemark.Score);
						intent.putExtra("ScoreRemark", tempRemark.ScoreRemark);
						intent.putExtra("MemImg", tempRemark.MemImg);
						intent.putExtra("MemName", tempRemark.MemName);
						intent.putExtra("InsertDate", tempRemark.InsertDate);
						intent.putExtra("TotalCount", tempRemark.TotalCount);
						intent.putExtra("ShopOwnerName", tempRemark.ShopOwnerName);
						// Request code 13 is not checked on return; onActivityResult refreshes
						// only when the reply screen sets result code 217.
						startActivityForResult(intent, 13);
					}
				});
			}else{
				// Any other state, including 4 with no evaluations or with a merchant reply
				// already present, shows the finished label.
				holder.tv_state.setText("已完成");
				holder.ll_reply.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	//定义Viewholder
	class ViewHolder{
		public TextView tv_member_name;
		public TextView tv_state;
		public ImageView iv_user_icon;
		public TextView tv_order_time;
		public TextView tv_amount;
		public TextView tv_to_reply;
		public LinearLayout ll_reply;
	}

}
