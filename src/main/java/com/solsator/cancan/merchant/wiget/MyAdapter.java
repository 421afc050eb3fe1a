/*
 * Turns each CalendarBean into a new centered TextView using the bean's text and colors, with
 * vertical padding derived from the width it is given.
 */
package com.solsator.cancan.merchant.wiget;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class MyAdapter extends BaseAdapter {

	private ArrayList<CalendarBean> calendarList;
	private Context context;
	private int viewWidth;

	public MyAdapter(Context context,ArrayList<CalendarBean> arrayList,int measureWidth) {
		calendarList=arrayList;
		this.context=context;
		viewWidth=measureWidth;
	}
	
	
	
	public ArrayList<CalendarBean> getCalendarAdapterData() {
		return calendarList;
	}

	/**
	 * Replaces only the list reference; the caller must call notifyDataSetChanged.
	 */
	public void setCalendarList(ArrayList<CalendarBean> calendarList) {
		this.calendarList = calendarList;
	}

	@Override
	public int getCount() {

		return calendarList.size();
	}

	@Override
	public CalendarBean getItem(int position) {
		return calendarList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CalendarBean calendarBean=getItem(position);
		// convertView is ignored, so every call builds a new TextView.
		TextView tv=new TextView(context);
		tv.setText(calendarBean.showString);
		// Vertical padding is a ninth of one column: with a width of 1080, 1080/7 = 154 and 154/9
		// = 17 pixels in integer division.
		tv.setPadding(3,viewWidth/7/9,3,viewWidth/7/9);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(15);
		tv.setTextColor(calendarBean.drawColor);
		tv.setBackgroundColor(calendarBean.backgrounColor);
		Log.e("CCC", calendarBean.calendarYear+"-"+calendarBean.calendarMonth+"-"+calendarBean.calendarDay);
		return tv;
	}

	
	
}
