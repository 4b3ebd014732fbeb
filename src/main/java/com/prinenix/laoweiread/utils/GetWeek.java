package com.prinenix.laoweiread.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GetWeek {
    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
     */
    public static final int M24HOURMS = 1000 * 60 * 60 * 24;

    /**
     * 获取毫秒
     *
     * @param dateStr 含年月日的日期字符串
     * @param pattern 日期格式
     * @return long类型的毫秒
     * @throws ParseException
     */
    public static long getMillis(String dateStr, String pattern)
            throws ParseException {
        // Parses with the default locale and time zone.
        SimpleDateFormat sft = new SimpleDateFormat(pattern);
        return sft.parse(dateStr).getTime();

    }

    /**
     * 格式化时间
     *
     * @param time
     * @param pattern
     */
    public static String formatDate(Long time, String pattern) {
        SimpleDateFormat sft = new SimpleDateFormat(pattern);
        return sft.format(time);
    }

    /**
     *
     * @param dateStr 含年月日的日期字符串
     * @param dateStr2 日期格式
     * @return 所在周从周一起七天的毫秒值
     */
    public static List<Long> getWeekDayList(String dateStr, String dateStr2) {
        List<Long> weekDayList = new ArrayList<>();
        long millis = 0;
        try {
            // If parsing fails, millis stays 0 and the week is computed around the epoch.
            millis = getMillis(dateStr, dateStr2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);

        int week = calendar.get(Calendar.DAY_OF_WEEK);
        if (week == Calendar.SUNDAY) {
            week = 8;
        }
        // DAY_OF_WEEK has Monday = 2, so Monday shifts by 0 days. Wednesday (4) moves back 2 days.
        // Sunday (1) is treated as 8, which moves back six days to that week's Monday.
        long weekStartDayMillis = millis - (week - 2) * M24HOURMS;
        for (int i = 0; i < 7; i++) {
            weekDayList.add((weekStartDayMillis + (i * M24HOURMS)));
        }
        return weekDayList;
    }



}
