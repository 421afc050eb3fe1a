/*
 * Shows a merchant how many portions of each dish are needed for one meal date, fetched from the
 * server as a list of name and count pairs. initData puts today into both date strings and loads
 * that day. In the date dialog, calendar clicks change only the pending date and its year, month
 * and day fields; OK copies it to the confirmed date, reloads and relabels. Both request paths
 * send ShopId and the confirmed MealDate, turn the reply into MenuClassifyBean items with
 * ParseData, and feed the single adapter, which is created on the first success and refilled in
 * place afterwards.
 */
package com.solsator.cancan.merchant.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.activity.BaseActivity;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.utils.MyDialogUtils;
import com.solsator.cancan.client_side.view.MyCalendarUpgrade;
import com.solsator.cancan.merchant.entity.MenuClassifyBean;
import com.solsator.cancan.merchant.wiget.RefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantMenuClassifyActivity extends BaseActivity {
	private ImageView iv_header_back;
	private RelativeLayout rl_choose_date;
	private TextView tv_choose_date;
	private RefreshListView rlv_order_list;
	private MenuClassifyAdapter adapter;
	/**
	 * Both date strings use year-month-day with a 1-based month and no zero padding, so month 3
	 * and day 5 end in "-3-5".
	 */
	private String mChooseDate;// 点击选中之后的时间
	private String mConfirmChooseDate;// 点击确定之后的，用来真正筛选的
	private TextView tv_no_data;

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one: Sunday is 1 there, so it maps to index 0, "日".
	 */
	private static final String[] WEEK_DATE = { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * Parts of the pending date with a 1-based month; upDateChooseDate builds the header label
	 * from them after OK.
	 */
	private int chooseYear;
	private int chooseMonth;
	private int chooseDay;

	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.merchant_activity_menu_classify);
	}

	@Override
	public void initView() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		TextView tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		tv_header_title.setText("要做的菜");

		rl_choose_date = (RelativeLayout) findViewById(R.id.rl_choose_date);
		tv_choose_date = (TextView) findViewById(R.id.tv_choose_date);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		rlv_order_list = (RefreshListView) findViewById(R.id.rlv_order_list);
	}

	@Override
	public void initListener() {
		iv_header_back.setOnClickListener(this);
		rl_choose_date.setOnClickListener(this);
		rlv_order_list.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void refresh() {
				refreshData();
			}

			@Override
			public void loadMore() {
				// The whole list arrives in one response and there is no paging, so load-more just
				// ends at once.
				rlv_order_list.OnLoadMoreCompleted();
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		//这里直接拿到今天的时间
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		
		chooseYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so one is added to match the 1-based month the dates are
		// built with.
		chooseMonth = calendar.get(Calendar.MONTH)+1;
		chooseDay = calendar.get(Calendar.DATE);
		
		mChooseDate = String.format("%d-%d-%d", chooseYear, chooseMonth, chooseDay);
		// At start the pending and confirmed dates are equal; requests only ever send the
		// confirmed one.
		mConfirmChooseDate = new String(mChooseDate);
		tv_choose_date.setText(mConfirmChooseDate+" 星期"+WEEK_DATE[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
		
		getDataFormServer();
	}

	/**
	 * Shows the loading dialog; both callbacks dismiss it before doing anything else.
	 */
	private void getDataFormServer() {
		MUtils.showLoadDialog(context, R.string.load_text);
		HttpRequest hr = new HttpRequest(this);
		HttpParams params = new HttpParams();
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		params.putParams("MealDate", mConfirmChooseDate);
		hr.doQuestByPostMethod(Constants.API_NAME_MERCHANT_GET_MENU, params, new HttpCallBackListener() {

			@Override
			public void requestSuccess(String caseJson) {
				MUtils.dismissProgressDialog();
				ArrayList<MenuClassifyBean> parseData = ParseData(caseJson);
				Log.e("initData", parseData.size() + "");
				// The adapter is made once; later loads go through setRefreshData, which clears
				// and copies into the adapter's own list.
				if (adapter == null) {
					adapter = new MenuClassifyAdapter(parseData);
					rlv_order_list.setAdapter(adapter);
				} else {
					adapter.setRefreshData(parseData);
					adapter.notifyDataSetChanged();
				}
				// Shows the no-data label when the parsed list is empty, including when ParseData
				// failed on a bad reply.
				if (adapter.getCount() == 0) {
					tv_no_data.setVisibility(View.VISIBLE);
				} else {
					tv_no_data.setVisibility(View.GONE);
				}

			}

			@Override
			public void requestFailed(String errorCode, String failString) {
				MUtils.dismissProgressDialog();
				// Only error code "200" empties the list and shows the no-data label; any other
				// failure leaves the previous list and label as they were.
				if ("200".equals(errorCode)) {
					tv_no_data.setVisibility(View.VISIBLE);
					if (adapter != null) {
						adapter.clearData();
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * Same request as getDataFormServer but with no loading dialog and no change to the no-data
	 * label. If no load has succeeded yet, the adapter is null, so a pull only stops the refresh
	 * indicator.
	 */
	protected void refreshData() {
		HttpRequest hr = new HttpRequest(this);
		HttpParams params = new HttpParams();
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		params.putParams("MealDate", mConfirmChooseDate);
		hr.doQuestByPostMethod(Constants.API_NAME_MERCHANT_GET_MENU, params, new HttpCallBackListener() {

			@Override
			public void requestSuccess(String caseJson) {
				rlv_order_list.onRefreshCompleted(true);
				Toast.makeText(MerchantMenuClassifyActivity.this, "刷新成功", Toast.LENGTH_SHORT).show();
				ArrayList<MenuClassifyBean> parseData = ParseData(caseJson);
				if (adapter != null) {
					adapter.setRefreshData(parseData);
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void requestFailed(String errorCode, String failString) {
				rlv_order_list.onRefreshCompleted(false);
				Toast.makeText(MerchantMenuClassifyActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Expects a top-level JSON array. On a JSONException the loop stops and the items parsed so
	 * far are returned, so the result is partial or empty but never null; two elements give two
	 * items in reply order.
	 */
	protected ArrayList<MenuClassifyBean> ParseData(String caseJson) {
		ArrayList<MenuClassifyBean> array = new ArrayList<MenuClassifyBean>();
		try {
			JSONArray jsonArray = new JSONArray(caseJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);
				// Each array element is expected to be a one-pair object such as {"A":3}. The
				// key is the dish name and its value is the count.
				MenuClassifyBean bean = new MenuClassifyBean();
				// Only the first key of each object is read; any other pairs in it are ignored.
				String name = obj.keys().next();
				bean.setMenuName(name);
				// A non-numeric value throws here and ends parsing through the catch below.
				bean.setMenuCount(obj.getInt(name));
				array.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_back:
			MerchantMenuClassifyActivity.this.finish();
			break;
		case R.id.rl_choose_date:
			showCalendar();
			break;
		}

	}

	/**
	 * Calendar.set takes a 0-based month, so one is subtracted back; otherwise the weekday would
	 * come from the following month.
	 */
	private void upDateChooseDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(chooseYear, chooseMonth - 1, chooseDay);
		int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
		tv_choose_date.setText(String.format("%d-%d-%d 星期%s", chooseYear, chooseMonth, chooseDay, WEEK_DATE[currentDay - 1]));
	}

	/**
	 * Opens a bottom dialog with two calendars, for the current month and the next, plus cancel
	 * and OK.
	 */
	private void showCalendar() {
		MyDialogUtils.showBottomDialog(this, R.layout.dialog_show_calendar, 0.98f, 0.8f, new MyDialogUtils.bottomDialogListener() {

			@Override
			public void dialogListener(final Dialog dialog, View dialogView) {
				TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);// 取消
				TextView tv_choose_title = (TextView) dialogView.findViewById(R.id.tv_choose_title);
				TextView tv_ok = (TextView) dialogView.findViewById(R.id.tv_ok);
				final TextView tv_confirm_time = (TextView) dialogView.findViewById(R.id.tv_confirm_time);// 时间

				final TextView tv_calendar_current_month = (TextView) dialogView.findViewById(R.id.tv_calendar_current_month);
				final TextView tv_calendar_next_month = (TextView) dialogView.findViewById(R.id.tv_calendar_next_month);
				final MyCalendarUpgrade mc_calendar_current = (MyCalendarUpgrade) dialogView.findViewById(R.id.mc_calendar_current);
				final MyCalendarUpgrade mc_calendar_next = (MyCalendarUpgrade) dialogView.findViewById(R.id.mc_calendar_next);

				tv_choose_title.setText("选择统计时间");

				tv_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				tv_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The confirmed date must be set before getDataFormServer, which reads it.
						// Cancel does not undo a pick, so a later OK with no new click still uses
						// the last picked day.
						mConfirmChooseDate = new String(mChooseDate);
						getDataFormServer();
						upDateChooseDate();
						dialog.dismiss();
					}
				});

				Calendar calendarTemp = Calendar.getInstance();
				calendarTemp.setTime(new Date());

				/**
				 * 获取当前月 并且设置
				 */
				int currentYear = calendarTemp.get(Calendar.YEAR);
				int currentMonth = calendarTemp.get(Calendar.MONTH) + 1;

				// The month headers are zero padded, unlike the date sent to the server.
				tv_calendar_current_month.setText(currentYear + "-" + (currentMonth < 10 ? "0" + currentMonth : currentMonth));

				// Calendar.add carries into the year, so December's next month is January of the
				// following year.
				calendarTemp.add(Calendar.MONTH, 1);
				/**
				 * 获取下个月的月份
				 */
				int NextYear = calendarTemp.get(Calendar.YEAR);
				int NextMonth = calendarTemp.get(Calendar.MONTH) + 1;

				tv_calendar_next_month.setText(NextYear + "-" + (NextMonth < 10 ? "0" + NextMonth : NextMonth));

				mc_calendar_current.setDate(new Date(), 0, "不可选", "可选");
				mc_calendar_next.setDate(MyCalendarUpgrade.getDate(2, 1), 0, "不可选", "可选");

				mc_calendar_current.setMyClickListener(new MyCalendarUpgrade.MyClickListener() {

					@Override
					public void myCalendarClick(String clickShowString, int clickYear, int clickMonth, int clickDay) {
						// Clearing the other calendar keeps only one day selected across both
						// months.
						mc_calendar_next.clearSelectState();
						mChooseDate = clickYear + "-" + clickMonth + "-" + clickDay;
						chooseYear = clickYear;
						chooseMonth = clickMonth;
						chooseDay = clickDay;
						tv_confirm_time.setText(mChooseDate);

					}
				});
				mc_calendar_next.setMyClickListener(new MyCalendarUpgrade.MyClickListener() {

					@Override
					public void myCalendarClick(String clickShowString, int clickYear, int clickMonth, int clickDay) {

						mc_calendar_current.clearSelectState();
						mChooseDate = clickYear + "-" + clickMonth + "-" + clickDay;
						chooseYear = clickYear;
						chooseMonth = clickMonth;
						chooseDay = clickDay;
						tv_confirm_time.setText(mChooseDate);
					}
				});
			}
		});
	}

	/**
	 * Holds one list instance for its whole life; refreshes clear it and copy the new items in
	 * rather than swapping the reference.
	 */
	class MenuClassifyAdapter extends BaseAdapter {
		private ArrayList<MenuClassifyBean> arrayData;

		public MenuClassifyAdapter(ArrayList<MenuClassifyBean> parseData) {
			this.arrayData = parseData;
		}

		public void setRefreshData(ArrayList<MenuClassifyBean> parseData) {
			arrayData.clear();
			arrayData.addAll(parseData);
		}

		public void clearData() {
			arrayData.clear();
		}

		@Override
		public int getCount() {
			return arrayData.size();
		}

		@Override
		public MenuClassifyBean getItem(int position) {
			return arrayData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Items have no id of their own, so the position is used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(MerchantMenuClassifyActivity.this, R.layout.item_menu_classify, null);
				holder.tv_menu_name = (TextView) convertView.findViewById(R.id.tv_menu_name);
				holder.tv_menu_count = (TextView) convertView.findViewById(R.id.tv_menu_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MenuClassifyBean item = getItem(position);
			holder.tv_menu_name.setText(item.getMenuName());
			// The count is shown with the portion unit "份" appended, so 3 reads "3份".
			holder.tv_menu_count.setText(item.getMenuCount() + "份");
			return convertView;
		}

	}

	/**
	 * Caches a row's two text views so rebinding a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView tv_menu_name, tv_menu_count;
	}
}
