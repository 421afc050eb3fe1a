/*
 * Shows the signed-in member's orders in a pull-to-refresh list, limited to one category fixed
 * when the fragment is built. Each onStart posts the member id to the order endpoint, parses the
 * JSON array with Gson, keeps the matching states through getList, refills listData in place and
 * sets a new adapter whose rows MyListItem draws. A tap opens the detail activity with that
 * order's number and state and records the row, so the next load scrolls back to it. The category
 * lives in the fragment arguments, so onCreateView reads it back after the system recreates the
 * fragment.
 */
package com.solsator.cancan.client_side.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.activity.ClientSideMyOrderDetailActivity;
import com.solsator.cancan.client_side.adapter.ListItem;
import com.solsator.cancan.client_side.adapter.ListItemObjAdapter;
import com.solsator.cancan.client_side.domain.ClientSideSelectByMemInfo;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.LocalDataUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.utils.UserLoginInfoShared;
import com.solsator.cancan.client_side.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:客户端 我的订单 Fragment
 */
@SuppressLint("ValidFragment")
public class ClientSiderMyorderFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener{
	/**
	 * Also the key under which stopLoad saves the refresh time and initView reads it back for the
	 * list header.
	 */
	private static final String TAG = "ClientSiderMyorderInfo";
	/**
	 * Passed to setPullLoadEnable; every assignment here sets it to false, so pull-to-load-more
	 * stays disabled.
	 */
	private boolean isMore = false;
	private XListView xListView;
	
	private ImageLoader mLoad;
	private DisplayImageOptions mOptionIcon;
	
	private LayoutInflater inflater;
	private ListItemObjAdapter<ClientSideSelectByMemInfo> adapter;
	/**
	 * One list shared by the adapter, MyListItem and onItemClick; each successful load clears and
	 * refills it rather than replacing it.
	 */
	private List<ClientSideSelectByMemInfo> listData = new ArrayList<ClientSideSelectByMemInfo>();
	
	//保存当前点击的item
	private int mLeavePosition = 0;
	/**
	 * Taken from the application in onCreateView, which runs before onStart calls getData.
	 */
	private HttpRequest getReQuest;
	/*订单分类: 0=未完成(状态1-8,不含4), 1=已完成(状态4), 2=已关闭(状态>=9) */
	private int type ;
	
	/** Used when the system restores the fragment; the type comes back from its arguments. */
	public ClientSiderMyorderFragment(){
	}

	/**
	 * Sets both the field and the "type" argument; onCreateView overwrites the field from the
	 * argument.
	 */
	@SuppressLint("ValidFragment")
	public ClientSiderMyorderFragment(int type){
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.inflater = inflater;
		// The argument is what survives recreation, so it wins over the field set by the
		// constructor.
		type = getArguments().getInt("type");
		View view = inflater.inflate(R.layout.client_fragment_myorder_info, container, false);
		xListView = (XListView) view.findViewById(R.id.lv_client_myorder_item);
		mLoad = ImageLoader.getInstance();
		mOptionIcon = ImageLoderUtil.getHeadRoundedImageOptions();
		//初始化网络请求类
		MyApp app = MyApp.getInstance();
		getReQuest = app.GetReQuest();
		initView();
		return view;
	}
	private void initView() {
		xListView.setOnItemClickListener(this);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(isMore);
		// Shows the time that stopLoad last saved under TAG.
		xListView.setRefreshTime(MUtils.getFriendlyTime(getActivity(),TAG));
	}
	@Override
	public void onClick(View v) {}
	@Override
	public void onStart() {
		// onStart runs again when the user comes back from the detail screen, so the list reloads
		// each time.
		super.onStart();
		//加载数据 
		getData();
	}
	/**
	 * @说明 加载数据
	 */
	public void getData(){
		// Both callbacks dismiss this dialog.
		MUtils.showLoadDialog(getActivity(), R.string.load_text);
		HttpParams params = new HttpParams();
		params.putParams("MemId",UserLoginInfoShared.getUserInfo(getActivity()).getId());
		getReQuest.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_ORDER_SELECTBYMEN, params,new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				try {
					List<ClientSideSelectByMemInfo> list = new ArrayList<ClientSideSelectByMemInfo>();
					if(list.size()>0) {
						list.clear();
					}
					Gson gson = new Gson();
					// A body that is not a valid order array throws here and ends up in the catch
					// below.
					list = gson.fromJson(data, new TypeToken<List<ClientSideSelectByMemInfo>>(){}.getType());
					if(list != null){
						if(list.size()>0){
							// Example: states "2", "4" and "9" with type 0 keep only "2"; with
							// type 2, only "9".
							List<ClientSideSelectByMemInfo> myList = getList(type, list);
							// When the server returns no orders, this block is skipped and the
							// previous rows stay on screen.
							if(listData.size()>0) {
								listData.clear();
							}
							listData.addAll(myList);
							adapter = new ListItemObjAdapter<ClientSideSelectByMemInfo>(getActivity(), listData,new MyListItem(listData, type));
							xListView.setAdapter(adapter);
							//保存点击记录
							if (mLeavePosition <= adapter.getCount()) {
								xListView.setSelection(mLeavePosition);
							}
						}
					}
				} catch (Exception e) {
					// Also catches the NumberFormatException that getList throws on a non-numeric
					// state.
					LogUtils.e(e.toString());
					e.printStackTrace();
					isMore = false;
				}
				// Runs after success and after a parse error, so the list animations and the
				// dialog always end.
				stopLoad();
				xListView.setPullLoadEnable(isMore);
				MUtils.dismissProgressDialog();
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				LogUtils.e(errorNo + "  :  "+ errorMsg);
				MUtils.toast(getActivity(), errorMsg);
				stopLoad();
				isMore = false;
				xListView.setPullLoadEnable(isMore);
				MUtils.dismissProgressDialog();
			}
		});
		
	}
	/**
	 * @说明 对数据进行分类
	 */
	public List<ClientSideSelectByMemInfo> getList(int state,List<ClientSideSelectByMemInfo> lists){
		// Entries that are null or have an empty state are dropped; any other state must parse as
		// an int. A state value outside the three ranges, or an unknown type, adds nothing.
		List<ClientSideSelectByMemInfo> myList = new ArrayList<ClientSideSelectByMemInfo>();
		switch (state) {
			case 0: 
				/*未完成(客户端 显示的)  1 - 8, 不含4*/
				for (ClientSideSelectByMemInfo info : lists) {
					if(info != null){
						if(!TextUtils.isEmpty(info.getState())){
							int status = Integer.parseInt(info.getState());
							// Together with the check below this admits any value up to 8 except
							// 4, including 0 and negatives.
							if(status<=8){
								if(status!=4){
									myList.add(info);
								}
							}
						}
					}
				}
				break;
			case 1:
				/*已完成*/
				for (ClientSideSelectByMemInfo info : lists) {
					if(info != null){
						if(!TextUtils.isEmpty(info.getState())){
							int status = Integer.parseInt(info.getState());
							if(status==4){
								myList.add(info);
							}
						}
					}
				}
				break;
			case 2: 
				/*已关闭*/
				for (ClientSideSelectByMemInfo info : lists) {
					if(info != null){
						if(!TextUtils.isEmpty(info.getState())){
							int status = Integer.parseInt(info.getState());
							if(status>=9){
								myList.add(info);
							}
						}
					}
				}
				break;

		}
		return myList;
	}
	@Override
	public void onRefresh() {
		// Does not fetch again; it only updates the header time and ends the pull animation.
		xListView.setRefreshTime(MUtils.getFriendlyTime(getActivity(),TAG));
		isMore = false;
		xListView.stopRefresh();
	}
	@Override
	public void onLoadMore() {
		// Ends the load-more animation at once, because there is no paging.
		xListView.stopLoadMore();
	}
	//停止加载，并以TAG为键保存刷新时间
	public void stopLoad(){
		// Saving before stopping means the next refresh header shows the time of this load.
		LocalDataUtil.saveTime(getActivity(),TAG);
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle bundle = new Bundle();
		// The tapped position is one past the listData index, so position 1 opens the first order.
		bundle.putString("OrdNo", listData.get(arg2-1).getOrdNo());
		bundle.putString("State", listData.get(arg2-1).getState());
		// The raw position is stored; getData passes it to setSelection after the next load.
		mLeavePosition = arg2;
		MUtils.startActivity(getActivity(), ClientSideMyOrderDetailActivity.class, bundle);
	}
	/**
	 * Draws one order row. Its type and list are the ones passed to the adapter, so the row labels
	 * match the filter that getList applied.
	 */
	class MyListItem implements ListItem{
		private List<ClientSideSelectByMemInfo> myList;
		private int type;
		public MyListItem(List<ClientSideSelectByMemInfo> myList,int type) {
			this.type = type;
			this.myList = myList;
		}
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder holder;
			if (view == null) {
				// A new row is inflated only when there is no recycled view; its holder is kept in
				// the tag so reused rows skip findViewById.
				view = inflater.inflate(R.layout.client_fragment_myorder_info_item, arg2, false);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			if(myList.size()>0){
				ClientSideSelectByMemInfo info = myList.get(position);
				if(info != null){
					switch (type) {
					case 0:
						//未完成订单
						int tempState = Integer.parseInt(info.getState());
						String text;
						String toPay;
						switch (tempState) {
						case 1:
							text = "已下单";
							toPay = "";
							break;
						case 2:
							text = "已接单";
							// Only state 2 gets a pay label; every other state hides it.
							toPay = "去支付";
							break;
						case 3:
							text = "已付款";
							toPay = "";
							break;
						case 5:
						case 6:
							text = "申请退款中";
							toPay = "";
							break;
						case 7:
						case 8:
							text = "确认退款中";
							toPay = "";
							break;
						default:
							text = ""; 
							toPay = "";
							break;
						}
						//订单状态
						holder.tvStatus.setText(text);
						//设置是否可以去支付
						if(!TextUtils.isEmpty(toPay)){
							holder.tvPay.setVisibility(View.VISIBLE);
							holder.tvPay.setText(toPay);
						}else{
							// INVISIBLE keeps the label's space so these rows line up; closed
							// orders below use GONE, which removes it.
							holder.tvPay.setVisibility(View.INVISIBLE);
						}
						break;
					case 1:
						//已完成订单
						holder.tvStatus.setText("已完成");
						holder.tvPay.setVisibility(View.INVISIBLE);
						break;
					case 2:
						//已关闭订单
						holder.tvStatus.setText("已关闭");
						holder.tvPay.setVisibility(View.GONE);
						break;
					}
					
					//设置商品图片
					if(!TextUtils.isEmpty(info.getMerPicImg())){
						mLoad.displayImage(info.getMerPicImg(), holder.ivIcon, mOptionIcon);
					}else{
						holder.ivIcon.setImageResource(R.drawable.user_icon);
					}
					holder.tvStoreName.setText(info.getShopName());
					holder.tvMoney.setText("总计: "+info.getAmount()+"元");
					holder.tvNum.setText("数量:"+info.getCount()+"份");
					holder.tvTime.setText(info.getDateTime());
				}
			}
			return view;
		}
	}
	/**
	 * @说明 订单列表 ViewHolder
	 */
	class ViewHolder {
		TextView tvStatus;//订单状态
		TextView tvPay; // 去支付
		ImageView ivIcon; // 商店icon
		TextView tvStoreName;//商店name 
		TextView tvMoney;//商品总金额 
		TextView tvNum;//商品的数量 
		TextView tvTime;//订单下单的时间 
		/**
		 * Looks up every child view once, when the row layout is first inflated.
		 */
		public ViewHolder(View view) {
			tvStatus = (TextView) view.findViewById(R.id.tv_myorder_status_value);
			tvPay = (TextView) view.findViewById(R.id.tv_myorder_pay);
			ivIcon = (ImageView) view.findViewById(R.id.iv_myorder_icon);
			tvStoreName = (TextView) view.findViewById(R.id.tv_myorder_storename);
			tvMoney = (TextView) view.findViewById(R.id.tv_myorder_money);
			tvNum = (TextView) view.findViewById(R.id.tv_myorder_num);
			tvTime = (TextView) view.findViewById(R.id.tv_myorder_time_value);
		}
	}
}
