/*
 * Shows the signed-in member's orders whose state is "1" (waiting to be accepted) and lets a row
 * open the order detail page. getDataFromServer fetches every order for the member, pickData keeps
 * only the matching ones, and the adapter is created on the first non-empty result and refilled on
 * later loads. The detail page is started for a result, and onActivityResult reloads the list when
 * it returns ORDER_REFRESH. The list has no countdown, so there is no handler work.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.domain.ClientSideSelectByMemInfo;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.merchant.util.CommonSPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ClientSideOrder4Recv extends BaseActivity{
	
	private ImageView iv_back;
	private TextView tv_header_title;
	private TextView tv_no_data;
	private ListView lv_order_list;
	private MyAdapter adapter;
	
	/**
	 * The result code the detail page must return to trigger a reload of this list. Request codes
	 * are not checked.
	 */
	private static final int ORDER_REFRESH = 2111;
	
	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_activity_for_orders);
		mLoader = ImageLoader.getInstance();
		imageOptions = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);
	}

	@Override
	public void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_header_back);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		lv_order_list = (ListView) findViewById(R.id.lv_order_list);
		
		tv_header_title.setText("待接单");
		
		
	}

	@Override
	public void initListener() {
		iv_back.setOnClickListener(this);
	
		
		lv_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				ClientSideSelectByMemInfo memInfo = adapter.getItem(position);
				Intent intent = new Intent(ClientSideOrder4Recv.this, ClientSideOrderDetailWebActivity.class);
				intent.putExtra("OrdNo", memInfo.getOrdNo());
				intent.putExtra("State", memInfo.getState());
				// Request code 0 is never examined, and only the result code returned by the
				// detail page decides whether to reload.
				startActivityForResult(intent, 0);
			}
		});
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		getDataFromServer();
	}
	
	/**
	 * Shows a loading dialog, posts the member id from saved login info, and fills the list from
	 * the orders that pickData keeps.
	 */
	private void getDataFromServer(){
		MUtils.showLoadDialog(this, R.string.load_text);
		HttpParams params = new HttpParams();
		params.putParams("MemId", CommonSPUtils.getString(this, "loginInfo", "Id", ""));
		request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_ORDER_SELECTBYMEN, params, new HttpCallBackListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				java.lang.reflect.Type listType = new TypeToken<ArrayList<ClientSideSelectByMemInfo>>() {
		         }.getType();
		        Gson gson = new Gson();
		        // Gson yields a list of orders or null, and pickData turns null into an empty
		        // list.
		        ArrayList<ClientSideSelectByMemInfo> arrayList = gson.fromJson(data, listType);
				
		        ArrayList<ClientSideSelectByMemInfo> newDataList = pickData(arrayList);
		        if(newDataList.size() <= 0){
		        	tv_no_data.setVisibility(View.VISIBLE);
		        	if(adapter != null){
		        		adapter.clearData();
		        		adapter.notifyDataSetChanged();
		        	}
		        }else{
		        	// Hides the empty-state message whenever matching orders arrive, including on
		        	// a reload after an earlier empty result.
		        	tv_no_data.setVisibility(View.GONE);
		        	// The adapter is created only on the first non-empty result, and later loads
		        	// refill that same adapter.
		        	if(adapter == null){
						adapter = new MyAdapter(newDataList);
						lv_order_list.setAdapter(adapter);
					}else{
						adapter.setRefreshData(newDataList);
						adapter.notifyDataSetChanged();
					}
		        }
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				// Error number "200" is handled as "no orders" and clears any shown rows. Other
				// errors leave the list unchanged.
				if("200".equals(errorNo)){
		        	tv_no_data.setVisibility(View.VISIBLE);
		        	if(adapter != null){
		        		adapter.clearData();
		        		adapter.notifyDataSetChanged();
		        	}
				}
			}
		});
	}
	/**
	 * Keeps only orders whose state is exactly "1", in their original order, and returns an empty
	 * list for null input.
	 */
	protected ArrayList<ClientSideSelectByMemInfo> pickData(
			ArrayList<ClientSideSelectByMemInfo> arrayList) {
		ArrayList<ClientSideSelectByMemInfo> newData = new ArrayList<ClientSideSelectByMemInfo>();
		if (arrayList == null) return newData;
		for(ClientSideSelectByMemInfo clientSideSelectByMemInfo : arrayList){
			if("1".equals(clientSideSelectByMemInfo.getState())){
				newData.add(clientSideSelectByMemInfo);
			}
		}
		return newData;
	}
	/**
	 * Displays the order list it holds, with one row per order showing the shop, order time,
	 * amount and merchant picture.
	 */
	class MyAdapter extends BaseAdapter{
		ArrayList<ClientSideSelectByMemInfo> arrayList ;
		public MyAdapter(ArrayList<ClientSideSelectByMemInfo> arrayList) {
			this.arrayList = arrayList;
		}
		public void clearData(){
			arrayList.clear();
		}
		/**
		 * Empties the previously held list before switching to the new one.
		 */
		public void setRefreshData(ArrayList<ClientSideSelectByMemInfo> newDataList){
			arrayList.clear();
			arrayList = newDataList;
		}
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public ClientSideSelectByMemInfo getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(ClientSideOrder4Recv.this, R.layout.item_order_4_recv, null);
				holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
				holder.tv_merchant_name = (TextView) convertView.findViewById(R.id.tv_merchant_name);
				holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
				holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final ClientSideSelectByMemInfo memInfo = getItem(position);
			
			holder.tv_merchant_name.setText(memInfo.getShopName());
			holder.tv_order_time.setText("下单时间："+memInfo.getDateTime());
			holder.tv_amount.setText(memInfo.getAmount()+"");
			// The picture uses the rounded avatar options set in setContentView, with the default
			// user icon as the fallback.
			mLoader.displayImage(memInfo.getMerPicImg(), holder.iv_user_icon, imageOptions);
			return convertView;
		}
		
	}

	class ViewHolder{
		ImageView iv_user_icon;
		TextView tv_merchant_name;
		TextView tv_order_time;
		TextView tv_amount;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_back:
			finish();
			break;
		}
	}

	/**
	 * Both are set in setContentView and read by the adapter for merchant pictures.
	 */
	private ImageLoader mLoader;
	private DisplayImageOptions imageOptions;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code other than ORDER_REFRESH, such as a plain back press, leaves the list as
		// it is.
		if(ORDER_REFRESH == resultCode){
			getDataFromServer();
		}
	}
	
}
