/*
 * Thin wrappers over the utilcode TimeUtils methods of the same names, plus two formatters for day
 * and month labels.
 */
package cn.peldedor.bianlixing.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. Strings use the pattern "yyyy-MM-dd HH:mm:ss" unless one is given.
 */
public class TimeUtils {

    public static boolean isToday(String time) {
        return com.blankj.utilcode.util.TimeUtils.isToday(time);
    }

    public static String getNowString() {
        return com.blankj.utilcode.util.TimeUtils.getNowString();
    }

    public static long getNowMills() {
        return com.blankj.utilcode.util.TimeUtils.getNowMills();
    }

    public static Date string2Date(String time) {
        return com.blankj.utilcode.util.TimeUtils.string2Date(time);
    }

    public static String date2String(Date date, String pattern) {
        return com.blankj.utilcode.util.TimeUtils.date2String(date, pattern);
    }

    /**
     * Day of month with two digits, e.g. "05".
     */
    public static String getDay(Date date) {
        return date2String(date, "dd");
    }

    /**
     * Month label, e.g. "3月".
     */
    public static String convertMonth(Date date) {
        // Uses the device's default time zone, so the month follows local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH counts from 0, hence the +1: a date in March has MONTH 2 and yields 3月.
        return (calendar.get(Calendar.MONTH) + 1) + "月";
    }
}
