/*
 * Backs a two-page ViewPager of KCalendar views: page 0 shows the calendar's own month and page 1
 * the month after. A day click is compared with the current system date. An earlier day in the
 * current month gets a toast. Otherwise the date goes into ClientSideRestaurantDetailActivity's
 * static selectDate and tvDate, and the time-slot dialog opens while that activity's isFlag is
 * set.
 */
package com.solsator.cancan.client_side.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.activity.ClientSideRestaurantDetailActivity;
import com.solsator.cancan.client_side.utils.ChosePicDialog;
import com.solsator.cancan.client_side.utils.DateUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.view.KCalendar;

public class ClientSideCalendarPagerAdapter extends PagerAdapter{

	private LayoutInflater inflater;
	private Context context;
	public ClientSideCalendarPagerAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	/**
	 * Fixed at two pages, so swiping reaches only the displayed month and the one after it.
	 */
	@Override
	public int getCount() {
		// 设定可返回视图的ID
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	
	/**
	 * Shared by all instances. It starts at 12 and is overwritten with the calendar's month each
	 * time a page is created, before page 1 advances the calendar. The click listener below
	 * declares its own local curMouth, so it never reads this field.
	 */
	public static int curMouth=12;
	@SuppressLint("ResourceAsColor")
	@Override
	public Object instantiateItem(View container, int position) {
		final View view=inflater.inflate(R.layout.client_calendar, (ViewGroup)container,false);
		ViewGroup vp=(ViewGroup) view.getParent();
		 if (vp != null){
			 vp.removeAllViewsInLayout();
	     }
		 final KCalendar calendar=(KCalendar) view.findViewById(R.id.calendarView);
        //日历翻页
 		curMouth=calendar.getCalendarMonth();
		// The position picks the month: 0 redraws the calendar's own month, and 1 calls nextMonth
		// so the second page shows the following month.
		if(position==0){
			calendar.showCalendar();			
		}else if(position==1){
			calendar.nextMonth();
		}
		//日历事件监听
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			
			// clearAll runs before the try, so the previous selection is cleared even when parsing
			// the clicked date fails.
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				 //清除所有选择
				calendar.clearAll();
				//获取当前日期
				try {
					// Both strings are read as year, month and day at indexes 0 to 2. A string
					// with fewer than three hyphen-separated parts, or with a non-numeric part,
					// throws, and the catch below absorbs it.
					String[] clickDate=dateFormat.split("-");//*************注意此事可能出现的越界错误，根据字符串的格式来***************
					String[] sysCurDate=DateUtil.getCurrDateTime2().split("-");
					int curYear=Integer.parseInt(sysCurDate[0]);
					int clickYear=Integer.parseInt(clickDate[0]);
					int curMouth=Integer.parseInt(sysCurDate[1]);
					int clickMouth=Integer.parseInt(clickDate[1]);
					int curDay=Integer.parseInt(sysCurDate[2]);
					int clickDay=Integer.parseInt(clickDate[2]);
					
					// Worked cases with current month 3 and day 10. In month 3, day 8 gets the
					// toast, day 10 is accepted without colouring and day 12 is coloured. Month 5
					// is handled by the second branch. Month 2 is accepted only by the third
					// branch, which needs a later year. An earlier year does nothing.
					if(clickYear>=curYear){
						 // 相等
						if(clickMouth==curMouth){
							if(clickDay<curDay){
								MUtils.toast(context, "不能小于当前日期");
							}else if(clickDay==curDay){//等于当天
								ClientSideRestaurantDetailActivity.selectDate=dateFormat;
								// The time dialog opens only while isFlag is true. Confirming a
								// time clears the flag, so later date clicks change only the date.
								if(ClientSideRestaurantDetailActivity.isFlag){
									ChosePicDialog.showTime(context,ClientSideRestaurantDetailActivity.items,new ChosePicDialog.MyDialogItemClickPositonListener() {
										
										@Override
										public void confirm(int position) {	
											// position is the index chosen in the dialog and has
											// to be valid for items, the same list the dialog was
											// shown with.
											ClientSideRestaurantDetailActivity.selectTime=ClientSideRestaurantDetailActivity.items.get(position);
											ClientSideRestaurantDetailActivity.tvEatTime.setText(ClientSideRestaurantDetailActivity.selectTime);
											ClientSideRestaurantDetailActivity.isFlag=false;
										}
									});//********************************时段选择
								}
								ClientSideRestaurantDetailActivity.tvDate.setText(dateFormat);//******************选择时间后**************************
							}else{//不等于当天
								// Marks the clicked day with colour argument 0. The same call
								// appears in every accepted branch except the same-day one.
								calendar.setCalendarDayBgColor(dateFormat, 0);
								ClientSideRestaurantDetailActivity.selectDate=dateFormat;
								if(ClientSideRestaurantDetailActivity.isFlag){
									ChosePicDialog.showTime(context,ClientSideRestaurantDetailActivity.items,new ChosePicDialog.MyDialogItemClickPositonListener() {
									
										@Override
										public void confirm(int position) {	
											ClientSideRestaurantDetailActivity.selectTime=ClientSideRestaurantDetailActivity.items.get(position);
											ClientSideRestaurantDetailActivity.tvEatTime.setText(ClientSideRestaurantDetailActivity.selectTime);
											ClientSideRestaurantDetailActivity.isFlag=false;
										}
									});//********************************时段选择
								}
								ClientSideRestaurantDetailActivity.tvDate.setText(dateFormat);//******************选择时间后**************************
							}
						}else if(clickMouth>=curMouth){//大于当前月
							calendar.setCalendarDayBgColor(dateFormat, 0);
							ClientSideRestaurantDetailActivity.selectDate=dateFormat;
							if(ClientSideRestaurantDetailActivity.isFlag){
								ChosePicDialog.showTime(context,ClientSideRestaurantDetailActivity.items,new ChosePicDialog.MyDialogItemClickPositonListener() {
								
									@Override
									public void confirm(int position) {	
										ClientSideRestaurantDetailActivity.selectTime=ClientSideRestaurantDetailActivity.items.get(position);
										ClientSideRestaurantDetailActivity.tvEatTime.setText(ClientSideRestaurantDetailActivity.selectTime);
										ClientSideRestaurantDetailActivity.isFlag=false;
									}
								});//********************************时段选择
							}
							ClientSideRestaurantDetailActivity.tvDate.setText(dateFormat);//******************选择时间后**************************
							
						}else if(clickYear>curYear){//大于当前年
							calendar.setCalendarDayBgColor(dateFormat, 0);
							ClientSideRestaurantDetailActivity.selectDate=dateFormat;
							if(ClientSideRestaurantDetailActivity.isFlag){
								ChosePicDialog.showTime(context,ClientSideRestaurantDetailActivity.items,new ChosePicDialog.MyDialogItemClickPositonListener() {
								
									@Override
									public void confirm(int position) {	
										ClientSideRestaurantDetailActivity.selectTime=ClientSideRestaurantDetailActivity.items.get(position);
										ClientSideRestaurantDetailActivity.tvEatTime.setText(ClientSideRestaurantDetailActivity.selectTime);
										ClientSideRestaurantDetailActivity.isFlag=false;
									}
								});//********************************时段选择
							}
							ClientSideRestaurantDetailActivity.tvDate.setText(dateFormat);//******************选择时间后**************************
						}
					}					
				} catch (Exception e) {
					// A parse or index failure is only logged: no toast appears, and no date or
					// time is stored.
					e.printStackTrace();
				}						
			
			}
		});
		
		((ViewPager) container).addView(view);
		return view;

		
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);//删除页卡
	}

}
