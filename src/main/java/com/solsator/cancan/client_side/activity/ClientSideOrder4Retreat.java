/*
 * Shows the logged-in member's orders whose state is between 5 and 10, each labelled as a refund
 * in progress or as refunded. initData runs the request once: it posts the stored member id to the
 * order query, parses the JSON with Gson, filters the orders through pickData and, if any remain,
 * installs a new MyRetreatAdapter. Tapping a row opens the order's web detail page with its number
 * and state. setContentView, initView, initListener and initData must run in that order, because
 * each reads fields set by the one before.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Intent;
import android.graphics.Color;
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

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 订单 --> 退款
 */
public class ClientSideOrder4Retreat extends BaseActivity {
	private ImageView iv_back;
	private ListView lv_order_list;
	private TextView tv_no_data;
	private TextView tv_header_title;
	/**
	 * Assigned only when a reply has matching orders; the row click handler depends on it, and
	 * rows exist only in that case.
	 */
	private MyRetreatAdapter adapter;
	private ImageLoader mLoader;
	private DisplayImageOptions imageOptions;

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
		//head 
		tv_header_title.setText("退款/售后");
	}

	@Override
	public void initListener() {
		iv_back.setOnClickListener(this);
		lv_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClientSideSelectByMemInfo memInfo = adapter.getItem(position);
				Intent intent = new Intent(ClientSideOrder4Retreat.this, ClientSideOrderDetailWebActivity.class);
				intent.putExtra("OrdNo", memInfo.getOrdNo());
				intent.putExtra("State", memInfo.getState());
				startActivity(intent);
			}
		});
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// No other method repeats this request, so the list loads once per screen instance; both
		// callbacks dismiss the load dialog.
		MUtils.showLoadDialog(this, R.string.load_text);
		HttpParams params = new HttpParams();
		String memId = CommonSPUtils.getString(this, "loginInfo", "Id", "");
		params.putParams("MemId", memId);
		request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_ORDER_SELECTBYMEN, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				Type listType = new TypeToken<ArrayList<ClientSideSelectByMemInfo>>(){}.getType();
				Gson gson = new Gson();
				ArrayList<ClientSideSelectByMemInfo> arrayList = gson.fromJson(data, listType);
				ArrayList<ClientSideSelectByMemInfo> newDataList = pickData(arrayList);
				// Each non-empty reply installs a new adapter; an empty one only makes tv_no_data
				// visible.
				if(newDataList.size() <= 0){
					tv_no_data.setVisibility(View.VISIBLE);
				}else{
					adapter = new MyRetreatAdapter(newDataList);
					lv_order_list.setAdapter(adapter);
				}
			}
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				// Code "200" shows the empty message; any other failure code only dismisses the
				// dialog.
				if("200".equals(errorNo)){
					tv_no_data.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Parses each state as an integer and keeps states 5 through 10 inclusive. For example, "7"
	 * and "10" are kept while "4" and "16" are not. A null or non-numeric state makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	protected ArrayList<ClientSideSelectByMemInfo> pickData(ArrayList<ClientSideSelectByMemInfo> arrayList) {
		ArrayList<ClientSideSelectByMemInfo> newData = new ArrayList<ClientSideSelectByMemInfo>();
		if (arrayList == null) return newData;
		for (ClientSideSelectByMemInfo clientSideSelectByMemInfo : arrayList) {
			int orderStat = Integer.parseInt(clientSideSelectByMemInfo.getState());
			if(5 <= orderStat && orderStat <= 10){
				newData.add(clientSideSelectByMemInfo);
			}
		}
		return newData;
	}

	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_header_back:
			finish();
			break;
		}
	}
	
	class MyRetreatAdapter extends BaseAdapter{
		ArrayList<ClientSideSelectByMemInfo> arrayList;
		
		public MyRetreatAdapter(ArrayList<ClientSideSelectByMemInfo> newDataList){
			this.arrayList = newDataList;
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
				// The holder is cached in the view tag so that recycled rows skip the findViewById
				// lookups.
				convertView = View.inflate(ClientSideOrder4Retreat.this, R.layout.item_order_4_retreat, null);
				holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
				holder.tv_merchant_name = (TextView) convertView.findViewById(R.id.tv_merchant_name);
				holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
				holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
				holder.tv_retreat_state = (TextView) convertView.findViewById(R.id.tv_retreat_state);
				//将holder缓存到view标签上
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			//从数据集合中获取数据
			ClientSideSelectByMemInfo memInfo = getItem(position);
			//填写数据
			holder.tv_merchant_name.setText(memInfo.getShopName());
			holder.tv_order_time.setText("下单时间："+memInfo.getDateTime());
			holder.tv_amount.setText(""+memInfo.getAmount());
			mLoader.displayImage(memInfo.getMerPicImg(), holder.iv_user_icon, imageOptions);
			// States 5 to 8 get the amber in-progress label and states 9 to 10 the dark-blue
			// refunded label; for example, state 9 shows the blue text. pickData lets only states
			// 5 to 10 reach the adapter, so one of the two branches always applies.
			int retreatState = Integer.parseInt(memInfo.getState());
			if(5 <= retreatState && retreatState <= 8){
				holder.tv_retreat_state.setText("退款中");
				holder.tv_retreat_state.setTextColor(Color.rgb(250, 174, 26));
			}else if(9 <= retreatState && retreatState <= 10){
				holder.tv_retreat_state.setText("已退款");
				holder.tv_retreat_state.setTextColor(Color.rgb(25, 63, 108));
			}
			
			return convertView;
		}
	}
	
	class ViewHolder{
		ImageView iv_user_icon;//头像
		TextView tv_merchant_name;//商家名称
		TextView tv_order_time;//下单时间
		TextView tv_amount;//消费金额
		TextView tv_retreat_state;//退款状态
	}
}
