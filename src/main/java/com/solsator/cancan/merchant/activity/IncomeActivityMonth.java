/*
 * Shows a month's income for the logged-in shop as one bar per date, switchable between turnover
 * and order count. Year, month and the starting tab come from the intent. initData posts them with
 * the shop id, keeps the parsed MerchantTurnoverMonthBean in monthBean, finds the largest turnover
 * and order count across Detail, and hands both maxima to MonthIncomeAdapter. The radio group
 * drives both the header figure and the adapter's mode. Tapping a row opens IncomeActivityDay with
 * that row's MonthDate as "Turnover_Date".
 */
package com.solsator.cancan.merchant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.merchant.entity.MerchantTurnoverMonthBean;
import com.google.gson.Gson;

import java.util.ArrayList;

public class IncomeActivityMonth extends com.solsator.cancan.client_side.activity.BaseActivity {

	private ImageView iv_header_back;

	private TextView tv_amount_order;

	private String incomeYear;

	private String incomeMonth;

	/**
	 * Read with a default of true, so the turnover tab starts checked when the caller sets no
	 * flag.
	 */
	private boolean isShowAmount;

	private TextView tv_turnover_detail;

	/**
	 * Null before a reply arrives and after a failure. updateRadioCheckedUI then shows an empty
	 * figure.
	 */
	private MerchantTurnoverMonthBean monthBean;

	private ListView lv_show;

	private RadioGroup rg_turnover;

	private RadioButton rb_turnover_amount;

	private RadioButton rb_turnover_order;

	/**
	 * Null until a successful reply. setRadioButtonCheck checks for null, so switching tabs early
	 * only updates the header.
	 */
	private MonthIncomeAdapter adapter;

	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.income_month);

		Intent intent = getIntent();
		incomeYear = intent.getStringExtra("Income_Year");
		incomeMonth = intent.getStringExtra("Income_Month");
		isShowAmount = intent.getBooleanExtra("Is_Amount", true);
	}

	@Override
	public void initView() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		TextView tv_header_title = (TextView) findViewById(R.id.tv_header_title);

		tv_header_title.setText("收入");

		tv_amount_order = (TextView) findViewById(R.id.tv_amount_order);

		tv_turnover_detail = (TextView) findViewById(R.id.tv_turnover_detail);

		rg_turnover = (RadioGroup) findViewById(R.id.rg_turnover);
		rb_turnover_amount = (RadioButton) findViewById(R.id.rb_turnover_amount);
		rb_turnover_order = (RadioButton) findViewById(R.id.rb_turnover_order);

		lv_show = (ListView) findViewById(R.id.lv_show);

	}

	@Override
	public void initListener() {
		iv_header_back.setOnClickListener(this);
		rg_turnover.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				setRadioButtonCheck(checkedId);
			}
		});

		// The listener is registered first, so a change of checked state here runs
		// setRadioButtonCheck for the starting tab. If the layout already checks that button,
		// nothing changes and the callback does not fire.
		if (isShowAmount) {
			rb_turnover_amount.setChecked(true);
		} else {
			rb_turnover_order.setChecked(true);
		}

		lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MerchantTurnoverMonthBean.MonthTurnoverBean turnoverBean = adapter.getItem(position);

				Intent intent = new Intent(IncomeActivityMonth.this, IncomeActivityDay.class);
				// The row's MonthDate becomes the day screen's date, which that screen shows and
				// sends as MealDate.
				intent.putExtra("Turnover_Date", turnoverBean.MonthDate);

				startActivity(intent);
			}
		});

	}

	/**
	 * The header is updated first. The adapter's mode then switches only if data has loaded, and
	 * notifyDataSetChanged redraws the bars with the other value and maximum.
	 */
	protected void setRadioButtonCheck(int checkedId) {
		updateRadioCheckedUI(checkedId);

		switch (checkedId) {

		case R.id.rb_turnover_amount:
			if (adapter != null) {
				adapter.showAmount();
				adapter.notifyDataSetChanged();
			}
			break;

		case R.id.rb_turnover_order:
			if (adapter != null) {
				adapter.showOrder();
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	private void updateRadioCheckedUI(int checkedId) {

		switch (checkedId) {

		case R.id.rb_turnover_amount:
			// White marks the checked tab and the blue marks the other one. The order tab below
			// swaps the two.
			rb_turnover_amount.setTextColor(Color.parseColor("#ffffff"));
			rb_turnover_order.setTextColor(Color.parseColor("#4daad6"));

			if (monthBean == null) {
				tv_amount_order.setText("");
			} else {
				tv_amount_order.setText(monthBean.Total);
			}

			// The label is built from the raw year and month strings, so an absent extra shows as
			// "null" in the text.
			tv_turnover_detail.setText(incomeYear + "-" + incomeMonth + "月营业额");

			break;

		case R.id.rb_turnover_order:
			rb_turnover_amount.setTextColor(Color.parseColor("#4daad6"));
			rb_turnover_order.setTextColor(Color.parseColor("#ffffff"));

			if (monthBean == null) {
				tv_amount_order.setText("");
			} else {
				tv_amount_order.setText(monthBean.TotalOrder);
			}

			tv_turnover_detail.setText(incomeYear + "-" + incomeMonth + "月订单数");

			break;

		default:
			break;
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		HttpRequest request = new HttpRequest(this);
		HttpParams params = new HttpParams();
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		params.putParams("Year", incomeYear);
		params.putParams("Month", incomeMonth);

		request.doQuestByPostMethod(Constants.API_NAME_MERCHANT_TURNOVER_MONTH, params, new HttpCallBackListener() {

			@Override
			public void requestSuccess(String data) {
				Gson gson = new Gson();
				// The bean is kept in a field so that later tab switches can read Total and
				// TotalOrder without another request.
				monthBean = gson.fromJson(data, MerchantTurnoverMonthBean.class);
				fixUiWithData(monthBean);

				// Both maxima start at 0, so a month with no entries shows an empty list. Turnover
				// is parsed as a float and rounded up: "12.9" counts as 13. OrderCount must be
				// integer text.
				int maxAmount = 0;
				int maxOrder = 0;

				// Detail must be non-null, and each Turnover and OrderCount must parse as a
				// number, or the loop throws.
				for (MerchantTurnoverMonthBean.MonthTurnoverBean tempBean : monthBean.Detail) {

					int tempMaxAmount = (int) Math.ceil(Float.parseFloat(tempBean.Turnover));
					int tempMaxOrder = Integer.parseInt(tempBean.OrderCount);

					if (tempMaxAmount > maxAmount) {
						maxAmount = tempMaxAmount;
					}

					if (tempMaxOrder > maxOrder) {
						maxOrder = tempMaxOrder;
					}
				}

				// The adapter starts in the mode of whichever tab is checked now, matching the
				// figure fixUiWithData just set.
				adapter = new MonthIncomeAdapter(monthBean.Detail, maxAmount, maxOrder, rb_turnover_amount.isChecked());
				lv_show.setAdapter(adapter);
			}

			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				// Clearing the old bean makes a later tab switch show an empty figure instead of
				// stale totals.
				monthBean = null;
				if (!"200".equals(errorNo)) {
					Toast.makeText(IncomeActivityMonth.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * Called once per successful reply to set the header figure. Later tab switches go through
	 * updateRadioCheckedUI instead.
	 */
	protected void fixUiWithData(MerchantTurnoverMonthBean turnoverBeam) {
		// Uses the currently checked tab, which the adapter also starts with.
		tv_amount_order.setText(rb_turnover_amount.isChecked() ? turnoverBeam.Total : turnoverBeam.TotalOrder);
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
	 * Draws each date as a bar. tv_span and tv_remain share the row width by layout weight, with
	 * the span taking value divided by the month's maximum. For example, with maxAmount 13 a row
	 * with turnover "6.5" gets weight 0.5 and remain 0.5. The top row "12.9" gets about 0.99,
	 * because the maximum was rounded up.
	 */
	class MonthIncomeAdapter extends BaseAdapter {

		private ArrayList<MerchantTurnoverMonthBean.MonthTurnoverBean> adapterDataList;
		private int maxAmount;
		private int maxOrder;
		private boolean isShowAmount;

		public MonthIncomeAdapter(ArrayList<MerchantTurnoverMonthBean.MonthTurnoverBean> detail, int maxAmount,
				int maxOrder, boolean isShowAmount) {
			this.adapterDataList = detail;
			this.maxAmount = maxAmount;
			this.maxOrder = maxOrder;
			this.isShowAmount = isShowAmount;
		}

		/**
		 * This only flips the mode. The caller must call notifyDataSetChanged for the rows to
		 * redraw.
		 */
		public void showAmount() {
			this.isShowAmount = true;
		}

		public void showOrder() {
			this.isShowAmount = false;
		}

		@Override
		public int getCount() {
			return adapterDataList.size();
		}

		@Override
		public MerchantTurnoverMonthBean.MonthTurnoverBean getItem(int position) {
			return adapterDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(IncomeActivityMonth.this, R.layout.item_turnover_year, null);
				holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
				holder.tv_span = (TextView) convertView.findViewById(R.id.tv_span);
				holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
				holder.tv_remain = (TextView) convertView.findViewById(R.id.tv_remain);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MerchantTurnoverMonthBean.MonthTurnoverBean turnoverBean = getItem(position);

			// tv_data shows the row's MonthDate whichever mode is active.
			holder.tv_data.setText(turnoverBean.MonthDate);

			// a zero maximum (no turnover or orders this month) gives an empty bar
			float weight;
			if (isShowAmount) {
				holder.tv_number.setText(turnoverBean.Turnover);
				weight = maxAmount == 0 ? 0F : (Float.parseFloat(turnoverBean.Turnover) * 1.0F) / maxAmount;
			} else {
				holder.tv_number.setText(turnoverBean.OrderCount);
				weight = maxOrder == 0 ? 0F : (Integer.parseInt(turnoverBean.OrderCount) * 1.0F) / maxOrder;
			}
			
			// The cast requires the bar views in item_turnover_year to sit in a LinearLayout.
			LinearLayout.LayoutParams paramsSpan = (LinearLayout.LayoutParams) holder.tv_span.getLayoutParams();
			paramsSpan.weight = weight;
			holder.tv_span.setLayoutParams(paramsSpan);
			
			LinearLayout.LayoutParams paramsRemain = (LinearLayout.LayoutParams) holder.tv_remain.getLayoutParams();
			// The two weights always add up to 1, so the bar and the remainder together fill the
			// same width on every row.
			paramsRemain.weight = 1.0F - weight;
			holder.tv_remain.setLayoutParams(paramsRemain);

			return convertView;
		}
	}

	/**
	 * Caches one bar row's views for reuse by the month adapter.
	 */
	class ViewHolder {
		TextView tv_data;
		TextView tv_span;
		TextView tv_number;
		TextView tv_remain;
	}
}
