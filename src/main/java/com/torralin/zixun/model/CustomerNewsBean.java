/*
 * Wraps a list of CustomerNewsChildBean groups with a StrategyProductBranchDetailBean.Permissionss
 * object. Each item inside also carries its own CentrallyItemBean.Permissions, which is a
 * different type, so the two levels must be read separately.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class CustomerNewsBean implements Serializable {

    private List<CustomerNewsChildBean> client_news;

    private StrategyProductBranchDetailBean.Permissionss permissions;

    public List<CustomerNewsChildBean> getClient_news() {
        return client_news;
    }

    public StrategyProductBranchDetailBean.Permissionss getPermissions() {
        return permissions;
    }

    public void setClient_news(List<CustomerNewsChildBean> client_news) {
        this.client_news = client_news;
    }

    public void setPermissions(StrategyProductBranchDetailBean.Permissionss permissions) {
        this.permissions = permissions;
    }
}
