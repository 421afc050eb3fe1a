/*
 * Shows the signed-in member's orders whose state is "2" with a live payment countdown per row,
 * and opens either an order detail page or the payment screen. getDataFromServer loads the list
 * once and builds the adapter on the first non-empty result, and that also starts a
 * once-per-second handler tick. The tick and the adapter share the same order objects: each tick
 * lowers every order's remaining seconds in place and redraws the list. The tick keeps
 * rescheduling itself while any order still has time left, and onDestroy drops any pending tick.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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

public class ClientSideOrder4Pay extends BaseActivity{
	
	private ImageView iv_back;
	private TextView tv_header_title;
	private TextView tv_no_data;
	private ListView lv_order_list;
	/**
	 * Stays null until the first response with at least one matching order, so code that reads it
	 * during a tick or an item click runs only after that point.
	 */
	private MyPayAdapter adapter;
	
	/**
	 * Message 1 is the countdown tick. It is first sent when the adapter is created and again by
	 * refreshData, and it reposts itself one second later while any order is above zero.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				Log.e("KKK", "还在被调用......W");
				boolean neenMessage = false;
				ArrayList<ClientSideSelectByMemInfo> arrayList = adapter.getDatas();
				for(ClientSideSelectByMemInfo memInfo : arrayList){
					String expired = memInfo.getOrderConfirmExpired();
					// The remaining time is kept as a decimal string of seconds and must parse as
					// an int.
					int expiredSecond = Integer.parseInt(expired);
					expiredSecond--;
					// For example "61" becomes "60", which getView shows as "1分00秒". Orders
					// already at zero keep going negative, and getFormatTimeString shows any value
					// at or below zero as expired.
					memInfo.setOrderConfirmExpired(""+expiredSecond);
					if(expiredSecond > 0){
						neenMessage = true;
					}
				}
				// The tick stops once every order has reached zero or below, which ends the
				// repeating one-second messages.
				if(neenMessage){
					sendEmptyMessageDelayed(1, 1000);
				}
				adapter.notifyDataSetChanged();
			}
		}
	};
	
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
		
		tv_header_title.setText("待付款");
	}

	@Override
	public void initListener() {
		iv_back.setOnClickListener(this);
		
		// A row tap opens the order detail page, passing the order number and its state.
		lv_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				ClientSideSelectByMemInfo memInfo = adapter.getItem(position);
				Intent intent = new Intent(ClientSideOrder4Pay.this, ClientSideOrderDetailWebActivity.class);
				intent.putExtra("OrdNo", memInfo.getOrdNo());
				intent.putExtra("State", memInfo.getState());
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		getDataFromServer();
	}
	
	/**
	 * Shows a loading dialog, posts the member id, and rebuilds or refills the list from the
	 * orders that pickData keeps.
	 */
	private void getDataFromServer(){
		MUtils.showLoadDialog(this, R.string.load_text);
		HttpParams params = new HttpParams();
		// The member id comes from the saved "loginInfo" preferences and defaults to an empty
		// string when none is stored.
		params.putParams("MemId", CommonSPUtils.getString(this, "loginInfo", "Id", ""));
		request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_ORDER_SELECTBYMEN, params, new HttpCallBackListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				java.lang.reflect.Type listType = new TypeToken<ArrayList<ClientSideSelectByMemInfo>>() {
		         }.getType();
		        Gson gson = new Gson();
		        // Gson yields a list of orders here, or null for an empty body, and pickData turns
		        // null into an empty list.
		        ArrayList<ClientSideSelectByMemInfo> arrayList = gson.fromJson(data, listType);
				
		        ArrayList<ClientSideSelectByMemInfo> newDataList = pickData(arrayList);
		        if(newDataList.size() <= 0){
		        	tv_no_data.setVisibility(View.VISIBLE);
		        	if(adapter != null){
		        		adapter.clearData();
		        		adapter.notifyDataSetChanged();
		        	}
		        }else{
		        	// On first data the adapter is created and the countdown tick is started.
		        	// Later loads only swap the list, so the chain that is already running keeps
		        	// going.
		        	if(adapter == null){
						adapter = new MyPayAdapter(newDataList);
						lv_order_list.setAdapter(adapter);
						handler.sendEmptyMessage(1);
					}else{
						adapter.setRefreshData(newDataList);
						adapter.notifyDataSetChanged();
					}
		        }
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				// Error number "200" is handled as "no orders" and clears the list. Any other
				// error leaves the current rows as they are.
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
	 * 封装刷新数据封装
	 */
	public void refreshData(){
		// Performs the same request as getDataFromServer but restarts the countdown. It expects
		// the adapter to exist already, so it must run only after a load that returned data.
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
		        ArrayList<ClientSideSelectByMemInfo> arrayList = gson.fromJson(data, listType);
		        ArrayList<ClientSideSelectByMemInfo> newDataList = pickData(arrayList);
		        if(newDataList.size() <= 0){
		        	tv_no_data.setVisibility(View.VISIBLE);
		        }else{
		        	tv_no_data.setVisibility(View.GONE);
		        	adapter.setRefreshData(newDataList);
					adapter.notifyDataSetChanged();
					// Any pending tick is removed before a new one is sent, so only one chain
					// runs. Two chains would take two seconds off per second.
					handler.removeMessages(1);
					handler.sendEmptyMessage(1);
		        }
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				if("200".equals(errorNo)){
		        	tv_no_data.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Returns a new list holding only orders whose state is exactly "2", in their original order.
	 * A null input gives an empty list.
	 */
	protected ArrayList<ClientSideSelectByMemInfo> pickData(
			ArrayList<ClientSideSelectByMemInfo> arrayList) {
		ArrayList<ClientSideSelectByMemInfo> newData = new ArrayList<ClientSideSelectByMemInfo>();
		if (arrayList == null) return newData;
		for(ClientSideSelectByMemInfo clientSideSelectByMemInfo : arrayList){
			if("2".equals(clientSideSelectByMemInfo.getState())){
				newData.add(clientSideSelectByMemInfo);
			}
		}
		return newData;
	}

	/**
	 * Displays the order list it holds, and the countdown tick in the handler edits those same
	 * objects in place.
	 */
	class MyPayAdapter extends BaseAdapter{
		private ArrayList<ClientSideSelectByMemInfo> arrayList ;
		public MyPayAdapter(ArrayList<ClientSideSelectByMemInfo> newDataList) {
			arrayList = newDataList;
		}
		public void clearData(){
			arrayList.clear();
		}
		/**
		 * Empties the previously held list before switching to the new one, so that list object is
		 * emptied for any other code still holding it.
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
				convertView = View.inflate(ClientSideOrder4Pay.this, R.layout.item_order_4_pay, null);
				holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
				holder.tv_merchant_name = (TextView) convertView.findViewById(R.id.tv_merchant_name);
				holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
				holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
				holder.tv_countdown = (TextView) convertView.findViewById(R.id.tv_countdown);
				holder.tv_2_pay = (TextView) convertView.findViewById(R.id.tv_2_pay);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final ClientSideSelectByMemInfo memInfo = getItem(position);
			
			holder.tv_merchant_name.setText(memInfo.getShopName());
			holder.tv_order_time.setText("下单时间："+memInfo.getDateTime());
			holder.tv_amount.setText(memInfo.getAmount()+"");
			
			mLoader.displayImage(memInfo.getMerPicImg(), holder.iv_user_icon, imageOptions);
			
			// A null or empty result means time has run out: the row shows "已过期" and its pay
			// button is hidden.
			String showData = getFormatTimeString(memInfo.getOrderConfirmExpired());
			if(TextUtils.isEmpty(showData)){
				holder.tv_countdown.setText("已过期");
				holder.tv_2_pay.setVisibility(View.INVISIBLE);
			}else{
				holder.tv_countdown.setText(showData);
				holder.tv_2_pay.setVisibility(View.VISIBLE);
				// The listener is set again on every bind because recycled rows must point at the
				// order of their current position.
				holder.tv_2_pay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ClientSideOrder4Pay.this, ClientSideNewPayActivity.class);
						intent.putExtra("OrderNo", memInfo.getOrdNo());
						startActivity(intent);
						// The list screen closes once the payment screen has been opened.
						finish();
					}
				});
			}
			
			return convertView;
		}

		public ArrayList<ClientSideSelectByMemInfo> getDatas() {
			
			return arrayList;
		}
		
	}

	class ViewHolder{
		ImageView iv_user_icon;
		TextView tv_merchant_name;
		TextView tv_order_time;
		TextView tv_amount;
		TextView tv_countdown;
		TextView tv_2_pay;
	}
	/**
	 * Converts a seconds string into minutes and seconds, dropping the minutes part when it is
	 * zero. For example 125 gives "2分05秒", 45 gives "45秒", and 0 or less gives null.
	 */
	private String getFormatTimeString(String string) {
		String result = "";
		int countDown = Integer.parseInt(string);
		if (countDown <= 0) {
			result = null;
		} else {
			int minute = countDown / 60;
			if (minute > 0) {
				result += minute;
				result += "分";
			}
			int second = countDown % 60;
			// Seconds below ten are padded with a leading zero, so 5 becomes "05".
			result += (second > 9 ? second : "0" + second) + "秒";
		}
		return result;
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
	 * Both are set in setContentView and read by the adapter when it loads merchant pictures.
	 */
	private ImageLoader mLoader;
	private DisplayImageOptions imageOptions;
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDestroy() {
		// Clearing all handler messages stops the self-reposting countdown after the screen is
		// gone.
		super.onDestroy();
		if(handler != null)
		handler.removeCallbacksAndMessages(null);
		Log.e("OOO", "handler.removeCallbacksAndMessages(null)");
	}
}
