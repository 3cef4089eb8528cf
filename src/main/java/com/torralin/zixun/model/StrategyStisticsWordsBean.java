/*
 * Holds one statistics share: an id, a name, a display color, and a number and percentage kept as
 * text. The area, principle and status beans extend it with one key each.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class StrategyStisticsWordsBean implements Serializable {
    private String color;
    private int id;
    private String name;
    /**
     * Number and percentage are stored as strings, so they are shown as received; nothing here
     * parses or checks them.
     */
    private String number;
    private String percentage;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }
}
