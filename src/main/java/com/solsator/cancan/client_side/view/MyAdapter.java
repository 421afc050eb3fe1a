/*
 * Supplies the day cells of a calendar grid from a list of CalendarBean, drawing each cell from
 * that bean's fields. Each cell is a square one seventh of the width passed in, so seven fit
 * across a row. The order-info line is shown or hidden per day.
 */
package com.solsator.cancan.client_side.view;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsator.cancan.R;

import java.util.ArrayList;

/**
 * 日历GridView适配器
 */
class MyAdapter extends BaseAdapter {
    private ArrayList<CalendarBean> calendarList;
    private Context context;
    private int viewWidth;

    public MyAdapter(Context context, ArrayList<CalendarBean> arrayList, int measureWidth) {

        this.calendarList = arrayList;
        this.context = context;
        this.viewWidth = measureWidth;
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made to it show up in the grid
     * after the next redraw.
     */
    public ArrayList<CalendarBean> getCalendarAdapterData() {
        return this.calendarList;
    }

    /**
     * Only swaps the reference; the grid redraws with the new list once notifyDataSetChanged is
     * called.
     */
    public void setCalendarList(ArrayList<CalendarBean> calendarList) {
        this.calendarList = calendarList;
    }

    @Override
    public int getCount() {
        return this.calendarList.size();
    }

    @Override
    public CalendarBean getItem(int position) {
        return this.calendarList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarBean calendarBean = getItem(position);
        // A new view is inflated for every position, and convertView is not reused.
        View view = View.inflate(this.context, R.layout.item_dialog_calendar, null);
        
        LinearLayout ll_calendar_item = (LinearLayout) view.findViewById(R.id.ll_calendar_item);
        // Integer division: a width of 720 px gives 102 px cells and leaves 6 px unused across the
        // row.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.viewWidth /7, this.viewWidth / 7);
        ll_calendar_item.setLayoutParams(params);
        
        ll_calendar_item.setBackgroundResource(calendarBean.backgrounResourceId);

        TextView tv_data = (TextView) view.findViewById(R.id.tv_data);

        TextView tv_order_info = (TextView) view.findViewById(R.id.tv_order_info);


        tv_data.setText(calendarBean.showString);
        tv_data.setTextSize(16);
		tv_data.setTextColor(calendarBean.drawColor);
        
        // Fixed days show only the date; other days also show order info below it.
        if(calendarBean.isFixedNoClick){
        	tv_order_info.setVisibility(View.GONE);
        }else{
        	tv_order_info.setVisibility(View.VISIBLE);
        	LinearLayout.LayoutParams params_info = (LinearLayout.LayoutParams) tv_order_info.getLayoutParams();
        	// Zero height with weight 1 makes the info text fill whatever height the date leaves
        	// in the cell. The cast requires its parent to be a LinearLayout.
        	params_info.height = 0;
        	params_info.weight = 1.0f;
            tv_order_info.setLayoutParams(params_info);
        	tv_order_info.setText(calendarBean.showOrderInfo);
        	tv_order_info.setTextSize(10);
    		tv_order_info.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    		tv_order_info.setTextColor(calendarBean.drawColor);
        }
		
		Log.e("CCC", calendarBean.calendarYear + "-" + calendarBean.calendarMonth + "-" + calendarBean.calendarDay);
        return view;
    }
}
