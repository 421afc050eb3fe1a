/*
 * Shows a merchant's turnover for the last 12 months, switchable between sales amount and order
 * count. initData fetches the yearly data once, and the response is parsed with Gson into
 * turnoverBean. The header total is then filled, and a MyTurnoverAdapter is built with the largest
 * amount and the largest order count so that each row draws a bar in proportion to that maximum.
 * The radio group toggles both the header text and the adapter's mode. Tapping a row opens
 * IncomeActivityMonth for that row's year and month, passing the current mode.
 */
package com.solsator.cancan.merchant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.activity.BaseActivity;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.merchant.entity.MerchantTurnoverBean;
import com.solsator.cancan.merchant.entity.MerchantTurnoverBean.InnerTurnoverBean;
import com.google.gson.Gson;

import java.util.ArrayList;

public class IncomeActivity extends BaseActivity { 
	private ImageView iv_header_back;
	private TextView tv_amount_order;
	private TextView tv_turnover_detail;
	private RadioGroup rg_turnover;
	private RadioButton rb_turnover_amount;
	private RadioButton rb_turnover_order;
	private ListView lv_show;
	private MyTurnoverAdapter adapter;
	/**
	 * Null until a response arrives and reset to null on failure. While it is null,
	 * setRadioButtonColor shows an empty total.
	 */
	private MerchantTurnoverBean turnoverBean = null;
	
	@Override
	public void setContentView() {
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.income_main);
	}

	@Override
	public void initView() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		//初始化标题栏
		TextView tv_title = (TextView) findViewById(R.id.tv_header_title);
		tv_title.setText("收入");
		
		//头部的两个TextView
		tv_amount_order = (TextView) findViewById(R.id.tv_amount_order);
		tv_turnover_detail = (TextView) findViewById(R.id.tv_turnover_detail);
		
		//头部的两个单选按钮，和底部的ListView
		rg_turnover = (RadioGroup) findViewById(R.id.rg_turnover);
		rb_turnover_amount = (RadioButton) findViewById(R.id.rb_turnover_amount);
		rb_turnover_order = (RadioButton) findViewById(R.id.rb_turnover_order);
		lv_show = (ListView) findViewById(R.id.lv_show);
	}

	@Override
	public void initListener() {
		iv_header_back.setOnClickListener(this);
		//顶部的两个单选按钮的监听
		rg_turnover.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				updateUi(checkedId);
			}
		});
		// Set after the listener is attached so that, when this changes the checked state,
		// updateUi applies the initial colors and header labels. adapter is still null at this
		// point, so only the header changes.
		rb_turnover_amount.setChecked(true);

		
		lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MerchantTurnoverBean.InnerTurnoverBean itemBean = adapter.getItem(position);
				// Splitting on each non-digit character puts the first digit run, the year, at
				// index 0 and the second, the month, at index 1. YearDate therefore needs two
				// digit runs separated by a single non-digit, or split[1] is out of range.
				String[] split = itemBean.YearDate.split("[^\\d]");
				Log.e("WWW", split[0]+":::"+split[1]);
				
				Intent intent = new Intent(IncomeActivity.this,IncomeActivityMonth.class);
				intent.putExtra("Income_Year", split[0]);
				intent.putExtra("Income_Month", split[1]);
				
				//传递一个代表点击的是那个RadioButton，以此来判断交易额还是交易量
				intent.putExtra("Is_Amount", (rg_turnover.getCheckedRadioButtonId()==R.id.rb_turnover_amount)?true:false);
				startActivity(intent);
			}
		});
	}

	//当点击顶部的RadioButton时，显示对应的交易额数据或者交易量数据到ListView中
	protected void updateUi(int checkedId) {
		setRadioButtonColor(checkedId);
		switch (checkedId) {
		case R.id.rb_turnover_amount:
			// Before the data arrives there is no adapter. The constructor later picks up
			// whichever tab is checked at that time.
			if(adapter!=null){
				adapter.showAmount();
				adapter.notifyDataSetChanged();
			}
			break;

		case R.id.rb_turnover_order:
			if(adapter!=null){
               adapter.showOrder();
               adapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
	//设置被选中的RadioButton颜色的改变
	private void setRadioButtonColor(int checkedId) {
		switch (checkedId) {
		case R.id.rb_turnover_amount:
			rb_turnover_amount.setTextColor(Color.parseColor("#ffffff"));
			rb_turnover_order.setTextColor(Color.parseColor("#4DAAD6"));
			if(turnoverBean==null){
				tv_amount_order.setText("");
			}else{
				tv_amount_order.setText(turnoverBean.Total);
			}
			tv_turnover_detail.setText("近12个月营业额");
			break;

		case R.id.rb_turnover_order:
			rb_turnover_amount.setTextColor(Color.parseColor("#4DAAD6"));
			rb_turnover_order.setTextColor(Color.parseColor("#ffffff"));
			if(turnoverBean==null){
				tv_amount_order.setText("");
			}else{
				tv_amount_order.setText(turnoverBean.TotalOrder);
			}
			tv_turnover_detail.setText("近12个月订单数");
			break;
		}
	}
	@Override
	public void initData(Bundle savedInstanceState) {
		//从服务器获取数据
		getDataFromServer();
	}

	
	//连接网络获取年收入数据(调用商家端接口)
	private void getDataFromServer() {
		HttpRequest request = new HttpRequest(this);
		
		HttpParams params = new HttpParams();	
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		request.doQuestByPostMethod(Constants.API_NAME_MERCHANT_TURNOVER_YEAR, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				Log.e("AAA", data);
				Gson gson = new Gson();
				// turnoverBean holds Total, TotalOrder and the Detail list as strings. Each
				// Turnover must parse as a float and each OrderCount as an int, or the loop below
				// throws.
				turnoverBean = gson.fromJson(data, MerchantTurnoverBean.class);
				
				fixUi(turnoverBean);
				
				/**
				 * 遍历详情集合，获取最大值，用来计算自定义的条状图的比例
				 */
				int maxAmount = 0;
				int maxOrderCount = 0;
				
				for(InnerTurnoverBean innerbean : turnoverBean.Detail){
					// Amounts are rounded up so the maximum is never below any row's value. For
					// example, turnovers of 120.4 and 80 give a maxAmount of 121, and the 120.4
					// row then fills 120.4/121 ≈ 0.995 of its bar.
					int tempAmount = (int) Math.ceil(Float.parseFloat(innerbean.Turnover));
					int tempCount = Integer.parseInt(innerbean.OrderCount);
					if(tempAmount>maxAmount){
						maxAmount = tempAmount;
					}
					if(tempCount>maxOrderCount){
						maxOrderCount = tempCount;
					}
				}
				
				
				//创建适配器，给ListView设置适配器，ListView另写一个布局
				adapter = new MyTurnoverAdapter(turnoverBean.Detail,maxAmount,maxOrderCount);
				lv_show.setAdapter(adapter);
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				turnoverBean = null;
				// An errorNo of "200" is not treated as a failure and shows no toast, although
				// turnoverBean is still cleared.
				if(!"200".equals(errorNo)){
					Toast.makeText(IncomeActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	

	//填充顶部的TextView
	protected void fixUi(MerchantTurnoverBean dataBean) {
		// Shows the total that matches the tab selected when the data arrives.
		tv_amount_order.setText(rg_turnover.getCheckedRadioButtonId()==R.id.rb_turnover_order ? dataBean.TotalOrder : dataBean.Total);
	}

	//ListView的适配器
	class MyTurnoverAdapter extends BaseAdapter{
		ArrayList<InnerTurnoverBean> adapterDataList = null;
		private int maxAmount;
		private int maxOrderCount;
		/**
		 * Chooses which value each row shows and which maximum scales its bar. showAmount and
		 * showOrder flip it, and the caller must then call notifyDataSetChanged to redraw.
		 */
		private boolean isShowAmount;
		
		public MyTurnoverAdapter(ArrayList<InnerTurnoverBean> detail,int maxAmount,int maxOrderCount) {
			// The list is held by reference, so it is the same object as turnoverBean.Detail.
			adapterDataList = detail;
			this.maxAmount = maxAmount;
			this.maxOrderCount = maxOrderCount;
			// Starts in the mode of the tab that is checked when the data arrives.
			isShowAmount = rg_turnover.getCheckedRadioButtonId()!=R.id.rb_turnover_order;
		}
		
		/**
		 * 显示交易额
		 */
		public void showAmount(){
			isShowAmount = true;
		}
		/**
		 * 显示订单量
		 */
		public void showOrder(){
			isShowAmount = false;
		}

		@Override
		public int getCount() {
			return adapterDataList.size();
		}

		@Override
		public InnerTurnoverBean getItem(int position) {
			return adapterDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then reused. The ViewHolder stored in the tag saves
			// looking up the four TextViews again.
			if(convertView==null){
				convertView = View.inflate(IncomeActivity.this, R.layout.item_turnover_year, null);
				holder = new ViewHolder();
				
				holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
				holder.tv_span = (TextView) convertView.findViewById(R.id.tv_span);
				holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
				holder.tv_remain = (TextView) convertView.findViewById(R.id.tv_remain);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			InnerTurnoverBean bean = getItem(position);
			holder.tv_data.setText(bean.YearDate);
			
			float weight;
			if(isShowAmount){
				// A maximum of zero, which happens when every value is zero, gives a weight of 0
				// instead of dividing by zero.
				weight = maxAmount == 0 ? 0f : Float.parseFloat(bean.Turnover)*1f/maxAmount;
				holder.tv_number.setText(bean.Turnover);
			}
			else{
				weight = maxOrderCount == 0 ? 0f : Integer.parseInt(bean.OrderCount)*1f/maxOrderCount;
				holder.tv_number.setText(bean.OrderCount);
			}
			
			// tv_span and tv_remain share the row by layout weight, and the two weights add up to
			// 1. With a weight of 0.25, the bar takes a quarter of the space and the remainder
			// takes 0.75.
			LinearLayout.LayoutParams layoutParamsSpan = (LinearLayout.LayoutParams) holder.tv_span.getLayoutParams();
			layoutParamsSpan.weight = weight;
			holder.tv_span.setLayoutParams(layoutParamsSpan);
			
			LinearLayout.LayoutParams layoutParamsRemain = (LinearLayout.LayoutParams) holder.tv_remain.getLayoutParams();
			layoutParamsRemain.weight = 1-weight;
			holder.tv_remain.setLayoutParams(layoutParamsRemain);
			
			return convertView;
		}
		
	}
	
	/**
	 * One instance per inflated row, attached with setTag. tv_data shows YearDate, tv_number shows
	 * the value, and tv_span and tv_remain form the bar.
	 */
	class ViewHolder{
		TextView tv_data;
		TextView tv_span;
		TextView tv_number;
		TextView tv_remain;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the header back arrow is handled, and it closes the screen.
		case R.id.iv_header_back:
			finish();
			break;
		default:
			break;
		}
	}
}
