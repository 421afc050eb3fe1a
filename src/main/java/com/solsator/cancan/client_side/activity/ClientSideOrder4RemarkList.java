/*
 * Lists the logged-in member's orders that are waiting to be reviewed, and lets the user open an
 * order's detail page or start a review for it. getDataFromServer posts the member id stored under
 * "loginInfo"/"Id" to the order query and parses the JSON reply with Gson; pickData then keeps
 * only the orders whose state is "16". The filtered orders feed one MyRemarkListAdapter, which is
 * created on the first non-empty reply and refilled on later ones, and tv_no_data is shown
 * whenever no orders remain. When a review screen started from a row returns with REMARK_OK, the
 * list is fetched again.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
 * 待评价
 */
public class ClientSideOrder4RemarkList extends BaseActivity {
	/**
	 * Result code a started screen must return for onActivityResult to reload the list; the
	 * request code is not checked.
	 */
	private static final int REMARK_OK = 100;
	private ImageView iv_back;
	private ListView lv_order_list;
	private TextView tv_no_data;
	/**
	 * Stays null until the first reply with at least one matching order; later replies reuse it,
	 * so the callbacks check for null before touching it.
	 */
	private MyRemarkListAdapter adapter;
	private ImageLoader mLoader;
	private DisplayImageOptions imageOptions;
	
	@Override
	public void setContentView() {
		// Window features must be requested before setContentView. The loader and the rounded
		// placeholder options are prepared here so that getView can use them.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_activity_for_orders);
		mLoader = ImageLoader.getInstance();
		imageOptions = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);
	}

	@Override
	public void initView() {
		// Needs the layout inflated in setContentView; initListener and getDataFromServer then
		// rely on these fields being set.
		iv_back = (ImageView) findViewById(R.id.iv_header_back);
		TextView tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		lv_order_list = (ListView) findViewById(R.id.lv_order_list);
		//head
		tv_header_title.setText("待评价");
	}

	@Override
	public void initListener() {
		iv_back.setOnClickListener(this);
		lv_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows, and so clicks, exist only once adapter has been created, so adapter is not
				// null here; the detail screen gets the order number and the raw state string.
				ClientSideSelectByMemInfo memInfo = adapter.getItem(position);
				Intent intent = new Intent(ClientSideOrder4RemarkList.this, ClientSideOrderDetailWebActivity.class);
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
	 * Runs on first load and again after a successful review; both callbacks dismiss the load
	 * dialog.
	 */
	private void getDataFromServer(){
		MUtils.showLoadDialog(this, R.string.load_text);
		HttpParams params = new HttpParams();

		// If no login id is stored, an empty string is used as MemId and is still sent.
		String memId = CommonSPUtils.getString(this, "loginInfo", "Id", "");
		params.putParams("MemId", memId);
		request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_ORDER_SELECTBYMEN, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				// The anonymous TypeToken subclass keeps the generic list type, so Gson builds
				// ClientSideSelectByMemInfo elements.
				Type listType = new TypeToken<ArrayList<ClientSideSelectByMemInfo>>(){}.getType();
				Gson gson = new Gson();
				ArrayList<ClientSideSelectByMemInfo> arrayList = gson.fromJson(data, listType);
				ArrayList<ClientSideSelectByMemInfo> newDataList = pickData(arrayList);
				// An empty result clears the existing adapter rather than replacing it, so the
				// list view keeps the same adapter object.
				if(newDataList.size() <= 0){
					tv_no_data.setVisibility(View.VISIBLE);
					if(adapter != null){
						adapter.clearData();
						adapter.notifyDataSetChanged();
					}
				}else{
					tv_no_data.setVisibility(View.GONE);
					if(adapter == null){
						adapter = new MyRemarkListAdapter(newDataList);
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
				// Error code "200" is handled like a reply with no matching orders; any other code
				// leaves the current rows in place and only shows a toast.
				if("200".equals(errorNo)){
					tv_no_data.setVisibility(View.VISIBLE);
					if(adapter != null){
						adapter.clearData();
						adapter.notifyDataSetChanged();
					}
				}else{
					Toast.makeText(ClientSideOrder4RemarkList.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			}});
	}
	
	/**
	 * Keeps only the orders whose state equals "16", in their original order. For example, states
	 * "16","5","16" give two items, and a null state is simply skipped. A null list returns an
	 * empty list, so callers never get null.
	 */
	protected ArrayList<ClientSideSelectByMemInfo> pickData(ArrayList<ClientSideSelectByMemInfo> arrayList) {
		ArrayList<ClientSideSelectByMemInfo> newData = new ArrayList<ClientSideSelectByMemInfo>();
		if (arrayList == null) return newData;
		for (ClientSideSelectByMemInfo clientSideSelectByMemInfo : arrayList) {
			if("16".equals(clientSideSelectByMemInfo.getState())){
				newData.add(clientSideSelectByMemInfo);
			}
		}
		return newData;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == REMARK_OK){
			getDataFromServer();
		}
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_header_back:
			finish();
			break;
		}
	}
	
	class MyRemarkListAdapter extends BaseAdapter{
		ArrayList<ClientSideSelectByMemInfo> adapterDataList ;
		public MyRemarkListAdapter(ArrayList<ClientSideSelectByMemInfo> newDataList){
			this.adapterDataList = newDataList;
		}
		/**
		 * Empties the old list and then switches to newDataList; the caller must still call
		 * notifyDataSetChanged.
		 */
		public void setRefreshData(ArrayList<ClientSideSelectByMemInfo> newDataList){
			this.adapterDataList.clear();
			this.adapterDataList = newDataList;
		}
		public void clearData(){
			this.adapterDataList.clear();
		}
		
		
		@Override
		public int getCount() {
			return adapterDataList.size();
		}

		@Override
		public ClientSideSelectByMemInfo getItem(int position) {
			return adapterDataList.get(position);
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
				convertView = View.inflate(ClientSideOrder4RemarkList.this, R.layout.item_order_4_remark_list, null);
				holder.tv_merchant_name = (TextView) convertView.findViewById(R.id.tv_merchant_name);
				holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
				holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
				holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
				holder.tv_eat_time = (TextView) convertView.findViewById(R.id.tv_eat_time);
				holder.tv_remark_confirm = (TextView) convertView.findViewById(R.id.tv_remark_confirm);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final ClientSideSelectByMemInfo memInfo = getItem(position);
			holder.tv_merchant_name.setText(memInfo.getShopName());
			holder.tv_order_time.setText(memInfo.getDateTime());
			holder.tv_amount.setText(memInfo.getAmount());
			holder.tv_eat_time.setText(memInfo.getMealDate());
			//init data
			holder.iv_user_icon.setImageResource(R.drawable.user_icon);
			if(!TextUtils.isEmpty(memInfo.getMerPicImg())){
				mLoader.displayImage(memInfo.getMerPicImg(), holder.iv_user_icon, imageOptions);
			}
			// A new listener is set on every bind so the captured memInfo matches the row now
			// shown. startActivityForResult lets onActivityResult refresh the list when the review
			// returns REMARK_OK.
			holder.tv_remark_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ClientSideOrder4RemarkList.this, ClientSideOrder4Remark.class);
					intent.putExtra("OrderNo", memInfo.getOrdNo());
					intent.putExtra("MerId", memInfo.getMerId());
					intent.putExtra("ShopId", memInfo.getShoId());
					intent.putExtra("MemId", memInfo.getMemId());
					startActivityForResult(intent,0);
				}
			});
			return convertView;
		}
	}
	
	class ViewHolder{
		public TextView tv_merchant_name;
		public ImageView iv_user_icon;
		public TextView tv_order_time;
		public TextView tv_amount;
		public TextView tv_eat_time;
		public TextView tv_remark_confirm;
	}


}
