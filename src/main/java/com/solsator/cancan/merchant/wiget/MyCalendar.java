/*
 * Seven-column GridView for one month: setDate refills the shared arrayList with a weekday header
 * row, leading blanks, one cell per day and trailing blanks, then installs a new MyAdapter. Past
 * days and the days that MyCalendarUtils.getProlongDay returns are unclickable. Clicking any other
 * day reports it to the MyClickListener, then changeAdapterData edits the shared beans in place so
 * only that cell is highlighted.
 */
package com.solsator.cancan.merchant.wiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MyCalendar extends GridView {
	
	private int viewYear;
	private int viewMonth;
	private int viewDay;
	private String[] weekText={"日","一","二","三","四","五","六"};
	/**
	 * The adapter holds this same list, not a copy; setDate clears and refills it.
	 */
	ArrayList<CalendarBean> arrayList=new ArrayList<CalendarBean>();
	private MyClickListener myClickListener;
	private int mScreenWidth;
	private MyAdapter adapter;

	public MyCalendar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MyCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyCalendar(Context context) {
		super(context);
		init();
	}

	private void init() {
		this.setNumColumns(7);
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// The screen width, not the view's width, sets the cell padding in MyAdapter.
		mScreenWidth= windowManager.getDefaultDisplay().getWidth();
	}

	/**
	 * date picks the month; a prolongDay of zero or less marks no extra days. Clicks do nothing
	 * until this runs, since it installs the adapter and listener.
	 */
	public void setDate(Date date, int prolongDay) {
		arrayList.clear();
		//获得可以延长的天数
		ArrayList<YearMonthDay> prolongDays = getProlongDays(prolongDay);
		//获得日期
		initViewDate(date);
		//封装窗口
		int i;
		for (i = 0; i < weekText.length; i++) {
			CalendarBean calendarBean=new CalendarBean();
			calendarBean.calendarYear=0;
			calendarBean.calendarMonth=0;
			calendarBean.calendarDay=0;
			calendarBean.showString=weekText[i];
			calendarBean.isFixedNoClick=true;
			calendarBean.isProlongNoClick=false;
			calendarBean.isEclipseNoClick=false;
			calendarBean.isToday=false;
			calendarBean.isBeforeToday=false;
			calendarBean.isAfterToday=false;
			calendarBean.drawColor=Color.parseColor("#333333");
			calendarBean.backgrounColor = Color.parseColor("#ffffff");
			arrayList.add(calendarBean);
		}
		//刚开始形成    上个月的占位数据
		int offse = MyCalendarUtils.getFirstWeekOfMonth(date);
		for (i = 0; i < offse-1; i++) {
			CalendarBean calendarBean=new CalendarBean();
			calendarBean.calendarYear=0;
			calendarBean.calendarMonth=0;
			calendarBean.calendarDay=0;
			calendarBean.showString="";
			calendarBean.isFixedNoClick=true;
			calendarBean.isProlongNoClick=false;
			calendarBean.isEclipseNoClick=false;
			calendarBean.isToday=false;
			calendarBean.isBeforeToday=false;
			calendarBean.isAfterToday=false;
			calendarBean.drawColor=Color.parseColor("#333333");
			calendarBean.backgrounColor = Color.parseColor("#ffffff");
			arrayList.add(calendarBean);
		}
		//显示本月时间数据
		int dates = MyCalendarUtils.getMonthDay(date);
		for (i = 0; i < dates; i++) {
			// Its sign sets the flags below: negative marks a past, unclickable day, zero today,
			// positive a later day.
			int offseToday = MyCalendarUtils.isToday(viewYear, viewMonth,i+1);
			//数据封装
			CalendarBean calendarBean=new CalendarBean();
			calendarBean.calendarYear=viewYear;
			calendarBean.calendarMonth=viewMonth;
			calendarBean.calendarDay=i+1;
			calendarBean.isFixedNoClick=false;
			calendarBean.isProlongNoClick=false;
			calendarBean.isEclipseNoClick=offseToday<0?true:false;
			calendarBean.isToday=offseToday==0?true:false;
			calendarBean.isBeforeToday=offseToday<0?true:false;
			calendarBean.isAfterToday=offseToday>0?true:false;
			
			if (offseToday == 0) {
				calendarBean.showString =  "今天";
			}else{
				calendarBean.showString = ""+(i + 1);
			}
			
			if(offseToday<0){
				calendarBean.drawColor = Color.parseColor("#999999");
			}else if(offseToday>0){
				
				calendarBean.drawColor = Color.parseColor("#18436c");
			}else{
				calendarBean.drawColor = Color.parseColor("#FAAF19");
			}
			
			YearMonthDay todayYearMonthDay = new YearMonthDay(viewYear, viewMonth,i +1);
			// ArrayList.contains compares with YearMonthDay.equals; a matching day becomes
			// unclickable with text "#999999".
			if (prolongDays.contains(todayYearMonthDay)) {
				calendarBean.isProlongNoClick=true;
				calendarBean.drawColor = Color.parseColor("#999999");
			}
			
			// Runs after the prolong check so today keeps "#FAAF19" even when it is also a prolong
			// day, though it stays unclickable then.
			if(calendarBean.isToday){
				calendarBean.drawColor = Color.parseColor("#FAAF19");
			}
			
			//一些样式的设置
			calendarBean.backgrounColor = Color.parseColor("#ffffff");//当前所有都为白色
			arrayList.add(calendarBean);
		}
		
		// Pads the last row to a multiple of seven: 7 header, 3 blank and 31 day cells make 41, 41
		// % 7 = 6, so one cell is added; an exact multiple adds 7 - 7 = 0.
		int dataSize = arrayList.size() % 7 != 0 ? arrayList.size() % 7 : 7; // 当所得数据不为横坐标7的倍数时随意想加
		dataSize = 7 - dataSize;
		for (int fixSize = 0; fixSize < dataSize; fixSize++) {
			CalendarBean calendarBean=new CalendarBean();
			calendarBean.showString="";
			calendarBean.isFixedNoClick=true;
			calendarBean.isProlongNoClick=false;
			calendarBean.isToday=false;
			calendarBean.isBeforeToday=false;
			calendarBean.isAfterToday=false;
			calendarBean.drawColor=Color.parseColor("#333333");
			calendarBean.backgrounColor = Color.parseColor("#ffffff");
			arrayList.add(calendarBean);
		}
	
		//进行显示的设置
		initState();
	}

	/**
	 * One YearMonthDay for each i from 1 to prolongDay; zero or a negative count gives an empty
	 * list.
	 */
	private ArrayList<YearMonthDay> getProlongDays(int prolongDay) {
		ArrayList<YearMonthDay> prolongDayList = new ArrayList<YearMonthDay>();
		if (prolongDay > 0) {

			for (int i = 1; i <= prolongDay; i++) {
				YearMonthDay yearMonthDay = MyCalendarUtils.getProlongDay(i);
				prolongDayList.add(yearMonthDay);
			}

			return prolongDayList;
		} else {
			return prolongDayList;
		}

	}


	private void initViewDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		viewYear = calendar.get(Calendar.YEAR);
		// Adding one makes viewMonth 1 to 12, the value stored in cells and passed to the
		// listener.
		viewMonth = calendar.get(Calendar.MONTH) + 1;// month 0-11
		viewDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	
	private void initState() {
		adapter=new MyAdapter(getContext(),arrayList,mScreenWidth);
		setAdapter(adapter);
		this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (myClickListener!=null) {
					CalendarBean calendarBean=adapter.getItem(position);
					// Clicks on header, blank, prolong and past cells are ignored, and without a
					// listener nothing is highlighted.
					if (!calendarBean.isFixedNoClick&&!calendarBean.isProlongNoClick&&!calendarBean.isEclipseNoClick)// 滤除不可被点击的日期
					{
						myClickListener.myCalendarClick(calendarBean.showString,calendarBean.calendarYear,calendarBean.calendarMonth,calendarBean.calendarDay);
						//进行界面日历信息的变化
						changeAdapterData(position);
						adapter.notifyDataSetChanged();
					
					}
				}
			}
		});
	}
	
	
	/**
	 * Gives the clicked cell inverted colors and resets every other background; only clickable
	 * cells get their text color back, so past and prolong cells keep theirs.
	 */
	protected void changeAdapterData(int position) {
		ArrayList<CalendarBean> adapterData = adapter.getCalendarAdapterData();
		
		for (int i = 0; i < adapterData.size(); i++) {
			if(i==position){
				adapterData.get(i).backgrounColor = Color.parseColor("#999999");
				adapterData.get(i).drawColor = Color.parseColor("#ffffff");
			}else{
				adapterData.get(i).backgrounColor = Color.parseColor("#ffffff");
				if(!adapterData.get(i).isFixedNoClick&&!adapterData.get(i).isProlongNoClick&&!adapterData.get(i).isEclipseNoClick){
					//有效日期
					adapterData.get(i).drawColor = adapterData.get(i).isToday ? Color.parseColor("#FAAF19") : Color.parseColor("#18436c");
				}
			}
		}
		
	}

	public interface MyClickListener
	{
		public void myCalendarClick(String showString,int calendarYear,int calendarMonth,int calendarDay);
	}

	public void setMyClickListener(MyClickListener myClickListener)
	{
		this.myClickListener=myClickListener;
	}
	
	/**
	 * Shifts the current time by offseDays in the given Calendar field:
	 * getDate(Calendar.DAY_OF_MONTH, -1) gives this time yesterday.
	 */
	public static Date getDate(int calendarType,int offseDays) {
		Date currentDate = new Date();
		Calendar ca = Calendar.getInstance();
		ca.setTime(currentDate);
		ca.add(calendarType, offseDays);
		currentDate = ca.getTime();
		return currentDate;
	}

}
