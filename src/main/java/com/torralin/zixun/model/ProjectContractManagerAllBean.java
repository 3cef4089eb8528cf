/*
 * Wraps one list of ProjectContractManagerBean items together with its Pager. Both are null until
 * set, and the list is stored and returned without copying.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class ProjectContractManagerAllBean  implements Serializable {

    private List<ProjectContractManagerBean> items;
    private Pager pager;

    public List<ProjectContractManagerBean> getItems() {
        return items;
    }

    public Pager getPager() {
        return pager;
    }

    public void setItems(List<ProjectContractManagerBean> items) {
        this.items = items;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

}
