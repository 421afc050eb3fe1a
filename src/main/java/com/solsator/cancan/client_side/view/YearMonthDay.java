/*
 * Holds a year, month and day in public, mutable fields and compares instances by value, so they
 * work as HashSet or HashMap keys.
 */
package com.solsator.cancan.client_side.view;

/**
 * 年、月、日（month 从 1 开始）。equals/hashCode 按三个字段比较，
 * 日历用 prolongDays.contains(new YearMonthDay(…)) 判断不可预订的日期。
 */
public class YearMonthDay {
    public int year;
    public int month;
    public int day;

    /**
     * All fields start at 0 until they are assigned.
     */
    public YearMonthDay() {
    }

    public YearMonthDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also returns false for null.
        if (!(o instanceof YearMonthDay)) {
            return false;
        }
        YearMonthDay other = (YearMonthDay) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // E.g. (1, 2, 3) gives (31 + 2) × 31 + 3 = 1026. Changing a field after the object is put
        // in a hash collection changes its hash, and lookups then miss it.
        return (year * 31 + month) * 31 + day;
    }
}
