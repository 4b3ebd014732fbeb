/*
 * Thin wrappers over System.currentTimeMillis and SimpleDateFormat that return the current time as
 * epoch milliseconds, as epoch seconds, or as a formatted string.
 */
package com.prinenix.laoweiread.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeDateUtil {

    private static SimpleDateFormat sf = null;

    /**
     * 获取系统时间戳
     */
    public static long getTimestamp() {
        long currentTimestamp = System.currentTimeMillis();
        return currentTimestamp;

    }

    /**
     * 获取当前秒数
     */
    public static long getMilliSecond() {
        // Integer division drops the remainder, so 1,234,567 ms becomes 1234.
        long second = System.currentTimeMillis() / 1000;
        return second;
    }

    /**
     * 获取当前系统时间
     */
    public static String getCurrentDate(String formatType) {
        Date d = new Date();
        // A new formatter in the default locale is built on every call and stored in the shared sf
        // field.
        sf = new SimpleDateFormat(formatType, Locale.getDefault());
        return sf.format(d);
    }

    /**
     * 把时间戳转化成时间
     */
    public static String getCurrentDate(String formatType, long TIME) {
        // TIME is read as epoch milliseconds.
        Date d = new Date(TIME);
        sf = new SimpleDateFormat(formatType, Locale.getDefault());
        return sf.format(d);
    }
}
