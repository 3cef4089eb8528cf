/*
 * One page of project share messages: the items in it and the pager that goes with them, both only
 * read.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class MessageShareBean implements Serializable {
    private List<MessageProjectShareBean> items;
    private Pager pager;

    public List<MessageProjectShareBean> getItems() {
        return items;
    }

    public Pager getPager() {
        return pager;
    }
}
