/*
 * Shows one day's income for the logged-in shop. The date from the "Turnover_Date" extra is posted
 * with the shop id to the day-turnover API, and the JSON reply is parsed into a
 * MerchantTurnoverDayBean. Its order count and amount fill the header, and its Orders list backs
 * the ListView through DayTurnoverAdapter, which reuses rows via ViewHolder tags. setContentView
 * stores the date, image loader and avatar options that initView, the request and the adapter read
 * later, so it must run before them. Tapping a row opens MerchantOrderDetailWebActivity with that
 * order's OrdNo.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.merchant.entity.MerchantTurnoverDayBean;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class IncomeActivityDay extends com.solsator.cancan.client_side.activity.BaseActivity {

	private ImageView iv_header_back;
	
	/**
	 * Its width is set in updateUi to the measured width of the date text, so the line sits under
	 * the date exactly.
	 */
	private ImageView iv_separator;

	private ListView lv_show;

	/**
	 * May be null if the caller left the extra out. It is both shown in the header and sent to the
	 * server as MealDate.
	 */
	private String turnoverDate;

	private TextView tv_turnover_time;

	private TextView tv_order_count;

	private TextView tv_turnover;

	/**
	 * Stays null until the first successful reply. The list has no rows before that, so the item
	 * click listener cannot reach it while it is null.
	 */
	private DayTurnoverAdapter adapter;

	private ImageLoader mLoader;

	/**
	 * Built with R.drawable.user_icon, the same drawable getView sets before loading an avatar.
	 */
	private DisplayImageOptions headRoundedImageOptions;

	@Override
	public void setContentView() {
		// Android requires window features to be requested before the content view is set, so this
		// call must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.income_day);

		mLoader = ImageLoader.getInstance();
		headRoundedImageOptions = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);

		Intent intent = getIntent();
		turnoverDate = intent.getStringExtra("Turnover_Date");
	}

	@Override
	public void initView() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		TextView tv_header_title = (TextView) findViewById(R.id.tv_header_title);

		tv_header_title.setText("收入");

		tv_turnover_time = (TextView) findViewById(R.id.tv_turnover_time);
		tv_turnover_time.setText(turnoverDate);

		tv_order_count = (TextView) findViewById(R.id.tv_order_count);

		iv_separator = (ImageView) findViewById(R.id.iv_separator);

		tv_turnover = (TextView) findViewById(R.id.tv_turnover);

		lv_show = (ListView) findViewById(R.id.lv_show);
	}

	@Override
	public void initListener() {
		iv_header_back.setOnClickListener(this);
		lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes straight into the adapter's order list, which is the
				// list the ListView was given.
				MerchantTurnoverDayBean.OrderDetail orderDetail = adapter.getItem(position);
				Intent intent = new Intent(IncomeActivityDay.this, MerchantOrderDetailWebActivity.class);
				intent.putExtra("OrderNo", orderDetail.OrdNo);

				startActivity(intent);
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		getDataFromServer();
	}

	private void getDataFromServer() {

		HttpRequest request = new HttpRequest(this);
		HttpParams params = new HttpParams();
		
		// MyApp.merchantLoginInfo must already hold a logged-in merchant, or this line throws
		// before any request is sent.
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		params.putParams("MealDate", turnoverDate);

		request.doQuestByPostMethod(Constants.API_NAME_MERCHANT_TURNOVER_DAY, params, new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				Gson gson = new Gson();
				// The reply must match the bean's field names. Fields missing from the JSON stay
				// at their Java defaults.
				MerchantTurnoverDayBean dayBean = gson.fromJson(data, MerchantTurnoverDayBean.class);
				updateUi(dayBean);
			}

			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				// The toast appears for every error code except "200".
				if (!"200".equals(errorNo)) {
					Toast.makeText(IncomeActivityDay.this, "获得数据失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	protected void updateUi(MerchantTurnoverDayBean dayBean) {
		
		// A measure spec of 0 is UNSPECIFIED, so the reported width is the text's natural width
		// whatever the parent allows.
		tv_turnover_time.measure(0, 0);
		int measuredWidth = tv_turnover_time.getMeasuredWidth();

		// The cast holds only while the separator's parent in income_day is a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_separator.getLayoutParams();
		params.width = measuredWidth;
		iv_separator.setLayoutParams(params);

		tv_order_count.setText(dayBean.OrderCount);
		tv_turnover.setText(dayBean.OrderAmount);

		// A new adapter replaces any earlier one. Orders must be non-null, since getCount calls
		// size on it.
		adapter = new DayTurnoverAdapter(dayBean.Orders);
		lv_show.setAdapter(adapter);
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

	class DayTurnoverAdapter extends BaseAdapter {

		private ArrayList<MerchantTurnoverDayBean.OrderDetail> orderList;

		public DayTurnoverAdapter(ArrayList<MerchantTurnoverDayBean.OrderDetail> orders) {
			this.orderList = orders;
		}

		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public MerchantTurnoverDayBean.OrderDetail getItem(int position) {
			return orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// Inflation and view lookups happen only when the ListView has no recycled row to
				// offer. The holder is kept in the tag for reuse.
				convertView = View.inflate(IncomeActivityDay.this, R.layout.item_turnover_order, null);
				holder = new ViewHolder();
				holder.tv_member_name = (TextView) convertView.findViewById(R.id.tv_member_name);
				holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
				holder.tv_meal_date = (TextView) convertView.findViewById(R.id.tv_meal_date);
				holder.tv_order_amount = (TextView) convertView.findViewById(R.id.tv_order_amount);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MerchantTurnoverDayBean.OrderDetail orderDetail = getItem(position);
			// A null or empty nickname shows as blank instead of the text "null".
			holder.tv_member_name.setText(TextUtils.isEmpty(orderDetail.MemNickName) ? "" : orderDetail.MemNickName);

			// The default icon is set before any load. Without it, a recycled row for a member
			// with no picture would keep the previous member's avatar.
			holder.iv_user_icon.setImageResource(R.drawable.user_icon);

			if (!TextUtils.isEmpty(orderDetail.MemPicImg)) {
				mLoader.displayImage(orderDetail.MemPicImg, holder.iv_user_icon, headRoundedImageOptions);
			}

			holder.tv_meal_date.setText("就餐时间：" + orderDetail.MealDate);
			// Concatenating with "" turns Amount into text whatever its type, so setText never
			// treats it as a resource id.
			holder.tv_order_amount.setText(orderDetail.Amount + "");

			return convertView;
		}

	}

	/**
	 * Caches one row's views so getView can skip findViewById on recycled rows.
	 */
	class ViewHolder {
		public ImageView iv_user_icon;
		public TextView tv_member_name;
		public TextView tv_meal_date;
		public TextView tv_order_amount;
	}

}
