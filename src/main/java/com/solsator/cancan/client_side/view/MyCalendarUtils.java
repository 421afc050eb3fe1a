/*
 * Provides the static date helpers that MyCalendarUpgrade uses in the default time zone: month
 * length, the weekday of the first day, comparison with today, day offsets from today, and a
 * tap-interval clock. Months passed in or returned are 1-based.
 */
package com.solsator.cancan.client_side.view;

import java.util.Calendar;
import java.util.Date;

class MyCalendarUtils {
    /**
     * Holds the last two tap times and is shared by all callers.
     */
    private static long[] twoClicks = new long[2];

    //获取该天所在月份有几天
    public static int getMonthDay(Date date) {
        Calendar calendarTemp = Calendar.getInstance();
        calendarTemp.setTime(date);
        // This is the real month length, for example 29 for February in a leap year.
        int days = calendarTemp.getActualMaximum(Calendar.DATE);
        return days;
    }

    //获取当前月第一天为星期几
    public static int getFirstWeekOfMonth(Date date) {
        Calendar calendarTemp = Calendar.getInstance();
        calendarTemp.setTime(date);
        int year = calendarTemp.get(Calendar.YEAR);
        int month = calendarTemp.get(Calendar.MONTH);
        // clear resets the time fields so that only the first of the month is set. The result is 1
        // for Sunday through 7 for Saturday.
        calendarTemp.clear();
        calendarTemp.set(year, month, 1);
        int result = calendarTemp.get(Calendar.DAY_OF_WEEK);
        return result;
    }

    public static int getTodayOfMonth() {
        Calendar calendarTemp = Calendar.getInstance();
        calendarTemp.setTime(new Date());
        int result = calendarTemp.get(Calendar.DATE);
        return result;
    }

    public static int isToday(int year, int month, int day) {
        // Compares year, then month, then day with today. For example, (2024, 3, 5) when today is
        // 2024-3-7 gives -1.
        int result = -1;
        Calendar calendarTemp = Calendar.getInstance();
        calendarTemp.setTime(new Date());

        int currenrYear = calendarTemp.get(Calendar.YEAR);
        int currenrMonth = calendarTemp.get(Calendar.MONTH) + 1;
        int currenrDay = calendarTemp.get(Calendar.DATE);

        if (year < currenrYear) {
            result = -1;
        } else if (year > currenrYear) {
            result = 1;
        } else {
            if (month < currenrMonth) {
                result = -1;
            } else if (month > currenrMonth) {
                result = 1;
            } else {
                if (day < currenrDay) {
                    result = -1;
                } else if (day > currenrDay) {
                    result = 1;
                } else {
                    result = 0;
                }
            }

        }

        return result;

    }

    /**
     * @param offse 从今天起的第几天（1为今天）
     */
    public static YearMonthDay getProlongDay(int offse) {
        YearMonthDay yearMonthDay = new YearMonthDay();
        Calendar calendarTemp = Calendar.getInstance();
        calendarTemp.setTime(new Date());
        // Adding offse - 1 days rolls over month and year ends, so offse = 2 on 31 December gives
        // 1 January of the next year.
        calendarTemp.add(Calendar.DAY_OF_MONTH, offse - 1);
        yearMonthDay.year = calendarTemp.get(Calendar.YEAR);
        yearMonthDay.month = calendarTemp.get(Calendar.MONTH) + 1;
        yearMonthDay.day = calendarTemp.get(Calendar.DAY_OF_MONTH);
        return yearMonthDay;
    }

    /**
     * @return 两次点击间隔
     */
    public static long twoClickInterval() {
        // This shifts the previous tap time out and records now. The first call returns the full
        // current epoch time, so that tap is never throttled.
        twoClicks[0] = twoClicks[1];
        twoClicks[1] = System.currentTimeMillis();
        return twoClicks[1] - twoClicks[0];
    }
}
