package com.torralin.zixun.model;

/**
 * One area of the strategy statistics: its share (color, name, number, percentage) and area_id.
 */
public class StrategyStisticsAreaBean extends StrategyStisticsWordsBean {
    private int area_id;

    public int getArea_id() {
        return area_id;
    }
}
