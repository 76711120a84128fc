package com.fenleren.batmessage.bean;

/** A time span split into whole days and the hours left over. */
public class BackBean {
    private long day;
    private long hour;

    public long getDay() {
        return day;
    }

    public void setDay(long day) {
        this.day = day;
    }

    public long getHour() {
        return hour;
    }

    public void setHour(long hour) {
        this.hour = hour;
    }

}
