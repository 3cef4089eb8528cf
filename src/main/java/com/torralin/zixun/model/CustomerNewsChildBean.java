/*
 * Groups CustomerNewsItemBean entries under one time string; the list is stored and returned by
 * reference, and the time text is never parsed here.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class CustomerNewsChildBean implements Serializable {
    private List<CustomerNewsItemBean> items;
    private String time;

    public List<CustomerNewsItemBean> getItems() {
        return items;
    }

    public String getTime() {
        return time;
    }

    public void setItems(List<CustomerNewsItemBean> items) {
        this.items = items;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
