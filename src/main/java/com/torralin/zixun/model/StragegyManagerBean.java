/*
 * Pairs a list of StrategyItemBean entries with a Pager object, both null until set. Nothing here
 * checks that the item count agrees with the pager.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class StragegyManagerBean implements Serializable{
    private List<StrategyItemBean> items;
    private Pager pager;

    public List<StrategyItemBean> getItems() {
        return items;
    }

    public Pager getPager() {
        return pager;
    }

    public void setItems(List<StrategyItemBean> items) {
        this.items = items;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }
}
