/*
 * Holds time constants and helpers that base timestamps on a server-corrected clock and format
 * times, ages and hours for display. getCurrentTime feeds message send times, and initServerTime
 * changes the default locale that later formatting relies on.
 */
package com.fenleren.batlibrary.utils;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static final int REQUEST_TIME_OUT=20000;

    public static final long PING_TIME_OUT=20000;

    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000.
     */
    public static final long ShOW_MSG_TIME=24*60*60*1000;


    private static final String TAG="TimeUtils";

    public static long getServerTime(){
        // Adds the stored offset between the server and local clocks, so every getCurrentTime
        // value follows the server clock.
        return System.currentTimeMillis()+ SPUserKeyUtils.getInstance().getDiffTime();
    }

    public static long getCurrentTime(){
        return getServerTime();
    }

    /**
     *获得时分秒
     */
    public static String getHHmmss(long time){
        Locale locale=Locale.getDefault();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", locale);
        return format.format(time);
    }

    /**
     *获得用户年龄
     */
    public static String getAge(long age){
        // The digit count decides the unit. A 9- or 10-digit value (10 or 11 with a minus sign) is
        // taken as seconds and multiplied by 1000, and any other length as milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
        String time = String.valueOf(age);
        String birthYearText = "";
        if (time.startsWith("-")) {
            if (time.length() == 10 || time.length() == 11) {
                birthYearText = sdf.format(age * 1000);
            } else {
                birthYearText = sdf.format(age);
            }
        } else {
            if (time.length() == 9 || time.length() == 10) {
                birthYearText = sdf.format(age * 1000);
            } else {
                birthYearText = sdf.format(age);
            }
        }
        int thisYear = Integer.valueOf(sdf.format(System.currentTimeMillis()));
        int birthYear = Integer.valueOf(birthYearText);
        // Only calendar years in the default time zone are subtracted, so the age does not depend
        // on whether the birthday has passed this year.
        return String.valueOf(thisYear-birthYear);
    }


    public static String getHHmm(long timeDia, Context context){
        // A negative time means now.
        if(timeDia < 0){
            timeDia = System.currentTimeMillis();
        }
        Date pualTime = new Date();
        pualTime.setTime(timeDia);
        String language = LanguageUtils.getLanguageForServer(context);

        // English is the default. Only language strings containing zh-t or zh-s switch to Chinese
        // locales, and the later branches all keep English.
        Locale locale=Locale.ENGLISH;
        if(language.contains("zh-t")){
            locale=Locale.TRADITIONAL_CHINESE;
        }else if(language.contains("zh-s")){
            locale=Locale.SIMPLIFIED_CHINESE;
        }else if(language.contains("en")){
            locale=Locale.ENGLISH;
        }else if(language.contains("in")){
            locale=Locale.ENGLISH;
        }else if(language.contains("ar")){
            locale=Locale.ENGLISH;
        }


        // Uses a 12-hour clock with an AM/PM marker localised by the chosen locale.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa",locale);
        return sdf.format(pualTime);
    }


    public static synchronized void initServerTime(long serverTime) {
        // Sets the JVM-wide default locale to US, which affects every later Locale.getDefault
        // caller, such as getHHmmss, getAge and TextVUtils.getRtl.
        Locale.setDefault(Locale.US);
        DecimalFormat df=new DecimalFormat(".");
        LogUtil.d(TAG, "========================init server_time====================:"+df.format(((double)serverTime/4.294967296E9)*1000).replace(".",""));
    }
}
