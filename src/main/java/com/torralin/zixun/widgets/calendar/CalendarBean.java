package com.torralin.zixun.widgets.calendar;

/**
 * One day cell of a month page. moth is 1-12; mothFlag is 0 for a day of the shown month, -1 for
 * one of the month before and 1 for one of the month after; chinaDay is the lunar day's name.
 */
public class CalendarBean {
    public int year;
    public int moth;
    public int day;
    public int mothFlag;
    public String chinaDay;

    public CalendarBean(int year, int moth, int day, int mothFlag, String chinaDay) {
        this.year = year;
        this.moth = moth;
        this.day = day;
        this.mothFlag = mothFlag;
        this.chinaDay = chinaDay;
    }
}
