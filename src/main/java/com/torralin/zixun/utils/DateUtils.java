/*
 * Converts between Date and "yyyyMM" text, shifts month periods with Calendar and quarter periods
 * with plain arithmetic, and maps period numbers to names. Each call builds its own
 * SimpleDateFormat.
 */
package com.torralin.zixun.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Month periods are "yyyyMM" ("202403"); quarter periods are the year, "0" and the quarter
 * ("202402").
 */
public class DateUtils {
    private static final String[] PERIOD_NAMES = {"第一季度", "第二季度", "第三季度", "第四季度", "上半年度", "下半年度", "全年度"};

    public static String dateToString(Date date) {
        return new SimpleDateFormat("yyyyMM", Locale.CHINA).format(date);
    }

    public static String dateToChinaString(Date date) {
        // M has no padding, so March 2024 gives "2024年3月".
        return new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(date);
    }

    public static Date ConverToDate(String date) throws ParseException {
        // The parsed date falls on the first day of its month.
        return new SimpleDateFormat("yyyyMM", Locale.CHINA).parse(date);
    }

    /**
     * Moves a "yyyyMM" month by the given years, months and days: ("202401", 0, -1, 0) gives
     * "202312".
     */
    public static String getLastMonths(String date, int year, int month, int day) throws ParseException {
        // The adds run year, then month, then day, starting from the first of the month. So
        // ("202403", 0, 0, -1) lands on 29 February and gives "202402".
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(ConverToDate(date));
        calendar.add(Calendar.YEAR, year);
        calendar.add(Calendar.MONTH, month);
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return dateToString(calendar.getTime());
    }

    public static String getLastSeason(String date) {
        return moveSeason(date, -1);
    }

    public static String getNextSeason(String date) {
        return moveSeason(date, 1);
    }

    private static String moveSeason(String date, int step) {
        int year = Integer.parseInt(date.substring(0, 4));
        // Counts quarters from year 0: "202401" moved by -1 gives index 8095, which splits into
        // year 2023 and quarter 4, "202304". The quarter digit is read from index 5, so the text
        // needs at least six characters.
        int index = year * 4 + Integer.parseInt(date.substring(5)) - 1 + step;
        return (index / 4) + "0" + (index % 4 + 1);
    }

    /**
     * 1 to 4 name the quarters, 5 and 6 the half years, 7 the whole year; anything else gives "".
     */
    public static String getNum2Str(int num) {
        return num >= 1 && num <= PERIOD_NAMES.length ? PERIOD_NAMES[num - 1] : "";
    }

    public static int getQuarterOfYear() {
        // Calendar.MONTH is zero-based, so May (4) gives 4 / 3 + 1 = 2.
        return Calendar.getInstance().get(Calendar.MONTH) / 3 + 1;
    }
}
