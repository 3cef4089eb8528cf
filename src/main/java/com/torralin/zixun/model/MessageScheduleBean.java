/*
 * Holds a list of schedule items together with one int type for the whole list, apart from each
 * item's own type.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class MessageScheduleBean implements Serializable {
    private List<MessageScheduleItemBean> items;
    private int type;

    public List<MessageScheduleItemBean> getItems() {
        return items;
    }

    public int getType() {
        return type;
    }
}
