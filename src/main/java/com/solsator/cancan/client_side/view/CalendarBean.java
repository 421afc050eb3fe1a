/*
 * Holds what one calendar cell shows and how: its date, where it falls relative to today, its
 * display text and colour, a background resource and flags marking the day as not clickable.
 */
package com.solsator.cancan.client_side.view;

import com.solsator.cancan.R;

/**
 * MyAdapter reads the background, text, colour, isFixedNoClick and date fields to draw each cell.
 */
class CalendarBean {

    public int backgrounColor;
    
    /**
     * 背景资源id
     */
    public int backgrounResourceId = R.drawable.shape_calendar_item_white;
    
    /**
     * 日历年份
     */
    int calendarYear;
    
    /**
     * 日历月份
     */
    int calendarMonth;
    
    /**
     * 日历日
     */
    int calendarDay;
    
    /**
     * 是否是今天
     */
    public boolean isToday;

    /**
     * 是否是之后那天
     */
    public boolean isAfterToday;

    /**
     * 是否是之前天
     */
    public boolean isBeforeToday;

    /**
     * 日历上显示的字符串
     */
    public String showString;
    
    /**
     * 一般下的订单信息
     */
    public String showOrderInfo;
    
    /**
     * 展示颜色
     */
    public int drawColor;
    
    /**
     * 是否为完全固定，不可点击
     */
    public boolean isFixedNoClick;
    
    /**
     * 是否为日蚀，不可点击
     */
    public boolean isEclipseNoClick;
    
    /**
     * 是否为续期，不可点击
     */
    public boolean isProlongNoClick;
}
