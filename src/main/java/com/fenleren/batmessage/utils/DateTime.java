/*
 * Formats message timestamps into short labels relative to the device's current day, using
 * localized strings from the application's current activity. Both getTimePoint variants compare a
 * time against today's local midnight. Times from midnight on give a clock time or "Today", the 24
 * hours before give "Yesterday", up to six days before midnight give a weekday name, and anything
 * older gives a full date. The singleton reuses fields for the formatter and the last label, and
 * each call overwrites them.
 */
package com.fenleren.batmessage.utils;

import android.annotation.SuppressLint;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTime {
    private static final String TAG = "DateTime";
    private Long now;
    private DateFormat df;
    private Date date;

    private static DateTime dateTime;
    private String pointText;
    private int day;


    /**
     * 时间类单例模式
     */
    public static DateTime getInstens() {
        // The lock is taken on every call, not just the first.
        synchronized (DateTime.class) {
            if (dateTime == null) {
                dateTime = new DateTime();
            }
        }
        return dateTime;
    }

    private DateTime() {
        // Resources are read from getmActivity, so the first getInstens call needs that activity
        // to be available. day is 86,400,000 ms.
        String today = Iapplication.getInstance().getmActivity().getResources().getString(R.string.Today);
        day = 1000 * 60 * 60 * 24;
        now = System.currentTimeMillis();
        pointText =  today;
    }

    /**
     * 获取当天的0点时间戳 ***当天最早的时间
     */
    @SuppressLint("SimpleDateFormat")
    private Long getTimesmorning() {
        // Uses the default time zone. The method is called again at each comparison instead of
        // being cached.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * 获取date是星期几
     */
    private String getWeekOfDate(Date date) {
        String monday = Iapplication.getInstance().getmActivity().getResources().getString(R.string.Monday);
        String tuesday = Iapplication.getInstance().getmActivity().getResources().getString(R.string.Tuesday);
        String wednesday = Iapplication.getInstance().getmActivity().getResources().getString(R.string.Wednesday);
        String thursday = Iapplication.getInstance().getmActivity().getResources().getString(R.string.Thursday);
        String friday = Iapplication.getInstance().getmActivity().getResources().getString(R.string.Friday);
        String saturday = Iapplication.getInstance().getmActivity().getResources().getString(R.string.Saturday);
        String sunday = Iapplication.getInstance().getmActivity().getResources().getString(R.string.Sunday);

        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so day - 1 indexes this array
        // starting at sunday.
        String[] weekDaysName = {sunday,monday, tuesday, wednesday, thursday, friday, saturday};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar
                .get(Calendar.DAY_OF_WEEK);
        if (day - 1 >= 0) {
            return weekDaysName[day - 1];
        } else {
            return weekDaysName[0];
        }
    }

    /**
     * 获取时间
     */
    @SuppressLint("SimpleDateFormat")
    public String getTimePoint(Long time) {
        now = System.currentTimeMillis();
        LogUtil.d(TAG, "getTimePoint in get time and now is: " + now + "  and need formart time is: " + time);
        // A null or future time is labelled Today.
        if (time == null || time > now) {
            return Iapplication.getInstance().getmActivity().getResources().getString(R.string.Today);
        }
        date = new Date(time);
        // Example with today's midnight M: M minus 1 h gives Yesterday, M minus 3 days gives a
        // weekday, and M minus 7 days gives a yyyy-MM-dd date. Exactly M minus 6 days still gives
        // a weekday.
        if (time < getTimesmorning()) {
            if (time >= getTimesmorning() - day) {

                return pointText = Iapplication.getInstance()
                        .getmActivity().getResources()
                        .getString(R.string.Yesterday);
            } else if (time >= getTimesmorning() - day * 6) {
                return getWeekOfDate(date);
            } else {
                df = new SimpleDateFormat("yyyy-MM-dd");
                return pointText = df.format(date);
            }
        } else {
            // Times since midnight are shown as 24-hour HH:mm.
            df = new SimpleDateFormat("HH:mm");
            return pointText = df.format(date);
        }

    }

    /**
     * 获取时间
     */
    @SuppressLint("SimpleDateFormat")
    public String getTimePoint1(Long time) {
        now = System.currentTimeMillis();
        // Zero or negative times are replaced by the current time, so they come out as Today.
        time = time != null && time <= 0 ? System.currentTimeMillis() : time;

        LogUtil.d(TAG, "getTimePoint1 in get time and now is: " + now + "  and need formart time is: " + time);
        if (time == null || time > now) {
            return Iapplication.getInstance().getmActivity().getResources().getString(R.string.Today);
        }
        date = new Date(time);
        if (time < getTimesmorning()) {
            if (time >= getTimesmorning() - day) {

                pointText = Iapplication.getInstance().getmActivity().getResources().getString(R.string.Yesterday);
                LogUtil.d(TAG, "getTimePoint1 return time is flag 1-->: " + pointText);
                return pointText;
            } else if (time >= getTimesmorning() - day * 6) {
                String week = getWeekOfDate(date);
                LogUtil.d(TAG, "getTimePoint1 return time is flag 2-->: " + week);
                return week;
            } else {
                // This variant uses day/month/year order, unlike getTimePoint.
                df = new SimpleDateFormat("dd/MM/yyyy");
                pointText = df.format(date);
                LogUtil.d(TAG, "getTimePoint1 return time is flag 3-->: " + pointText);
                return pointText;
            }
        } else {
          // Unlike getTimePoint, times since midnight get the Today label instead of a clock time.
          String today = Iapplication.getInstance()
                    .getmActivity().getResources()
                    .getString(R.string.Today);
            LogUtil.d(TAG, "getTimePoint1 return time is flag 4-->: " + today);
            return today;
        }

    }
    @SuppressLint("SimpleDateFormat")
    public String formaTimeYMD(long ms) {
        LogUtil.d(TAG, "formaTimeYMD ms:" + ms);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // DateFormat.format accepts the boxed long as a Number of epoch milliseconds and uses the
        // default time zone.
        return format.format(ms);
    }

}
