/*
 * Adds dg_centrally_status to the inherited share fields of a statistics entry.
 */
package com.torralin.zixun.model;

public class StrategyStisticsStatusBean extends StrategyStisticsWordsBean {
    private int dg_centrally_status;

    public int getDg_centrally_status() {
        return dg_centrally_status;
    }
}
