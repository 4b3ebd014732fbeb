/*
 * Turns epoch time values into formatted date strings and returns the current time as seconds or
 * milliseconds. Some formatters take milliseconds and others take seconds, multiplying by 1000.
 * Each formatter builds a new SimpleDateFormat in the default locale, stores it in the shared
 * static field, then formats with it.
 */
package com.prinenix.laoweiread.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @description: 获取时间戳 转换成日期格式
 */
public class DateUtil {
    public static long getTimestamp() {
        // Integer division drops the sub-second part, so 1700000000999 ms gives 1700000000
        // seconds.
        return System.currentTimeMillis()/1000;
    }

    public static long getTimestamp2() {
        return System.currentTimeMillis();
    }

    /**
     * 获取此时此刻的日期
     *
     * @return 日期
     */
    public static String getCurrentDate() {
        Date date = new Date();
        sf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());//时间的格式化显示
        String Zdate = sf.format(date);
        return Zdate;
    }

    public static String getDateToString2(String time) {

        // Splits after the tenth character and inserts a space, so "abcdefghijXY" becomes
        // "abcdefghij XY". Input shorter than 10 characters makes substring throw
        // StringIndexOutOfBoundsException.
        String d1 = time.substring(0, 10);
        String d2 = time.substring(10, time.length());
        return d1 + " " + d2;
    }

    public static String getDateToStringHHSS(long time) {

        // Takes milliseconds, unlike the MM.dd and live formatters below, which take seconds.
        Date date = new Date(time);
        String Zdate = null;
        sf = new SimpleDateFormat("HH:mm", Locale.getDefault());//时间的格式化显示
        Zdate = sf.format(date);
        return Zdate;
    }

    /**
     * 格式化指定时间
     *
     * @return 日期
     */
    public static String getCurrentDate(long time) {
        Date date = new Date(time);
        String Zdate = null;
        sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());//时间的格式化显示
        Zdate = sf.format(date);
        return Zdate;
    }

    /**
     * Holds the formatter most recently built by any method, and each method overwrites it before
     * using it.
     */
    private static SimpleDateFormat sf = null;

    public static String getDateToStringms(long time) {

        Date date = new Date(time);
        String Zdate = null;
        sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());//时间的格式化显示
        Zdate = sf.format(date);
        return Zdate;
    }

    public static String getDateToStringMMdd(long time) {

        // Input is in seconds, and multiplying by 1000 gives the milliseconds Date expects, so 90
        // becomes 90000.
        Date date = new Date(time * 1000);
        String Zdate = null;
        sf = new SimpleDateFormat("MM.dd", Locale.getDefault());//时间的格式化显示
        Zdate = sf.format(date);
        return Zdate;
    }

    public static String getDateLiveCourse(long time) {

        Date date = new Date(time * 1000);
        String Zdate = null;
        sf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());//时间的格式化显示
        Zdate = sf.format(date);
        return Zdate;
    }

    public static String getDateLive(long time) {

        Date date = new Date(time * 1000);
        String Zdate = null;
        sf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());//时间的格式化显示
        Zdate = sf.format(date);
        return Zdate;
    }
}
