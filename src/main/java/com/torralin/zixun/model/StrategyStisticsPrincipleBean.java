/*
 * Adds dg_centrally_principle_id to the inherited color, name, number and percentage of a
 * statistics share.
 */
package com.torralin.zixun.model;

public class StrategyStisticsPrincipleBean extends StrategyStisticsWordsBean {
    private int dg_centrally_principle_id;

    public int getDg_centrally_principle_id() {
        return dg_centrally_principle_id;
    }
}
