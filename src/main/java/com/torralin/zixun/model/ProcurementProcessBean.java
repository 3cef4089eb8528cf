/*
 * Describes one named, timed step of a procurement process and holds its detail rows as
 * ProcurementProcessDetailBean items; type is an int code and time is kept as text.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class ProcurementProcessBean implements Serializable {
    private List<ProcurementProcessDetailBean> items;
    private String name;
    private String time;
    private int type;

    public List<ProcurementProcessDetailBean> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
