/*
 * Shows a closed order's detail, fetched by the OrdNo extra of the launching intent. initView
 * calls init, which shows a loading dialog and posts the order-detail request. Only on success is
 * the JSON parsed into mDetailBean, the layout set and renderUI run, so every view lookup
 * afterwards depends on the response having arrived. renderUI draws a row of state indicators
 * chosen by the order's State, fills the header fields, adds one row per ordered item and wires
 * the back button. A failed request sets no layout and shows a toast.
 */
package com.solsator.cancan.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.merchant.entity.OrderDetailBean;
import com.solsator.cancan.merchant.wiget.OrderIndicator;
import com.google.gson.Gson;

import java.util.ArrayList;

public class OrderClosedDetailActivity extends com.solsator.cancan.client_side.activity.BaseActivity {

	/**
	 * Set by the success callback and null until then; every render method reads it.
	 */
	private OrderDetailBean mDetailBean;
	private int mState;

	@Override
	public void setContentView() {

	}

	@Override
	public void initView() {
		// Called before any setContentView, which Android requires for this window feature to take
		// effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		init();
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	/**
	 * 请求订单详情并显示
	 */
	private void init() {
		// Read without a default; getStringExtra returns null when the launching intent did not
		// supply it.
		String OrdNo = getIntent().getStringExtra("OrdNo");

		MUtils.showLoadDialog(OrderClosedDetailActivity.this,
				R.string.load_text);

		HttpRequest httpRequest = MyApp.getInstance().GetReQuest();
		HttpParams params = new HttpParams();
		params.putParams("OrdNo", OrdNo);
		String apiName = Constants.API_NAME_ORDER_DETAIL;
		httpRequest.doQuestByPostMethod(apiName, params,
				new HttpCallBackListener() {
					public void requestSuccess(String data) {

						// The dialog is dismissed in both callbacks, so it closes whether the
						// request succeeds or fails.
						MUtils.dismissProgressDialog();
						System.out.println(data);
						Gson gson = new Gson();
						mDetailBean = gson
								.fromJson(data, OrderDetailBean.class);

						mState = mDetailBean.State;
						// The layout is set here, after parsing, so the view lookups in renderUI
						// find the detail views.
						setContentView(R.layout.order_closed_detail);
						renderUI();

					};

					public void requestFailed(String errorNo, String errorMsg) {

						MUtils.dismissProgressDialog();
						Toast.makeText(getApplicationContext(), "获取数据失败",
								Toast.LENGTH_SHORT).show();
						Log.e("OrderCompleteDetailActivity", "errorNo:"
								+ errorNo);
						Log.e("OrderCompleteDetailActivity", "errorMsg:"
								+ errorMsg);
					};
				});
	}

	private void renderUI() {
		// Runs first; for an unknown state it shows a toast, opens MainActivity and calls finish,
		// after which control returns here and the remaining steps run.
		initIndicator();
		initData();
		initItems();
		initDynamic();
	}

	// 返回上一页
	private void initDynamic() {

		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_close_back);

		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 指示点的初始化与状态显示
	 */
	private void initIndicator() {

		LinearLayout ll_indicator = (LinearLayout) findViewById(R.id.ll_indicator);
		String[] arrayStr = null;
		try {
			// Throws for any State not listed in getStateContent, which sends the user to
			// MainActivity instead of drawing the row.
			arrayStr = getStateContent(mState);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "订单状态不匹配",
					Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}

		
		// Each point gets an equal share of the screen width, e.g. 3 labels on a 1080 px screen
		// make each point 360 px wide.
		int pointCount = arrayStr.length;
		WindowManager winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = winManager.getDefaultDisplay().getWidth();
	
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / pointCount,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < pointCount; i++) {
			final OrderIndicator indicator = new OrderIndicator(this);
			indicator.setLineColor(Color.rgb(24, 65, 107), true);
			indicator.setLineColor(Color.rgb(24, 65, 107), false);

			// The first point hides its line for the true flag and the last point hides its line
			// for the false flag; middle points keep both lines.
			if (i == 0)
				indicator.setLineVisible(View.INVISIBLE, true);
			else if ((pointCount - 1) == i)
				indicator.setLineVisible(View.INVISIBLE, false);

			// Only the final label gets the progressing image; every earlier one shows the done
			// image.
			if ((pointCount - 1) == i)
				indicator.setImageView(R.drawable.progressing);
			else
				indicator.setImageView(R.drawable.circle_shape_done);

			indicator.setContent(arrayStr[i]);

			ll_indicator.addView(indicator, params);

		}
	}

	/**
	 * 每种状态所要显示的内容
	 */
	private String[] getStateContent(int curState) throws Exception {

		String[] retArr = null;
		// States 9 and 10 give three labels, 11, 13 and 14 give two, and 12 and 15 give three;
		// e.g. State 14 draws two points, the second marked as progressing.
		switch (curState) {
		case 9:
		case 10:
			retArr = new String[] { "申请退单", "确认退单", "退款" };
			break;
		case 11:
		case 13:
		case 14:
			retArr = new String[] { "下单", "关闭" };
			break;
		case 12:
		case 15:
			retArr = new String[] { "下单", "接单", "关闭" };
			break;
		default:
			throw new Exception("订单状态异常!");
		}
		return retArr;
	}

	/**
	 * 数据显示
	 */
	private void initData() {

		TextView tv_user_name = (TextView) findViewById(R.id.tv_close_order_name);
		TextView tv_order_id = (TextView) findViewById(R.id.tv_close_order_id);
		TextView tv_order_time = (TextView) findViewById(R.id.tv_close_order_ordertime);
		TextView tv_close_reason = (TextView) findViewById(R.id.tv_close_order_reason);
		TextView tv_close_time = (TextView) findViewById(R.id.tv_close_order_closetime);

		// Prefixed fields are built by string concatenation, so a null bean field shows as the
		// text null after its label.
		tv_user_name.setText(mDetailBean.MemName);
		tv_order_id.setText("订单号：" + mDetailBean.OrdNo);
		tv_order_time.setText("下单时间：" + mDetailBean.DateTime);
		tv_close_reason.setText("关闭原因：" + mDetailBean.CloseReason);
		tv_close_time.setText("关闭时间：" + mDetailBean.CloseDate);
	}

	/**
	 * 订单详单的初始化
	 */
	private void initItems() {
		ArrayList<OrderDetailBean.MenuItemDetail> arrayList = mDetailBean.OrderDetailList;

		LinearLayout ll_order_items = (LinearLayout) findViewById(R.id.ll_order_closed_items);
		TextView tv_total = (TextView) findViewById(R.id.tv_menu_items_amount);
		// The total comes from the bean's Amount as sent, not from summing the item rows.
		tv_total.setText("价格总计：" + mDetailBean.Amount + "元");

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// len is read once; an empty list adds no rows but still shows the total.
		for (int i = 0, len = arrayList.size(); i < len; i++) {
			OrderDetailBean.MenuItemDetail bean = arrayList.get(i);
			// 单条记录加入
			View oneItemView = View.inflate(getApplicationContext(),
					R.layout.order_item_one_price, null);

			TextView tv_name = (TextView) oneItemView
					.findViewById(R.id.tv_menu_name);
			TextView tv_count = (TextView) oneItemView
					.findViewById(R.id.tv_menu_count);
			TextView tv_price = (TextView) oneItemView
					.findViewById(R.id.tv_menu_price);

			tv_name.setText(bean.MeName);
			// A quantity of 1 shows nothing, and a larger count shows x before it, e.g. Count 3
			// gives x3.
			tv_count.setText(bean.Count > 1 ? ("x" + bean.Count) : "");
			tv_price.setText("￥" + bean.Amount);
			ll_order_items.addView(oneItemView, params);

			// Hides view_bottom_line only on the last row, so no line follows the final item.
			if (i == (len - 1))
				oneItemView.findViewById(R.id.view_bottom_line).setVisibility(
						View.INVISIBLE);
		}
	}

}
