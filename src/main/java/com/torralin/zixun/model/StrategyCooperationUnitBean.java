/*
 * Bundles a list of StrtegyCooperationUnitListBean items, a Pager and a permissions object, each
 * stored and returned by reference with no checks.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class StrategyCooperationUnitBean implements Serializable{
    private List<StrtegyCooperationUnitListBean> items;
    private Pager pager;
    /**
     * Uses the nested Permissionss type from StrategyProductBranchDetailBean, which
     * StrategyHistoryYearBean and StrategyHistoryYearItemBean also use, so a change to that nested
     * class affects all three.
     */
    private StrategyProductBranchDetailBean.Permissionss permissions;

    public List<StrtegyCooperationUnitListBean> getItems() {
        return items;
    }

    public Pager getPager() {
        return pager;
    }

    public StrategyProductBranchDetailBean.Permissionss getPermissions() {
        return permissions;
    }

    public void setItems(List<StrtegyCooperationUnitListBean> items) {
        this.items = items;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public void setPermissions(StrategyProductBranchDetailBean.Permissionss permissions) {
        this.permissions = permissions;
    }

}
