/*
 * Shows the member's favourite shops and opens a shop's detail screen on tap. Each onStart calls
 * getData, which posts the member id to the collection-list API and uses Gson to parse the JSON
 * reply into ClientSideRestaurantInfo rows. The isMore flag chooses between appending to listData
 * and rebuilding the adapter over it, and it also decides whether pull-up loading is enabled. Both
 * callbacks end in stopLoad, which records the time and stops the XListView indicators. MyListItem
 * draws each row from the same listData list that the click handler indexes.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.adapter.ListItem;
import com.solsator.cancan.client_side.adapter.ListItemObjAdapter;
import com.solsator.cancan.client_side.domain.ClientSideRestaurantInfo;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.LocalDataUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.view.CommonTitleLayout;
import com.solsator.cancan.client_side.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：我的收藏
 */

public class ClientSideCollectActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{
	/**
	 * Key under which stopLoad saves the last refresh time and onRefresh reads it back.
	 */
	private final static String TAG = "ClientSideCollectActivity";
	private RelativeLayout rl_titleLayout_back;
	@ViewInject(R.id.lv_collection) private XListView xListView;
	private CommonTitleLayout titleLayout;
	private LayoutInflater inflater;
	private Resources resource;
	private int page = 0;
	/**
	 * Used here only as a threshold: a reply counts as having more rows when it holds more than
	 * this many entries.
	 */
	private int pagesize = 100;
	/**
	 * True means the next reply is appended instead of replacing the rows; each reply's size sets
	 * it, and refresh and failures clear it.
	 */
	private boolean isMore = false;
	private ImageLoader mLoad;
	private DisplayImageOptions mOptionIcon;
	private TextView tv_no_data;
	private List<ClientSideRestaurantInfo> listData = new ArrayList<>();
	private ListItemObjAdapter<ClientSideRestaurantInfo> adapter;
	@Override
	public void setContentView() {
		setContentView(R.layout.client_activity_collect);
		resource = this.getResources();
		// Fills the @ViewInject field xListView from the layout just set, so it must follow
		// setContentView(layout) and come before any use of xListView.
		ViewUtils.inject(this);
		inflater = LayoutInflater.from(this);
	}

	@Override
	public void initView() {
		mLoad = ImageLoader.getInstance();
		mOptionIcon = ImageLoderUtil.getHeadRoundedImageOptions();
		titleLayout = (CommonTitleLayout)findViewById(R.id.title_collection);
		rl_titleLayout_back = (RelativeLayout)titleLayout.findViewById(R.id.rl_titleLayout_back);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		titleLayout.settitle(resource.getString(R.string.collection));
		// Both pull gestures start disabled; getData enables pull-up loading only after a reply
		// sets isMore.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fetching here rather than in initData reloads the favourites each time the activity
		// comes back to the foreground, such as on return from a shop detail.
		getData();
	}

	@Override
	public void initListener() {
		rl_titleLayout_back.setOnClickListener(this);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
	}

	private void getData() {
		HttpParams params = new HttpParams();
		params.putParams("MemId",clientsideLoingInfo.getId());
		request.doQuestByPostMethod(Constants.API_NAME_GET_COLLECTION_LIST, params,new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				try {
					List<ClientSideRestaurantInfo> list = new ArrayList<ClientSideRestaurantInfo>();
					if (list.size() > 0) {
						list.clear();
					}
					Gson gson = new Gson();
					// Gson reads the reply as a JSON array of ClientSideRestaurantInfo; malformed
					// JSON throws into the catch, which toasts and turns isMore off.
					List<ClientSideRestaurantInfo> list1 = gson.fromJson(data, new TypeToken<List<ClientSideRestaurantInfo>>() {
					}.getType());
					// A null or empty response on a replace load clears the rows and shows
					// tv_no_data; isMore is left as it was.
					if (list1 != null && list1.size() > 0) {
						tv_no_data.setVisibility(View.GONE);
						// Append path: the new rows go to listData and to the existing adapter, if
						// there is one.
						if (isMore) {
							listData.addAll(list1);
							if(adapter != null){
								adapter.add(list1);
							}
						} else {
							// Replace path: listData is refilled, and a new adapter and MyListItem
							// are built on that same list, so clicks and rows read the same
							// entries.
							if (listData.size() > 0) {
								listData.clear();
							}
							listData.addAll(list1);
							adapter = new ListItemObjAdapter<>(context,listData,new MyListItem(listData));
							xListView.setAdapter(adapter);
						}
						// With pagesize 100, a reply of 100 favourites sets isMore false and a
						// reply of 101 sets it true.
						if (list1 != null && list1.size() > pagesize) {
							isMore = true;
						} else {
							isMore = false;
						}
					} else if (!isMore) {
						// A fresh adapter over the emptied list removes any rows left from an
						// earlier load.
						listData.clear();
						adapter = new ListItemObjAdapter<>(context,listData,new MyListItem(listData));
						xListView.setAdapter(adapter);
						tv_no_data.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					isMore = false;
					MUtils.toast(context, "数据解析失败");
				}
				// Runs after both success and parse failure, so the pull-up footer always matches
				// the final isMore.
				xListView.setPullLoadEnable(isMore);
				stopLoad();
			}

			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.toast(context,errorNo + " : " + errorMsg);
				// "200" is an empty list: a replace load drops the rows shown.
				if ("200".equals(errorNo) && !isMore) {
					listData.clear();
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
				}
				// Any failure ends paging and shows tv_no_data, even when rows are still in the
				// list.
				isMore = false;
				xListView.setPullLoadEnable(isMore);
				stopLoad();
				tv_no_data.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onRefresh() {
		page = 0;
		// Shows the time that the last stopLoad saved under TAG before the new request starts.
		xListView.setRefreshTime(MUtils.getFriendlyTime(this, TAG));
		// Clearing isMore makes the coming reply replace listData instead of being appended to it.
		isMore = false;
		getData();
	}

	@Override
	public void onLoadMore() {
		page++;
		getData();
	}

	public void stopLoad() {
		// Saving the time here lets the next onRefresh show when the list last finished loading.
		LocalDataUtil.saveTime(this, TAG);
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(listData!=null && listData.size()>0){
			Intent intent = new Intent(this,ClientSideShopDetail.class);
			// listData is read at position - 1, so the row at list position 1 opens listData[0].
			intent.putExtra("ShopId",listData.get(position-1).getId());
			startActivity(intent);
			// With only one favourite, the list screen closes once the shop detail opens.
			if(listData.size()==1){
				finish();
			}
		}else{
			MUtils.toast(context, "ShopId为空");
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id){
			case R.id.rl_titleLayout_back://返回
				finish();
				break;
		}
	}

	/**
	 * Row renderer passed to ListItemObjAdapter; it reads from the list it was built with, which
	 * is listData.
	 */
	class MyListItem implements ListItem {
		private List<ClientSideRestaurantInfo> lists;

		public MyListItem(List<ClientSideRestaurantInfo> lists) {
			this.lists = lists;
		}

		@Override public View getView(int position, View view, ViewGroup parent) {
			ViewHolder vh = null;
			// A new row view is inflated and its child views are cached in a ViewHolder tag;
			// recycled views reuse that holder.
			if (view == null) {
				vh = new ViewHolder();
				view = inflater.inflate(R.layout.client_item_lv_collection,null);
				vh.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
				vh.tv_name = (TextView) view.findViewById(R.id.tv_title);
				vh.tv_descript = (TextView) view.findViewById(R.id.tv_descript);
				view.setTag(vh);
			}else{
				vh = (ViewHolder) view.getTag();
			}
			ClientSideRestaurantInfo info = lists.get(position);
			if(info!=null){
				// A missing picture URL shows the user_icon drawable, so a recycled row does not
				// keep another shop's image.
				if(!TextUtils.isEmpty(info.getPicImg())){
					mLoad.displayImage(info.getPicImg(), vh.iv_icon, mOptionIcon);
				}else {
					vh.iv_icon.setImageResource(R.drawable.user_icon);
				}

				// Setting "" for an empty name or description clears text left over from a
				// recycled row.
				if(!TextUtils.isEmpty(info.getName())){
					vh.tv_name.setText(info.getName());
				}else {
					vh.tv_name.setText("");
				}
					vh.tv_descript.setText(TextUtils.isEmpty(info.getDescription())?"":info.getDescription());
			}
			return view;
		}
	}

	public class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_descript;
	}


}
