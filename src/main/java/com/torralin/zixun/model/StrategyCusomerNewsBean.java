/*
 * Holds a list of StrategyCusomerNewsItemBean entries, a Pager and an int dg_centrally_number,
 * each set and read on its own.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class StrategyCusomerNewsBean implements Serializable {
    /**
     * This count is not derived from items; it is whatever setDg_centrally_number last stored, or
     * 0 if it was never called.
     */
    private int dg_centrally_number;
    private List<StrategyCusomerNewsItemBean> items;
    private Pager pager;

    public int getDg_centrally_number() {
        return dg_centrally_number;
    }

    public List<StrategyCusomerNewsItemBean> getItems() {
        return items;
    }

    public Pager getPager() {
        return pager;
    }

    public void setDg_centrally_number(int dg_centrally_number) {
        this.dg_centrally_number = dg_centrally_number;
    }

    public void setItems(List<StrategyCusomerNewsItemBean> items) {
        this.items = items;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }
}
