package com.torralin.zixun.model;

import java.io.Serializable;

/**
 * One slice of a pie chart: its number (text) and its color.
 */
public class ViewData implements Serializable {
    private String number;
    private int color;

    public String getNumber() {
        return number;
    }

    public int getColor() {
        return color;
    }

    public ViewData(String number, int color) {
        this.number = number;
        this.color = color;
    }
}
