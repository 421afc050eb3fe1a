/*
 * Shows the logged-in member's orders in a list and opens an order's detail page when a row is
 * tapped. initData posts the member id from the loginInfo preferences and parses the reply as a
 * JSON array. It then either installs a MyAllAdapter or reveals the no-data text. MyAllAdapter
 * recycles rows through ViewHolder tags, turns each numeric order state into a label with
 * getStateString, and loads the merchant image through the shared ImageLoader. Item clicks read
 * orders back from the adapter, which is set only when the list is non-empty.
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

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 全部订单列表 
 */
public class ClientSideOrder4All extends BaseActivity {

	private ListView lv_order_list;
	private ImageView iv_back;
	private TextView tv_no_data;

	/**
	 * Null until a non-empty reply arrives; the item listener reads from it, and rows can only be
	 * tapped after it is set.
	 */
	private MyAllAdapter adapter;

	private DisplayImageOptions imageOptions;
	private ImageLoader mLoader;

	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_activity_for_orders);
		// ImageLoader.getInstance returns the library's shared loader; imageOptions is built once
		// from R.drawable.user_icon and reused for every row's picture.
		mLoader = ImageLoader.getInstance();
		imageOptions = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);
	}

	@Override
	public void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_header_back);
		TextView tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		lv_order_list = (ListView) findViewById(R.id.lv_order_list);
		tv_header_title.setText("全部订单");
	}

	@Override
	public void initListener() {
		iv_back.setOnClickListener(this);
		lv_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes OrdNo and State, both as strings, to the detail web screen.
				ClientSideSelectByMemInfo memInfo = adapter.getItem(position);
				Intent intent = new Intent(ClientSideOrder4All.this, ClientSideOrderDetailWebActivity.class);
				intent.putExtra("OrdNo", memInfo.getOrdNo());
				intent.putExtra("State", memInfo.getState());
				startActivity(intent);

			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Both callbacks dismiss this load dialog.
		MUtils.showLoadDialog(this, R.string.load_text);

		HttpParams params = new HttpParams();
		// The member id comes from the loginInfo preferences, and an empty string is sent when no
		// id is stored.
		params.putParams("MemId", CommonSPUtils.getString(this, "loginInfo", "Id", ""));
		request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_ORDER_SELECTBYMEN, params,
				new HttpCallBackListener() {

					@Override
					public void requestSuccess(String data) {
						MUtils.dismissProgressDialog();
						Type listType = new TypeToken<ArrayList<ClientSideSelectByMemInfo>>() {
						}.getType();
						Gson gson = new Gson();
						ArrayList<ClientSideSelectByMemInfo> arrayList = gson.fromJson(data, listType);
						// An empty JSON array leaves the list without an adapter and shows the
						// no-data text instead.
						if (arrayList.size() <= 0) {
							tv_no_data.setVisibility(View.VISIBLE);
						} else {
							adapter = new MyAllAdapter(arrayList);
							lv_order_list.setAdapter(adapter);
						}
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						MUtils.dismissProgressDialog();
						// A failure with errorNo "200" is treated as having no orders; other
						// failures leave the screen blank.
						if ("200".equals(errorNo)) {
							tv_no_data.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * Maps server state codes to labels: 1 awaiting acceptance, 2 awaiting payment, 3 awaiting the
	 * meal, 4 completed, 5 to 8 refunding, 9 and 10 refunded, 11 to 15 closed. Any other code
	 * gives an empty string, and a code of 7, for example, returns the refunding label.
	 */
	private String getStateString(int state) {
		String stateStr = "";
		switch (state) {
		case 1:
			stateStr = "待接单";
			break;
		case 2:
			stateStr = "待支付";
			break;

		case 3:
			stateStr = "待就餐";
			break;

		case 4:
			stateStr = "已完成";
			break;
		case 9:
		case 10:
			stateStr = "已退款";
			break;

		case 5:
		case 6:
		case 7:
		case 8:
			stateStr = "退款中";
			break;
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			stateStr = "已关闭";
			break;

		}
		return stateStr;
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

	class MyAllAdapter extends BaseAdapter {
		private ArrayList<ClientSideSelectByMemInfo> arrayList;

		public MyAllAdapter(ArrayList<ClientSideSelectByMemInfo> arrayList) {
			this.arrayList = arrayList;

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
			ViewHolder holder = null;
			// A row is inflated and its views cached in a ViewHolder tag only when no recycled
			// view is offered; recycled rows reuse that tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ClientSideOrder4All.this, R.layout.item_order_4_all, null);

				holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);

				holder.tv_merchant_name = (TextView) convertView.findViewById(R.id.tv_merchant_name);
				holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
				holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ClientSideSelectByMemInfo memInfo = getItem(position);

			holder.tv_merchant_name.setText(memInfo.getShopName());
			holder.tv_order_time.setText("下单时间：" + memInfo.getDateTime());
			holder.tv_amount.setText("" + memInfo.getAmount());

			// The state arrives as a string and must parse as an integer, or getView throws.
			int orderState = Integer.parseInt(memInfo.getState());
			String stateString = getStateString(orderState);
			holder.tv_state.setText("" + stateString);
			// 设置图片
			mLoader.displayImage(memInfo.getMerPicImg(), holder.iv_user_icon, imageOptions);

			return convertView;
		}
	}

	/**
	 * Holds one row's views so that recycled rows skip repeated findViewById calls.
	 */
	class ViewHolder {
		ImageView iv_user_icon;
		TextView tv_merchant_name;
		TextView tv_order_time;

		TextView tv_amount;
		TextView tv_state;
	}
}
