/*
 * Pairs a list of StrategyCooperationInfoItemBean entries with a Pager. Both start null, and the
 * setters store the given references as they are, so later changes to the caller's list change
 * what getItems returns.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class StrategyCooperationInfoBean implements Serializable {
    private List<StrategyCooperationInfoItemBean> items;
    private Pager pager;

    public List<StrategyCooperationInfoItemBean> getItems() {
        return items;
    }

    public Pager getPager() {
        return pager;
    }

    public void setItems(List<StrategyCooperationInfoItemBean> items) {
        this.items = items;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }
}
