/*
 * Date helpers for the calendar pages. getYMD splits a date into year, 1-based month and day.
 * getMonthOfDayList builds the six-week grid around a month, giving each cell its month flag and
 * lunar name. chinaDay names the lunar day through ChineseCalendar on API 24 and up, using the
 * three tables for month names, tens and units.
 */
package com.torralin.zixun.widgets.calendar;

import android.icu.util.ChineseCalendar;
import android.os.Build;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarUtil {
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** {year, month 1-12, day} of the date. */
    public static int[] getYMD(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /** The 42 cells (six weeks from Sunday) of the page of the given month (1-12). */
    static List<CalendarBean> getMonthOfDayList(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // Steps back to the Sunday on or before the 1st. If the 1st is a Wednesday (DAY_OF_WEEK
        // 4), it moves back 4 - 1 = 3 days.
        c.add(Calendar.DAY_OF_MONTH, -(c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        List<CalendarBean> list = new ArrayList<>();
        for (int i = 0; i < 42; i++) {
            int y = c.get(Calendar.YEAR);
            int m = c.get(Calendar.MONTH) + 1;
            // Comparing year * 12 + month orders months across year ends: December 2023 (2023 * 12
            // + 12) is less than January 2024 (2024 * 12 + 1), so it is flagged -1.
            int flag = y * 12 + m < year * 12 + month ? -1 : y * 12 + m > year * 12 + month ? 1 : 0;
            list.add(new CalendarBean(y, m, c.get(Calendar.DAY_OF_MONTH), flag, chinaDay(c.getTime())));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    /** Lunar day name, e.g. 初八 or 廿三; the month's name (e.g. 腊月) on its first day. Empty before API 24. */
    static String chinaDay(Date date) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "";
        }
        ChineseCalendar lunar = new ChineseCalendar(date);
        int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        if (day == 1) {
            // ChineseCalendar's MONTH is 0-based and indexes MONTHS directly; a leap month gets a
            // prefix.
            return (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + MONTHS[lunar.get(ChineseCalendar.MONTH)] + "月";
        }
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        // The tens come from day / 10 and the units from (day - 1) % 10. Day 8 uses TENS[0] and
        // UNITS[7]; day 23 uses TENS[2] and UNITS[2]. Days 10, 20 and 30 are handled above, since
        // day / 10 would pick the next tens entry for them.
        return TENS[day / 10] + UNITS[(day - 1) % 10];
    }
}
