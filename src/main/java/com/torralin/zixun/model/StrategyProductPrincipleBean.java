/*
 * Wraps one page of StrategyProductPrincipleListBean items with the Pager that describes that
 * page.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class StrategyProductPrincipleBean implements Serializable{
    /**
     * Stays null until setPager is called.
     */
    private Pager pager;
    private List<StrategyProductPrincipleListBean> items;

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public List<StrategyProductPrincipleListBean> getItems() {
        return items;
    }

    public void setItems(List<StrategyProductPrincipleListBean> items) {
        this.items = items;
    }
}
