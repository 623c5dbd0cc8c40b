package com.eltator.mobile.eventbus;

/**
 * 充值记录筛选的年、月
 */
public class EventDoubleInt {
    private int year;
    private int moon;

    public EventDoubleInt(int year, int moon) {
        this.year = year;
        this.moon = moon;
    }

    public int getYear() {
        return year;
    }

    public int getMoon() {
        return moon;
    }
}
