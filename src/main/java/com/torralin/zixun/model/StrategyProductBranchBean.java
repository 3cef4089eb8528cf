/*
 * Wraps one page of StrategyProductBranchListBean items together with a Pager and a Permissionss
 * flag pair borrowed from StrategyProductBranchDetailBean. The fields are independent and are only
 * stored and returned.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class StrategyProductBranchBean implements Serializable{
    /**
     * Permissionss is an inner class of StrategyProductBranchDetailBean, so each instance carries
     * a reference to one of those beans.
     */
    private StrategyProductBranchDetailBean.Permissionss permissions;
    private List<StrategyProductBranchListBean> items;
    private Pager pager;

    public StrategyProductBranchDetailBean.Permissionss getPermissions() {
        return permissions;
    }

    public void setPermissions(StrategyProductBranchDetailBean.Permissionss permissions) {
        this.permissions = permissions;
    }

    public List<StrategyProductBranchListBean> getItems() {
        return items;
    }

    public void setItems(List<StrategyProductBranchListBean> items) {
        this.items = items;
    }

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }
}
