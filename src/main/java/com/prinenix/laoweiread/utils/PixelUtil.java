/*
 * Screen, resource and time-format helpers held in a lazily created singleton. PixelUtilInit must
 * run first: it stores the static context that every other method except
 * checkDeviceHasNavigationBar uses, and it caches the real screen size. The time formatters share
 * one StringBuilder and Formatter and a set of scratch int fields; each call clears the builder
 * before formatting. stringForTime4 always returns the same list instance, so a later call
 * overwrites a list returned earlier.
 */
package com.prinenix.laoweiread.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * <功能描述> 屏幕像素相关工具类方法
 */
public class PixelUtil {
    private final String TAG = PixelUtil.class.getSimpleName();

    /**
     * Set by loadResources; these stay 0 until PixelUtilInit has run.
     */
    public int displayWidth;// 当前设备屏幕的宽度
    public int displayHeight;// 当前设备屏幕的高度
    private static Context context;

    private int day;
    private int hours;
    private int minutes;
    private int seconds;
    private int totalSeconds;
    /**
     * Reused by stringForTime4 and returned to callers, not copied.
     */
    private List<Integer> dayTime = new ArrayList<>();


    private static PixelUtil instance;

    private PixelUtil() {
    }

    public static PixelUtil getInstance() {
        if (instance == null) {
            instance = new PixelUtil();
        }
        return instance;
    }

    /**
     * Static, so it depends on PixelUtilInit having stored a context; empty or null text shows
     * nothing.
     */
    public static void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }


    public void PixelUtilInit(Context mcontext) {
        context = mcontext;
        loadResources();
    }

    /**
     * <功能描述> 初始化 <功能详细描述>
     */
    public void loadResources() {
        displayWidth = getRealWidth();
        displayHeight = getRealHeight();
        LogcatUtils.e("", " displayWidth " + displayWidth);
        LogcatUtils.e("", " displayHeight " + displayHeight);
    }

    /**
     * <功能描述> 获取 当前设备屏幕的宽度 <一句话功能简述>
     */

    public int getRealWidth() {
        int realWidth = 0;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 17){
            DisplayMetrics matrix = new DisplayMetrics();
            display.getRealMetrics(matrix);
            realWidth = matrix.widthPixels;
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                realWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            } catch (Exception e) {
                DisplayMetrics matrix = new DisplayMetrics();
                display.getMetrics(matrix);
                realWidth = matrix.widthPixels;
            }
        }
        return realWidth;
    }

    /**
     * <功能描述> 获取 当前设备屏幕的高度 <一句话功能简述>
     *
     * @return
     */
    public int getRealHeight() {
        int realHeight = 0;
        final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 17){
            DisplayMetrics matrix = new DisplayMetrics();
            display.getRealMetrics(matrix);
            realHeight = matrix.heightPixels;
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                realHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
                DisplayMetrics matrix = new DisplayMetrics();
                display.getMetrics(matrix);
                realHeight = matrix.heightPixels;
            }
        }
        return realHeight;
    }


    /**
     * 根据资源ID获取响应的尺寸
     *
     * @param id
     * @return
     */
    public int getIntDime(int id) {
        // getDimension returns pixels for the current density; the cast truncates, so 20.7 becomes
        // 20.
        return (int) context.getResources().getDimension(id);
    }

    /**
     * 根据资源ID获取响应的颜色值
     *
     * @param id
     * @return
     */
    public int getColor(int id) {
        return context.getResources().getColor(id);
    }

    /**
     * 根据资源ID获取响应的不规整的尺寸
     *
     * @param id
     * @return
     */
    public float getFloatDimen(int id) {
        return context.getResources().getDimension(id);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10.3 dp at density 2.0 gives
        // 20.6 + 0.5 = 21.1, which becomes 21.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int px2dip(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way: 45 px at density 3.0 gives 15.0 + 0.5, which becomes 15.
        return (int) (pxValue / scale + 0.5f);
    }

    public String getDateToString(long milSecond) {
        Date date = new Date(milSecond);
        // The pattern is formatted with the default locale, giving for example "2020年01月05日"-style
        // year-month-day text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(date);
    }

    /**
     * <p>
     * 判断是否存在虚拟按键
     *
     * @return
     */

    public boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        try {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0) {
                hasNavigationBar = rs.getBoolean(id);
            }
        } catch (Exception e) {
            return false;
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

    /**
     * Real display height (getRealMetrics through reflection) minus the default display height,
     * which leaves out the navigation bar; it returns 0 if reflection fails.
     */
    public int getVirtualBarHeigh() {
        int vh = 0;
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = mWindowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - mWindowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    /**
     * <功能描述> 获取 res 下面图片的实际像素宽度，单位 px <功能详细描述>
     *
     * @param resId
     * @return 单位 px
     */

    public int getResourcesImageWidth(int resId) {
        // decodeResource scales the image for screen density, so the width is the scaled pixel
        // width, not the file's own size.
        Bitmap bitemp = BitmapFactory.decodeResource(context.getResources(), resId);
        int with = bitemp.getWidth();
        return with;

    }

    /**
     * <功能描述> 获取 res 下面图片的实际像素高度，单位 px <功能详细描述>
     *
     * @param resId
     * @return 单位 px
     */

    public int getResourcesImageHeight(int resId) {
        // Height from the same density-scaled decode as getResourcesImageWidth.
        Bitmap bitemp = BitmapFactory.decodeResource(context.getResources(), resId);
        int with = bitemp.getHeight();
        return with;

    }

    /**
     * Shared buffer: mFormatter writes into mFormatBuilder, so clearing the builder also clears
     * what the formatter returns.
     */
    private StringBuilder mFormatBuilder = new StringBuilder();
    private Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

    /**
     * 时间计转时分秒,00:00:00，传进一个格式化模板进来。
     *
     * @param timeMs 时间
     * @param value  1：整秒 2：整分钟 3：整个小时 4：整天
     * @return 00:00:00
     */
    public String stringForTime(String format, int timeMs, int value) {
        if (timeMs <= 0) {
            return "00:00";
        }
        mFormatBuilder.setLength(0);
        totalSeconds = timeMs / 1000;
        seconds = totalSeconds % 60;
        minutes = (totalSeconds / 60) % 60;
        hours = (totalSeconds / 3600);
        // Whole days; hours stays uncapped for values 2 and 3, and only value 4 reduces it with %
        // 24.
        day = totalSeconds / 3600 / 24;
        switch (value) {
            default:
                break;
            case 1:
                return mFormatter.format(format, seconds).toString();
            case 2:
                return mFormatter.format(format, minutes + hours * 60, seconds).toString();
            case 3:
                return mFormatter.format(format, hours, minutes, seconds).toString();
            case 4:
                return mFormatter.format(format, day, hours % 24, minutes, seconds).toString();
        }
        // Reached only for an unknown value; the builder was just cleared, so the result is an
        // empty string.
        return mFormatter.toString();
    }

    /**
     * 时间转 小时、分钟，传进来什么格式，就生成什么格式的
     *
     * @param timeMs 时间（秒）
     * @return
     */
    public String stringForTime3(String format, int timeMs) {
        if (timeMs <= 0) {
            return "0秒";
        }
        mFormatBuilder.setLength(0);
        totalSeconds = timeMs;
        seconds = totalSeconds % 60;
        minutes = (totalSeconds / 60) % 60;
        hours = (totalSeconds / 3600);
        mFormatBuilder.setLength(0);

        mFormatter.format(format, hours, minutes).toString();
        return mFormatter.toString();
    }

    /**
     * 秒数转学习时长文案，格式为：已在老魏读书学习%d小时%d分钟
     *
     * @param timeMs 时间（秒）
     * @return
     */
    public String stringForTime2(long timeMs) {
        // Cleared first because the under-60 branch formats straight into the shared builder.
        mFormatBuilder.setLength(0);
        // Under a minute the text is in seconds: 45 gives "已在老魏读书学习45秒".
        if (timeMs < 60) {
            return mFormatter.format("已在老魏读书学习%d秒", timeMs).toString();
        }

        // From here timeMs holds whole minutes: 3720 s becomes 62 minutes, split into 1 hour and 2
        // minutes.
        timeMs = timeMs / 60;
        long minutes = timeMs % 60;
        long hours = timeMs / 60;

        // Beyond 99999 hours the minutes are left out of the text.
        if (hours > 99999) {
            mFormatter.format("已在老魏读书学习%d小时", hours);
        } else if (hours > 0) {
            mFormatter.format("已在老魏读书学习%d小时%d分钟", hours, minutes);
        } else {
            mFormatter.format("已在老魏读书学习%d分钟", minutes);
        }

        return mFormatter.toString();
    }

    /**
     * 时间计转 天 时 分 秒，得到的是一个list数组，add到dayTime里面
     *
     * @param timeMs
     * @return
     */
    public List<Integer> stringForTime4(int timeMs) {
        if (timeMs <= 0) {
            dayTime.clear();
            dayTime.add(0);
            dayTime.add(0);
            dayTime.add(0);
            dayTime.add(0);
            return dayTime;
        }
        dayTime.clear();
        totalSeconds = timeMs / 1000;
        seconds = totalSeconds % 60;
        minutes = (totalSeconds / 60) % 60;
        hours = (totalSeconds / 3600) % 24;
        day = totalSeconds / 3600 / 24;
        mFormatBuilder.setLength(0);

        dayTime.add(day);
        dayTime.add(hours);
        dayTime.add(minutes);
        dayTime.add(seconds);
        return dayTime;
    }
}
