/*
 * Immutable event object holding a year and a month, stored exactly as given with no range check.
 */
package com.eltator.mobile.eventbus;

/**
 * 充值记录筛选的年、月
 */
public class EventDoubleInt {
    private int year;
    private int month;

    public EventDoubleInt(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
