/*
 * Shows a shop's completed orders in a list, fetched once when the view is created. onCreateView
 * binds the views and starts initdata(), which posts a date range and the shop id and then fills
 * the list through MyAdapter. The request's callback sets mArrayList, and the item-click listener
 * reads it to open the detail screen for the tapped order. A failed or empty response leaves the
 * list without an adapter and shows tv_show instead.
 */
package com.solsator.cancan.merchant.fragmnent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.merchant.activity.OrderCompleteDetailActivity;
import com.solsator.cancan.merchant.adapter.TodayOrderAdapter;
import com.solsator.cancan.merchant.entity.OrderStateBean;
import com.solsator.cancan.merchant.util.CalendarUtils;
import com.solsator.cancan.merchant.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

public class Today_wancheng_Fragment extends Fragment {

	private ListView lv_order;
	private TextView tv_show;
	/**
	 * Set only in the success callback, to the Orders of the first response element; it stays null
	 * until then and is the same list handed to MyAdapter.
	 */
	private ArrayList<OrderStateBean.InnerStateBean> mArrayList;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptionIcon;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewfragment = inflater.inflate(R.layout.today_order_fragment,
				container, false);
		tv_show = (TextView) viewfragment.findViewById(R.id.tv_today_order);
		lv_order = (ListView) viewfragment.findViewById(R.id.lv_today_order);
		imageLoader = ImageLoader.getInstance();
		// Rounded avatar options used by MyAdapter, with user_icon as the placeholder resource.
		mOptionIcon = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);
		// The request is only started here; the list stays empty until the callback sets an
		// adapter.
		initdata();
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), OrderCompleteDetailActivity.class);
				// The position indexes mArrayList directly, because the adapter was built on that
				// same list object.
				intent.putExtra("OrdNo",mArrayList.get(position).OrdNo);
				startActivity(intent);
			}
		});
		return viewfragment;
	}

	private void initdata() {
		MUtils.showLoadDialog(getActivity(), R.string.load_text);
		HttpRequest httpRequest = MyApp.getInstance().GetReQuest();
		HttpParams params = new HttpParams();
		// The range starts at today's date in yyyy-MM-dd form; the end date comes from
		// CalendarUtils with its own arguments.
		params.putParams("StartDate",
				Utils.formatDate(new Date(), "yyyy-MM-dd"));
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		params.putParams("EndDate", Utils.formatDate(CalendarUtils.getDataFromToday(5, 1), "yyyy-MM-dd"));
		String apiName = Constants.API_NAME_FINISH_ORDER;
		httpRequest.doQuestByPostMethod(apiName, params,
				new HttpCallBackListener() {
					@Override
					public void requestSuccess(String data) {
						MUtils.dismissProgressDialog();
						// A TypeToken keeps the generic element type, which Gson needs to build
						// OrderStateBean items rather than untyped maps.
						Type listType = new TypeToken<ArrayList<OrderStateBean>>() {
						}.getType();
						Gson gson = new Gson();
						ArrayList< OrderStateBean> mDataList = gson.fromJson(data,listType);
						// Only the Orders of the first element are listed; with no element,
						// tv_show is shown in place of the list.
						if (mDataList == null || mDataList.isEmpty()) {
							tv_show.setVisibility(View.VISIBLE);
							return;
						}
						mArrayList = mDataList.get(0).Orders;
						// A new adapter is created on every successful load, replacing any earlier
						// one.
						MyAdapter adapter = new MyAdapter(getActivity(),mArrayList);
						lv_order.setAdapter(adapter);
					}
					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						MUtils.dismissProgressDialog();
						// On failure only the message view changes; mArrayList keeps its previous
						// value.
						tv_show.setVisibility(View.VISIBLE);
						System.out.println("errorNo:" + errorNo);
						System.out.println("errorMsg:" + errorMsg);
					}
				});
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById calls.
	 */
	static class ViewHolder  {
		TextView tv_name;
		TextView tv_mealtime;
		TextView tv_ordertime;
		TextView tv_total;
		ImageView iv_photo;
	}

	class MyAdapter extends TodayOrderAdapter{
		public MyAdapter(Context context, ArrayList<OrderStateBean.InnerStateBean> mArrayList) {
			super(context,mArrayList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no row is available for reuse, so a new one is inflated and
			// its holder is attached.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.merchant_order_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_merchant_order_item_name);
				holder.tv_mealtime = (TextView) convertView.findViewById(R.id.tv_merchant_order_item_eattime);
				holder.tv_ordertime = (TextView) convertView.findViewById(R.id.tv_merchant_order_item_ordertime);
				holder.tv_total = (TextView) convertView.findViewById(R.id.tv_merchant_order_item_price);
				holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_merchant_order_item_photo);
				convertView.setTag(holder);
			}else{
				holder= (ViewHolder) convertView.getTag();
			}
			OrderStateBean.InnerStateBean innerStateBean = mArrayList.get(position);
			holder.tv_name.setText(innerStateBean.MemNickName);
			holder.tv_mealtime.setText("就餐时间："+innerStateBean.MealDate);
			holder.tv_ordertime.setText("下单时间："+innerStateBean.DateTime);
			// The amount is appended as is after the currency sign, with no formatting.
			holder.tv_total.setText("￥"+innerStateBean.Amount);
			// TextUtils.isEmpty is true for both null and "", so either case shows the default
			// icon; otherwise the image is loaded with the rounded options. Both branches set the
			// image, so a recycled row never keeps the previous order's avatar.
			if(TextUtils.isEmpty(innerStateBean.MemPicImg)){
				holder.iv_photo.setImageResource(R.drawable.user_icon);
			}else{
				imageLoader.displayImage(innerStateBean.MemPicImg,holder.iv_photo,mOptionIcon);
			}
			return convertView;
		}
	}

}
