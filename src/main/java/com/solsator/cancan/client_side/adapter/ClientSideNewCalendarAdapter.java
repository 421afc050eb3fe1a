/*
 * Feeds a two-page pager of MyCalendar views for choosing a date. Each page gets its start date
 * from MyCalendar.getDate(2, position) and passes prolongDays to setDate along with it. A day
 * click writes the date into ClientSideRestaurantDetailActivity's static selectDate and tvDate,
 * and opens the time-slot dialog while that activity's isFlag is set.
 */
package com.solsator.cancan.client_side.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.activity.ClientSideRestaurantDetailActivity;
import com.solsator.cancan.client_side.utils.ChosePicDialog;
import com.solsator.cancan.merchant.wiget.MyCalendar;

import java.util.Date;

/**
 * @class 继承PageAdapter 实现对日历进行左右滑动
 */
public class ClientSideNewCalendarAdapter extends PagerAdapter{
	
	private Context context;
	/**
	 * Passed unchanged to every page's setDate, so both pages use the same length.
	 */
	private int prolongDays;
	public ClientSideNewCalendarAdapter(Context context, int prolongDays) {
		this.context = context;
		this.prolongDays = prolongDays;
	}

	@Override
	public int getCount() {
		// 设定可返回视图的ID
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);// 删除页卡
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Inflated with no parent; addView below attaches it, and the same view is returned as the
		// page key that isViewFromObject compares by identity.
		View view_calendar = View.inflate(context,  R.layout.item_calendar_pager, null);
		// 获取日历控件
		MyCalendar mc_calendar = (MyCalendar)view_calendar.findViewById(R.id.mc_calendar);
		// 获得起始时间
		Date date = MyCalendar.getDate(2, position);
		// 设置起始日期和结束日期
		mc_calendar.setDate(date, prolongDays);
		// 设置回调监听
		mc_calendar.setMyClickListener(new MyCalendar.MyClickListener() {
			
			@Override
			public void myCalendarClick(String clickShowString, int clickYear,
					int clickMonth, int clickDay) {

				// Built by plain concatenation with no zero padding: clickMonth 3 and clickDay 5
				// give year-3-5.
				String dateFormat =  clickYear+ "-"+ clickMonth + "-" + clickDay;
				// 选择日期
				ClientSideRestaurantDetailActivity.selectDate=dateFormat;
				// 选择时间
				if(ClientSideRestaurantDetailActivity.isFlag){
					// Opens only while isFlag is true. Confirming stores items.get(position) in
					// selectTime, shows it in tvEatTime and clears isFlag, so later clicks change
					// only the date.
					ChosePicDialog.showTime(context, ClientSideRestaurantDetailActivity.items,new ChosePicDialog.MyDialogItemClickPositonListener() {
						
						@Override
						public void confirm(int position) {	
							ClientSideRestaurantDetailActivity.selectTime=ClientSideRestaurantDetailActivity.items.get(position);
							ClientSideRestaurantDetailActivity.tvEatTime.setText(ClientSideRestaurantDetailActivity.selectTime);
							ClientSideRestaurantDetailActivity.isFlag=false;
						}
					});//********************************时段选择
				}
				// The date label is updated whether or not the dialog opened.
				ClientSideRestaurantDetailActivity.tvDate.setText(dateFormat);//******************选择时间后**************************
				
			}
		});
		
		container.addView(view_calendar);// 将每个布局对象添加到pagerview上
		return view_calendar;
	}
}
