/*
 * Holds one schedule date for a shop as a plain bean: the shop and business-hours ids, a state
 * code, a date, begin and end times, a selectable flag and a number of seconds. The fields are
 * only stored and returned through getters and setters, and no value is parsed or checked against
 * another.
 */
package com.solsator.cancan.client_side.domain;

// 日程日期数据实体

public class ScheduleDateBean {
    private String ShopId;
    private String BusinessHoursId;
    /**
     * State is an int, so it reads 0 until set, while the String fields stay null.
     */
    private int State;
    private String Exp;
    private String ScheduleDate;
    /**
     * BeginTime and EndTime are plain strings, so this class never compares them or checks their
     * order against each other or against ScheduleDate.
     */
    private String BeginTime;
    private String EndTime;
    /**
     * Selectable defaults to false, so a date counts as not selectable unless setSelectable(true)
     * is called.
     */
    private boolean Selectable;
    /**
     * TotalSeconds is a long that defaults to 0, and no code here derives it from the begin and
     * end times.
     */
    private long TotalSeconds;

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        this.ShopId = shopId;
    }

    public String getBusinessHoursId() {
        return BusinessHoursId;
    }

    public void setBusinessHoursId(String businessHoursId) {
        this.BusinessHoursId = businessHoursId;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        this.State = state;
    }

    public String getExp() {
        return Exp;
    }

    public void setExp(String exp) {
        this.Exp = exp;
    }

    public String getScheduleDate() {
        return ScheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.ScheduleDate = scheduleDate;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        this.BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        this.EndTime = endTime;
    }

    /**
     * The boolean getter uses the "is" prefix instead of "get", in line with the usual bean naming
     * for boolean fields.
     */
    public boolean isSelectable() {
        return Selectable;
    }

    public void setSelectable(boolean selectable) {
        this.Selectable = selectable;
    }

    public long getTotalSeconds() {
        return TotalSeconds;
    }

    public void setTotalSeconds(long totalSeconds) {
        this.TotalSeconds = totalSeconds;
    }
}
