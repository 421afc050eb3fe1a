/*
 * Lists the logged-in user's coupons page by page and colours each one by whether it is valid.
 * initData starts the first fetch; getCouponsData posts the mobile number with PageNo and
 * PageSize, uses Gson to parse the JSON reply, and either replaces the adapter or appends to it
 * depending on isMore. A full page turns on isMore and pull-up loading, onLoadMore then asks for
 * the next page, and onRefresh goes back to the first page. Both callbacks finish through
 * stopLoad, and taps on rows have no effect.
 */
package com.solsator.cancan.client_side.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.adapter.ListItem;
import com.solsator.cancan.client_side.adapter.ListItemObjAdapter;
import com.solsator.cancan.client_side.domain.ClientSideCoupnsInfo;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.LocalDataUtil;
import com.solsator.cancan.client_side.utils.LogUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.view.CommonTitleLayout;
import com.solsator.cancan.client_side.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：我的优惠券
 */

public class ClientSideCouponActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{
	/**
	 * Key for the refresh time that stopLoad saves and that initData and onRefresh show.
	 */
	private final static String TAG = "ClientSideCouponActivity";
	private CommonTitleLayout titleLayout;
	@ViewInject(R.id.lv_coupons) private XListView xListView;
	private LayoutInflater inflater;
	private List<ClientSideCoupnsInfo> mData = new ArrayList<>();
	private RelativeLayout rl_titleLayout_back;
	private RelativeLayout rl_titleLayout_right;
	private Resources resource;
	/**
	 * Zero-based; onRefresh resets it and onLoadMore advances it.
	 */
	private int page = 0;
	/**
	 * Sent as PageSize and also used to judge whether another page may exist.
	 */
	private int pagesize = 10;
	/**
	 * True when the last reply was a full page; it makes the next reply append rather than
	 * replace.
	 */
	private boolean isMore = false;
	private ListItemObjAdapter<ClientSideCoupnsInfo> adapter;
	private TextView tv_no_data;
	private List<ClientSideCoupnsInfo> listData = new ArrayList<>();
	@Override
	public void setContentView() {
		setContentView(R.layout.client_activity_favourable);
		resource = getResources();
		inflater = LayoutInflater.from(this);
		// Injects xListView from the layout, so it must follow setContentView(layout).
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		titleLayout = (CommonTitleLayout)findViewById(R.id.title_coupons);
		rl_titleLayout_back = (RelativeLayout)titleLayout.findViewById(R.id.rl_titleLayout_back);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		titleLayout.settitle(resource.getString(R.string.coupons));
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setRefreshTime(MUtils.getFriendlyTime(this, TAG));
		// Only this first load happens on its own; later loads come from refresh or pull-up.
		getCouponsData();
	}

	@Override
	public void initListener() {
		xListView.setOnItemClickListener(this);
		xListView.setXListViewListener(this);
		rl_titleLayout_back.setOnClickListener(this);
	}

	private void getCouponsData() {
		HttpParams params = new HttpParams();
		params.putParams("Mobile",clientsideLoingInfo.getMobile());
		// page counts from 0, PageNo from 1.
		params.putParams("PageNo", page + 1);
		params.putParams("PageSize", pagesize);
		// Each call POSTs one page; the callbacks below update the rows, isMore and the loading
		// indicators.
		request.doQuestByPostMethod(Constants.API_NAME_GET_COUPONS_LIST, params,new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				try {
					List<ClientSideCoupnsInfo> list = new ArrayList<ClientSideCoupnsInfo>();
					if (list.size() > 0) {
						list.clear();
					}
					Gson gson = new Gson();
					// The reply must be a JSON array of coupons; malformed JSON throws into the
					// catch, which stops paging and toasts.
					List<ClientSideCoupnsInfo> list1 = gson.fromJson(data, new TypeToken<List<ClientSideCoupnsInfo>>() {
					}.getType());
					// A null or empty reply changes nothing: the rows and tv_no_data stay as they
					// were, and isMore keeps its value for setPullLoadEnable below.
					if (list1 != null && list1.size() > 0) {
						// Append path for pages after the first; the rows go to listData and to
						// the adapter.
						if (isMore) {
							listData.addAll(list1);
							if(adapter != null){
								adapter.add(list1);
							}
						} else {
							// The adapter and MyListItem share the parsed list; listData keeps a
							// copy, so a next page is added to the shown list once.
							listData = new ArrayList<ClientSideCoupnsInfo>(list1);
							adapter = new ListItemObjAdapter<>(context,list1,new MyListItem(list1));
							xListView.setAdapter(adapter);
						}
						// With pagesize 10, a reply of 10 coupons sets isMore true so that page 2
						// may be requested; a reply of 7 ends paging.
						if (list1 != null && list1.size() >= pagesize) {
							isMore = true;
						} else {
							isMore = false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					isMore = false;
					MUtils.toast(context, "数据解析失败");
				}
				xListView.setPullLoadEnable(isMore);
				stopLoad();
			}

			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				// Failures are only logged, not toasted; paging stops and tv_no_data is shown even
				// if rows are already loaded.
				LogUtil.e(TAG, "errorNo  " + errorNo + "  errorMsg  " + errorMsg);
				isMore = false;
				xListView.setPullLoadEnable(isMore);
				stopLoad();
				tv_no_data.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onRefresh() {
		// Going back to page 0 and clearing isMore makes the reply for PageNo 1 replace the
		// current rows.
		page = 0;
		xListView.setRefreshTime(MUtils.getFriendlyTime(this, TAG));
		isMore = false;
		getCouponsData();
	}

	@Override
	public void onLoadMore() {
		// From the first page, page becomes 1 and the request asks for PageNo 2; isMore is still
		// true, so the reply is appended.
		page++;
		getCouponsData();
	}

	public void stopLoad() {
		// Stores the finish time under TAG so the next onRefresh can show it, then stops both
		// indicators.
		LocalDataUtil.saveTime(context, TAG);
		xListView.stopRefresh();
		xListView.stopLoadMore();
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
	 * Draws one coupon row from the list it was built with, which is the first page's parsed list
	 * that the adapter also holds.
	 */
	class MyListItem implements ListItem {
		private List<ClientSideCoupnsInfo> lists;

		public MyListItem(List<ClientSideCoupnsInfo> lists) {
			this.lists = lists;
		}

		@Override public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				// Inflated views get a ViewHolder tag; recycled views take the holder back instead
				// of searching their children again.
				view = inflater.inflate(R.layout.client_item_lv_coupons, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}else {
			    holder = (ViewHolder) view.getTag();
			}
			ClientSideCoupnsInfo info = lists.get(position);
			// The colours are read on every call; valid coupons use chengse and red_01, all others
			// gray_01.
			int colorRed = getResources().getColor(R.color.red_01);
			int colorchengse = getResources().getColor(R.color.chengse);
			int colorGray = getResources().getColor(R.color.gray_01);
			if (info != null) {
			    // Only the exact string "true" marks a coupon valid and picks the card background;
			    // any other non-empty value gives the card_disable style, and an empty value
			    // leaves the colours and background as the view already had them.
			    if (!TextUtils.isEmpty(info.getIsValid())) {
			        if(info.getIsValid().equals("true")){
				        holder.tv_condition.setTextColor(colorchengse);
				        holder.tv_coupon_value.setTextColor(colorRed);
				        holder.tv_valid_time.setTextColor(colorchengse);
                        holder.ll_coupons_bg.setBackgroundResource(R.drawable.card);
						holder.tv_mark_money.setTextColor(colorRed);
                    }else {
                        holder.tv_condition.setTextColor(colorGray);
                        holder.tv_coupon_value.setTextColor(colorGray);
                        holder.tv_valid_time.setTextColor(colorGray);
                        holder.ll_coupons_bg.setBackgroundResource(R.drawable.card_disable);
						holder.tv_mark_money.setTextColor(colorGray);
                    }
                }
                // The text fields are set for every non-null coupon, whatever its validity.
                holder.tv_condition.setText(info.getExp());
                holder.tv_coupon_value.setText(info.getCouponValue());
                holder.tv_valid_time.setText(info.getValidDate());
			}
			return view;
		}
	}

	public class ViewHolder{
        TextView tv_condition;
        TextView tv_coupon_value;
        TextView tv_valid_time;
		TextView tv_mark_money;
		LinearLayout ll_coupons_bg;

        /**
         * Binds the five child views once for each inflated row.
         */
        public ViewHolder(View view) {
            this.tv_condition = (TextView) view.findViewById(R.id.tv_condition);
            this.tv_coupon_value = (TextView) view.findViewById(R.id.tv_CouponValue);
            this.tv_valid_time = (TextView) view.findViewById(R.id.tv_validity_period);
			this.tv_mark_money = (TextView)view.findViewById(R.id.tv_mark_money);
            this.ll_coupons_bg = (LinearLayout)view.findViewById(R.id.ll_coupons_bg);
        }
    }
}
