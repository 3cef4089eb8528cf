/*
 * Wraps one page of TenderingPlanItemBean items with its Pager and a Permissionss flag pair, all
 * stored and returned without processing.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class TenderingPlanBean implements Serializable {
    /**
     * Null until set; its edit and store flags come from
     * StrategyProductBranchDetailBean.Permissionss and default to false.
     */
    private StrategyProductBranchDetailBean.Permissionss permissions;
    private Pager pager;
    private List<TenderingPlanItemBean> items;

    public StrategyProductBranchDetailBean.Permissionss getPermissions() {
        return permissions;
    }

    public void setPermissions(StrategyProductBranchDetailBean.Permissionss permissions) {
        this.permissions = permissions;
    }

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public List<TenderingPlanItemBean> getItems() {
        return items;
    }

    public void setItems(List<TenderingPlanItemBean> items) {
        this.items = items;
    }
}
