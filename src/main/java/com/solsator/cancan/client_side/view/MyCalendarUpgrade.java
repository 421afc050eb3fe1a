/*
 * Builds a seven-column month calendar grid and reports taps on bookable days to a listener.
 * setDate fills arrayList with cells in a fixed order: seven weekday headers, blanks before the
 * first of the month, one cell per day, then blanks that complete the last row. Each day cell is
 * marked clickable or not, coloured and labelled, and initState hands the list to MyAdapter and
 * installs the click handler. A tap on a clickable day calls the listener first and then restyles
 * every cell so that only the tapped one looks selected. clearSelectState undoes that selection
 * styling.
 */
package com.solsator.cancan.client_side.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.domain.DateBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyCalendarUpgrade extends GridView {
    private MyAdapter adapter;
    private MyClickListener myClickListener;
    /**
     * Header labels in Sunday-first order, which matches Calendar.DAY_OF_WEEK where Sunday is 1
     * and lines the blanks up under the right column.
     */
    private String[] weekText = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Set once in init and passed to MyAdapter on each setDate.
     */
    private int mScreenWidth;
    /**
     * Replaced on every setDate. Its positions are the grid positions that onItemClick and
     * changeAdapterData use.
     */
    ArrayList<CalendarBean> arrayList = new ArrayList<>();
    /**
     * Set by initViewDate. viewMonth is 1-based, so it can be compared with isToday and with the
     * YearMonthDay values.
     */
    private int viewYear;
    private int viewMonth;
    private int viewDay;

    public MyCalendarUpgrade(Context context) {
        super(context);
        init();
    }

    public MyCalendarUpgrade(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyCalendarUpgrade(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height this large makes the GridView measure every row instead of scrolling.
        // This is the usual way to show a whole month inside a scrolling parent.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private void init() {
        // Seven columns, so each row of arrayList is one week.
        setNumColumns(7);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Read once at construction, so a later rotation does not update it.
        mScreenWidth = wm.getDefaultDisplay().getWidth();

    }

    /**
     * @param currentSelectDate 要显示的月份中的日期
     * @param prolongDay        从今天起不可预订的天数
     */
    public void setDate(Date currentSelectDate, int prolongDay) {
        // Uses the default labels for unbookable and bookable days and adds no extra blocked
        // dates.
        setDate(currentSelectDate, prolongDay, "不可订", "可预订");
    }

    /**
     * @param currentSelectDate 要显示的月份中的日期
     * @param prolongDay        从今天起不可预订的天数
     * @param beforePrompt      不可预订日期的描述
     * @param currentPrompt     可预订日期的描述
     */
    public void setDate(Date currentSelectDate, int prolongDay, String beforePrompt, String currentPrompt) {
        setDate(currentSelectDate, prolongDay, beforePrompt, currentPrompt, null);
    }

    /**
     * @param currentSelectDate 要显示的月份中的日期
     * @param prolongDay        从今天起不可预订的天数
     * @param beforePrompt      不可预订日期的描述
     * @param currentPrompt     可预订日期的描述
     * @param scheduleDate      额外的不可预订日期集合
     */
    public void setDate(Date currentSelectDate, int prolongDay, String beforePrompt, String currentPrompt, List<DateBean> scheduleDate) {
        // The first prolongDay days counted from today, plus any scheduled dates, make up the list
        // of blocked days.
        ArrayList<YearMonthDay> prolongDays = getProlongDays(prolongDay);

        if (scheduleDate != null && scheduleDate.size() > 0) {
            for (DateBean dateBean : scheduleDate) {
                // These entries are matched against the 1-based viewMonth, so DateBean months must
                // use the same convention or they will never match.
                prolongDays.add(new YearMonthDay(dateBean.getYear(), dateBean.getMonth(), dateBean.getDay()));
            }
        }

        // A new list drops the cells from any earlier setDate. initViewDate must run before the
        // day loop because that loop reads viewYear and viewMonth.
        arrayList = new ArrayList<>();
        initViewDate(currentSelectDate);

        // 前面放星期数
        for (int i = 0; i < weekText.length; i++) {
            // Header cells carry year, month and day of 0 and isFixedNoClick, so the click handler
            // ignores them.
            CalendarBean calendarBean = new CalendarBean();
            calendarBean.calendarYear = 0;
            calendarBean.calendarMonth = 0;
            calendarBean.calendarDay = 0;
            calendarBean.showString = weekText[i];
            calendarBean.isFixedNoClick = true;
            calendarBean.isProlongNoClick = false;
            calendarBean.isEclipseNoClick = false;
            calendarBean.isToday = false;
            calendarBean.isBeforeToday = false;
            calendarBean.isAfterToday = false;
            calendarBean.drawColor = Color.parseColor("#333333");
            calendarBean.backgrounColor = Color.parseColor("#ffffff");
            calendarBean.showOrderInfo = "";
            arrayList.add(calendarBean);
        }
        //当前月的第一天是星期几
        int offse = MyCalendarUtils.getFirstWeekOfMonth(currentSelectDate);
        // getFirstWeekOfMonth returns 1 for Sunday, so offse - 1 blanks are needed. A month
        // starting on Wednesday (4) gets 3 blanks.
        for (int i = 0; i < offse - 1; i++) {
            CalendarBean calendarBean = new CalendarBean();
            calendarBean.calendarYear = 0;
            calendarBean.calendarMonth = 0;
            calendarBean.calendarDay = 0;
            calendarBean.showString = "";
            calendarBean.isFixedNoClick = true;
            calendarBean.isProlongNoClick = false;
            calendarBean.isEclipseNoClick = false;
            calendarBean.isToday = false;
            calendarBean.isBeforeToday = false;
            calendarBean.isAfterToday = false;
            calendarBean.drawColor = Color.parseColor("#333333");
            calendarBean.backgrounColor = Color.parseColor("#ffffff");
            calendarBean.showOrderInfo = "";
            arrayList.add(calendarBean);
        }

        //当前月有几天
        int dates = MyCalendarUtils.getMonthDay(currentSelectDate);
        for (int i = 0; i < dates; i++) {
            // The result is -1 before today, 0 for today and 1 after today. It drives the flags,
            // the label and the text colour below.
            int offseToday = MyCalendarUtils.isToday(viewYear, viewMonth, i + 1);
            CalendarBean calendarBean = new CalendarBean();
            calendarBean.calendarYear = viewYear;
            calendarBean.calendarMonth = viewMonth;
            calendarBean.calendarDay = i + 1;
            calendarBean.isFixedNoClick = false;
            calendarBean.isProlongNoClick = false;
            // Past days are not clickable and later get the beforePrompt label.
            calendarBean.isEclipseNoClick = offseToday < 0;
            calendarBean.isToday = offseToday == 0;
            calendarBean.isBeforeToday = offseToday < 0;
            calendarBean.isAfterToday = offseToday > 0;
            if (offseToday == 0) {
                calendarBean.showString = "今天";
            } else {
                calendarBean.showString = i + 1 + "";
            }
            //过期的日期
            if (offseToday < 0) {
                calendarBean.drawColor = Color.parseColor("#999999");
            }
            //未过期的日期
            else if (offseToday > 0) {
                calendarBean.drawColor = Color.parseColor("#333333");
            }
            //当天
            else {
                calendarBean.drawColor = Color.parseColor("#FAAF19");
            }

            //增加限制的日期
            YearMonthDay yearMonthDay = new YearMonthDay(viewYear, viewMonth, i + 1);
            // contains depends on YearMonthDay's equals, so a blocked date matches only if its
            // year, month and day compare equal.
            if (prolongDays.contains(yearMonthDay)) {
                calendarBean.isProlongNoClick = true;
                calendarBean.drawColor = Color.parseColor("#999999");
            }

            //对当天，无论判断为什么，字体颜色最后为黄色
            if (calendarBean.isToday) {
                calendarBean.drawColor = Color.parseColor("#FAAF19");
            }

            //设置背景颜色
            if (calendarBean.isToday) {
                calendarBean.backgrounColor = Color.parseColor("#dddddd");
                // Only today gets a background drawable here. Other day cells get one only after
                // changeAdapterData or clearSelectState runs.
                calendarBean.backgrounResourceId = R.drawable.shape_calendar_item_gray;
            } else {
                calendarBean.backgrounColor = Color.parseColor("#ffffff");
            }

            //填充底部描述
            if (calendarBean.isEclipseNoClick) {
                calendarBean.showOrderInfo = beforePrompt;
            } else if (calendarBean.isProlongNoClick) {
                calendarBean.showOrderInfo = beforePrompt;
            } else {
                calendarBean.showOrderInfo = currentPrompt;
            }

            arrayList.add(calendarBean);
        }

        //后面补充空元素
        int dataSize = (arrayList.size() % 7 != 0) ? arrayList.size() % 7 : 7;
        int fixSize = 7 - dataSize;
        for (int i = 0; i < fixSize; i++) {
            CalendarBean calendarBean = new CalendarBean();
            calendarBean.showString = "";
            calendarBean.isFixedNoClick = true;
            calendarBean.isProlongNoClick = false;
            calendarBean.isToday = false;
            calendarBean.isBeforeToday = false;
            calendarBean.isAfterToday = false;
            calendarBean.drawColor = Color.parseColor("#333333");
            calendarBean.backgrounColor = Color.parseColor("#ffffff");
            calendarBean.showOrderInfo = "";
            arrayList.add(calendarBean);
        }

        // A new adapter is built for each setDate, and the click handler is installed again with
        // it.
        initState();
    }

    /**
     * 从今天起连续prolongDay天的日期，这些日期不可预订
     */
    private ArrayList<YearMonthDay> getProlongDays(int prolongDay) {
        ArrayList<YearMonthDay> prolongDays = new ArrayList<>();
        // For example, prolongDay = 3 returns today, tomorrow and the day after, because
        // getProlongDay(1) is today. Zero or a negative value returns an empty list.
        if (prolongDay > 0) {
            for (int i = 1; i <= prolongDay; i++) {
                YearMonthDay yearMonthDay = MyCalendarUtils.getProlongDay(i);
                prolongDays.add(yearMonthDay);
            }
            return prolongDays;
        } else {
            return prolongDays;
        }
    }

    private void initViewDate(Date currentSelectDate){
        // Reads the year, the 1-based month and the day of the date being shown, in the default
        // time zone.
        Calendar calendarTemp = Calendar.getInstance();
        calendarTemp.setTime(currentSelectDate);
        viewYear = calendarTemp.get(Calendar.YEAR);
        viewMonth = calendarTemp.get(Calendar.MONTH) + 1;
        viewDay = calendarTemp.get(Calendar.DATE);
    }

    private void initState() {
        adapter = new MyAdapter(getContext(), arrayList, mScreenWidth);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The timestamp is shared through a static field, so a tap within 1000 ms of the
                // previous tap on any calendar is dropped. The timestamp is updated even for taps
                // that are then rejected.
                long interval = MyCalendarUtils.twoClickInterval();
                if (interval < 1000) {
                    Log.e("KKK", "日历：点击太快");
                    return;
                }
                // When no listener is set, taps do nothing, including the selection highlight.
                if (myClickListener != null) {
                    CalendarBean calendarBean = adapter.getItem(position);
                    // Header cells, padding cells, past days and blocked days are all ignored.
                    if (calendarBean.isFixedNoClick || calendarBean.isProlongNoClick || calendarBean.isEclipseNoClick) return;
                    myClickListener.myCalendarClick(calendarBean.showString, calendarBean.calendarYear, calendarBean.calendarMonth, calendarBean.calendarDay);
                    // The listener runs before the restyle. The adapter is then told to redraw so
                    // the new colours appear.
                    changeAdapterData(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    //对Adapter内数据进行颜色修改
    protected void changeAdapterData(int selectPosition) {
        ArrayList<CalendarBean> adapterData = adapter.getCalendarAdapterData();
        for (int i = 0; i < adapterData.size(); i++) {
            if (i == selectPosition) {
                // The selected cell gets white text on the blue shape.
                adapterData.get(i).backgrounColor = Color.parseColor("#999999");
                adapterData.get(i).drawColor = Color.parseColor("#ffffff");
                adapterData.get(i).backgrounResourceId = R.drawable.shape_calendar_item_blue;
            } else {
                // Every other cell gets its normal background back: gray for today, white for the
                // rest.
                if (adapterData.get(i).isToday) {
                    adapterData.get(i).backgrounResourceId = R.drawable.shape_calendar_item_gray;
                } else {
                    adapterData.get(i).backgrounResourceId = R.drawable.shape_calendar_item_white;
                }
                adapterData.get(i).backgrounColor = Color.parseColor("#ffffff");
                // Only clickable cells get their text colour reset, so grey past and blocked days
                // stay grey.
                if (!adapterData.get(i).isFixedNoClick && !adapterData.get(i).isProlongNoClick && !adapterData.get(
                        i).isEclipseNoClick) {
                    if (adapterData.get(i).isToday) {
                        adapterData.get(i).drawColor = Color.parseColor("#FAAF19");
                    } else {
                        adapterData.get(i).drawColor = Color.parseColor("#333333");
                    }
                }
            }
        }
    }

    /**
     * 需要主动点击日期后，刷新日历时，清空选中状态
     */
    public void clearSelectState() {
        // This needs setDate to have run first, because setDate creates adapter.
        ArrayList<CalendarBean> adapterData = adapter.getCalendarAdapterData();
        for (int i = 0; i < adapterData.size(); i++) {
            // Only clickable cells are reset, since only they can have been selected.
            if (!adapterData.get(i).isFixedNoClick && !adapterData.get(i).isProlongNoClick && !adapterData.get(
                    i).isEclipseNoClick) {
                adapterData.get(i).backgrounColor = Color.parseColor("#ffffff");
                if (adapterData.get(i).isToday) {
                    adapterData.get(i).drawColor = Color.parseColor("#FAAF19");
                    adapterData.get(i).backgrounResourceId = R.drawable.shape_calendar_item_gray;
                } else {
                    adapterData.get(i).drawColor = Color.parseColor("#333333");
                    adapterData.get(i).backgrounResourceId = R.drawable.shape_calendar_item_white;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * 结果返回类型
     */
    public interface MyClickListener {
        /**
         * clickDay is the cell's displayed label, so for today it is the today text and not a
         * number. The int arguments give the date, with a 1-based month.
         */
        void myCalendarClick(String clickDay, int clickYear, int clickMonth, int clickDayOfMonth);
    }

    public void setMyClickListener(MyClickListener myClickListener) {
        // The listener is read at tap time, so it can be set before or after setDate.
        this.myClickListener = myClickListener;
    }

    /**
     * @param amount 当前时间在field上增加的数量
     */
    public static Date getDate(int field, int amount) {
        // This shifts the current time by amount units of the Calendar field. For example,
        // getDate(Calendar.MONTH, 1) gives this moment one month ahead, which can be passed to
        // setDate.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(field, amount);
        return calendar.getTime();
    }
}
