/*
 * Shows the shop's upcoming reservations as an expandable list grouped by OrderStateBean, with one
 * child row per order. onCreate binds the views, starts a POST request for bookings from the shop
 * and wires the click and expand listeners. Each successful response is parsed with Gson into a
 * fresh MyBookingAdapter that replaces the list's adapter. Tapping an order opens OrderPlace for a
 * result, and two specific result codes trigger the same request again to refresh the list.
 */
package com.solsator.cancan.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.merchant.adapter.OrderExpandableAdapter;
import com.solsator.cancan.merchant.entity.OrderStateBean;
import com.solsator.cancan.merchant.util.CalendarUtils;
import com.solsator.cancan.merchant.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 预订管理类
 */
public class ReservationActivity extends BaseActivity implements View.OnClickListener
{
	// UI
	private ExpandableListView yuding_list;
	/**
	 * Null until the first successful response; the child click and group expand listeners read
	 * it, and they can only fire once the list has this adapter set.
	 */
	private MyBookingAdapter adapter;
	private TextView tv_show;
	
	/**
	 * Shared with the inner MyBookingAdapter, which uses this loader and the rounded head options
	 * (default user_icon) to draw each customer's avatar.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters: the window feature must be requested before setContentView, and initview
		// must bind yuding_list and tv_show before initdata and initListener use them.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reservation_main);
		initview();
		initdata();
		initListener();
	}
	
	private void initListener()
	{
		yuding_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id)
			{
				// Resolves the tapped row to its order and hands only its OrdNo to OrderPlace;
				// request code 0 brings the outcome back to onActivityResult.
				OrderStateBean.InnerStateBean innerStateBean=adapter.getChild(groupPosition, childPosition);
				Intent intent = new Intent(ReservationActivity.this,OrderPlace.class);
				intent.putExtra("OrdNo",innerStateBean.OrdNo);
				startActivityForResult(intent, 0);
				// Returning true marks the click as consumed, so the list does no default
				// handling.
				return true;
			}
		});
		
		yuding_list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{//点击一条收缩其他
			@Override
			public void onGroupExpand(int groupPosition)
			{
				// Keeps at most one group open: expanding a group collapses every other index from
				// 0 to getGroupCount() - 1.
				for (int i = 0; i < adapter.getGroupCount(); i++)
				{
					if (i != groupPosition)
					{
						yuding_list.collapseGroup(i);
					}
				}
			}
		});
	}
	
	private void initdata()
	{
		// This loading dialog is closed in both callbacks, so it stays up until the request either
		// succeeds or fails.
		MUtils.showLoadDialog(ReservationActivity.this, R.string.load_text);
		HttpRequest httpRequest = MyApp.getInstance().GetReQuest();
		HttpParams params = new HttpParams();
		Date mmdate=new Date();
		// The query range is sent as yyyy-MM-dd strings built from CalendarUtils.getDataFromToday
		// with a DATE offset of 1 for the start and a MONTH offset of 24 for the end.
		params.putParams("StartDate", Utils.formatDate(CalendarUtils.getDataFromToday(Calendar.DATE, 1), "yyyy-MM-dd"));
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		
		params.putParams("EndDate", Utils.formatDate(CalendarUtils.getDataFromToday(Calendar.MONTH, 24), "yyyy-MM-dd"));
		
		String apiName = Constants.API_NAME_BOOK_ORDER;
		httpRequest.doQuestByPostMethod(apiName, params,
				new HttpCallBackListener()
				{
					@Override
					public void requestSuccess(String data)
					{
						MUtils.dismissProgressDialog();
						ArrayList<OrderStateBean> mDataList;
						Type listType = new TypeToken<ArrayList<OrderStateBean>>()
						{
						}.getType();
						Gson gson = new Gson();
						// The response body is expected to be a JSON array of OrderStateBean; each
						// response builds a new adapter instead of updating the old one, which is
						// how a reload after onActivityResult replaces the list.
						mDataList = gson.fromJson(data, listType);
						adapter = new MyBookingAdapter(getApplicationContext(), mDataList);
						yuding_list.setAdapter(adapter);
					}
					
					@Override
					public void requestFailed(String errorNo, String errorMsg)
					{
						MUtils.dismissProgressDialog();
						// Failure only reveals the no-data message; the list keeps whatever
						// adapter it already had, and the error is printed to standard output.
						tv_show.setVisibility(View.VISIBLE);
						System.out.println("errorNo:" + errorNo + ",errorMsg:"
								+ errorMsg);
					}
				});
	}
	
	
	
	private void initview()
	{
		imageLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);
		ImageView iv_back = (ImageView) findViewById(R.id.yuding_back_img);
		tv_show=(TextView)findViewById(R.id.tv_no_data_show);
		yuding_list = (ExpandableListView) findViewById(R.id.yuding_list);
		// Passing null removes the default expand and collapse arrow from group rows.
		yuding_list.setGroupIndicator(null);
		iv_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.yuding_back_img:
			finish();
			break;
		}
	}
	
	/**
	 * Only child rows are drawn here; group rows and getChild come from OrderExpandableAdapter.
	 * Being an inner class gives it access to the activity's imageLoader and mOptions.
	 */
	class MyBookingAdapter extends OrderExpandableAdapter
	{

		public MyBookingAdapter(Context context,ArrayList<OrderStateBean> mDataList)
		{
			super(context,mDataList);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder as the tag, so findViewById runs only
			// when a row is inflated for the first time.
			if (convertView == null)
			{
				convertView = View.inflate(context, R.layout.merchant_order_item, null);
				holder = new ViewHolder();
				holder.tv_name=(TextView)convertView.findViewById(R.id.tv_merchant_order_item_name);
				holder.tv_mealtime=(TextView)convertView.findViewById(R.id.tv_merchant_order_item_eattime);
				holder.tv_ordertime=(TextView)convertView.findViewById(R.id.tv_merchant_order_item_ordertime);
				holder.tv_total=(TextView)convertView.findViewById(R.id.tv_merchant_order_item_price);
				holder.iv_photo=(ImageView)convertView.findViewById(R.id.iv_merchant_order_item_photo);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			OrderStateBean.InnerStateBean innerStateBean=getChild(groupPosition, childPosition);
			holder.tv_name.setText(innerStateBean.MemNickName);
			holder.tv_mealtime.setText("就餐时间："+innerStateBean.MealDate);
			holder.tv_ordertime.setText("下单时间："+innerStateBean.DateTime);
			holder.tv_total.setText("￥"+innerStateBean.Amount);
			 // Null or empty avatar URLs get the default icon set explicitly, so a recycled row
			 // never keeps the previous customer's picture.
			 if(TextUtils.isEmpty(innerStateBean.MemPicImg)){
		        	holder.iv_photo.setImageResource(R.drawable.user_icon);
		        }else{
		        	imageLoader.displayImage(innerStateBean.MemPicImg, holder.iv_photo, mOptions);
		        }
			
			return convertView;
		}
		
	}

	/**
	 * Caches the five child-row views so a recycled row is rebound without looking its views up
	 * again.
	 */
	static class ViewHolder
	{
		ImageView iv_photo;
		TextView tv_name;
		TextView tv_mealtime;
		TextView tv_ordertime;
		TextView tv_total;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only these two result codes reload the bookings; any other result code from OrderPlace
		// leaves the list untouched.
		if (resultCode==0x8888||resultCode==0x9999)
		{
			initdata();
		}
	}

}
