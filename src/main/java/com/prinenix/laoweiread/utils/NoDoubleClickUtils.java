/*
 * Throttles clicks with two static timestamps and fixed windows of 500 ms and 2000 ms. Both
 * methods return true for a click that falls inside its window.
 */
package com.prinenix.laoweiread.utils;

public class NoDoubleClickUtils {
    private static long lastClickTime;//上次点击的时间
    private static long lastClickTime2;//上次点击的时间
    private final static int SPACE_TIME = 500;// 点击的间隔时间
    private final static int SPACE_TIME2 = 2000;// 点击的间隔时间
    /**
     * Stores the time on every call, so taps that keep coming less than 500 ms apart all return
     * true.
     */
    public synchronized static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();//当前系统的时间
        boolean isClick2 = false;//默认false,不是双击
        //判断点击的时间间隔
        if (currentTime - lastClickTime <= SPACE_TIME) {
            isClick2 = true;
        }
        lastClickTime = currentTime;
        return isClick2;
    }


    /**
     * Moves the timestamp only when a click is accepted, so blocked clicks do not extend the 2000
     * ms window.
     */
    public synchronized static boolean isIntervalClick() {
        long currentTime = System.currentTimeMillis();//当前系统的时间
        boolean isClick2 = false;//默认false,不是双击
        //判断点击的时间间隔
        if (currentTime - lastClickTime2 > SPACE_TIME2) {
            isClick2 = false;
            lastClickTime2 = currentTime;
        }else {
            isClick2 = true;
        }
        return isClick2;
    }
}
