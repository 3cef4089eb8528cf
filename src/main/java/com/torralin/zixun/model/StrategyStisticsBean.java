/*
 * Holds a statistics snapshot: a time string, one int count and three lists of area, principle and
 * status beans. The fields are stored independently, and nothing here derives one value from
 * another.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class StrategyStisticsBean implements Serializable{
    /**
     * Kept as a String and returned unchanged, with no date parsing.
     */
    private String update_time;
    /**
     * Set directly rather than computed, so it need not equal the size of any of the three lists;
     * it reads 0 when unset.
     */
    private int dg_centrally_number;
    /**
     * Each list getter returns the stored reference, which is null until its setter is called.
     */
    private List<StrategyStisticsAreaBean> dg_centrally_area;
    private List<StrategyStisticsPrincipleBean> dg_centrally_principle;
    private List<StrategyStisticsStatusBean> dg_centrally_status;

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getDg_centrally_number() {
        return dg_centrally_number;
    }

    public void setDg_centrally_number(int dg_centrally_number) {
        this.dg_centrally_number = dg_centrally_number;
    }

    public List<StrategyStisticsAreaBean> getDg_centrally_area() {
        return dg_centrally_area;
    }

    public void setDg_centrally_area(List<StrategyStisticsAreaBean> dg_centrally_area) {
        this.dg_centrally_area = dg_centrally_area;
    }

    public List<StrategyStisticsPrincipleBean> getDg_centrally_principle() {
        return dg_centrally_principle;
    }

    public void setDg_centrally_principle(List<StrategyStisticsPrincipleBean> dg_centrally_principle) {
        this.dg_centrally_principle = dg_centrally_principle;
    }

    public List<StrategyStisticsStatusBean> getDg_centrally_status() {
        return dg_centrally_status;
    }

    public void setDg_centrally_status(List<StrategyStisticsStatusBean> dg_centrally_status) {
        this.dg_centrally_status = dg_centrally_status;
    }
}
