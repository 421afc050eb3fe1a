/*
 * Date and time helpers. The two shared formatters turn epoch milliseconds or the current time
 * into text. Static methods also convert units to millisecond strings, split a count of seconds
 * into parts, and compare the current local date and time of day.
 */
package com.solsator.cancan.client_side.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DateUtil {
    /**
     * The pattern has two spaces between the date and the time, unlike the single space
     * LocalDataUtil.saveTime writes.
     */
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy-MM-dd  HH:mm:ss");
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat sdf1 = new SimpleDateFormat(
            "yyyy-MM-dd");

    public static String dateFromat(long time) {
        return sdf.format(new Date(time));
    }

    public static String dateFromat1(long time) {
        return sdf1.format(new Date(time));
    }

    public static String getCurrDateTime() {
        return sdf.format(new Date());
    }

    public static String getCurrDateTime2() {
        return sdf1.format(new Date());
    }

    public static String dayToMillion(long day) {
        // Multiplies in long arithmetic and returns decimal text, e.g. 1 day gives "86400000"; the
        // next two methods work the same way per hour and per minute.
        return String.valueOf(day * 24 * 60 * 60 * 1000);
    }

    public static String hourToMillion(long hour) {
        return String.valueOf(hour * 60 * 60 * 1000);
    }

    public static String minuteToMillion(long minute) {
        return String.valueOf(minute * 60 * 1000);
    }

    /**
     * 将秒数拆分为天时分秒
     */
    public static Map<String, Integer> msToTime(long ms) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        // Treats the input as seconds. For 90061: day = 25 / 24 = 1, hour = 25 % 24 = 1, minute =
        // (90061 - 3600 - 86400) / 60 = 1, and second = 1.
        int day = ((int) (ms / 3600)) / 24;
        int hour = ((int) (ms / 3600)) % 24;
        int minute = (int) ((ms - 3600 * hour - 3600 * 24 * day) / 60);
        int second = (int) (ms - 3600 * hour - 60 * minute - 3600 * 24 * day);
        map.put("day", day);
        map.put("hour", hour);
        map.put("minute", minute);
        map.put("second", second);
        return map;
    }

    public static int getCurrentMinute() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int Hour = calendar.get(Calendar.HOUR_OF_DAY);
        int Minute = calendar.get(Calendar.MINUTE);
        // Minutes since local midnight, 0 to 1439; at 13:45 this returns 825.
        int elapseMinute = Hour * 60 + Minute;
        return elapseMinute;
    }

    public static boolean isToday(int year2, int month2, int day2) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int Y = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 lets callers pass months numbered 1 to 12.
        int M = calendar.get(Calendar.MONTH) + 1;
        int D = calendar.get(Calendar.DAY_OF_MONTH);
        boolean isToday = (Y == year2) && (M == month2) && (D == day2);
        return isToday;
    }

    public static String getTodayString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }

}
