/*
 * Wraps one page of MessageProjectUpdateBean items with the Pager that describes it.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class MessageProjectUpdateApplyBean implements Serializable {
    private List<MessageProjectUpdateBean> items;
    private Pager pager;

    public List<MessageProjectUpdateBean> getItems() {
        return items;
    }

    public Pager getPager() {
        return pager;
    }
}
