/*
 * Pairs a list of StrategyHistoryYearItemBean entries with a Pager and a Permissionss object, each
 * stored and returned by reference.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class StrategyHistoryYearBean implements Serializable {
    private List<StrategyHistoryYearItemBean> items;
    /**
     * This permissions field is separate from the one each item carries. The two are set
     * independently, so code that checks rights must decide which one it reads.
     */
    private StrategyProductBranchDetailBean.Permissionss permissions;
    private Pager pager;

    public List<StrategyHistoryYearItemBean> getItems() {
        return items;
    }

    public StrategyProductBranchDetailBean.Permissionss getPermissions() {
        return permissions;
    }

    public Pager getPager() {
        return pager;
    }

    public void setItems(List<StrategyHistoryYearItemBean> items) {
        this.items = items;
    }

    public void setPermissions(StrategyProductBranchDetailBean.Permissionss permissions) {
        this.permissions = permissions;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }
}
