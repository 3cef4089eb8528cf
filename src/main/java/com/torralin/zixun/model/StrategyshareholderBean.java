/*
 * Wraps a list of CentrallyShareholders items, returned by reference and null until set.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class StrategyshareholderBean implements Serializable{
    private List<CentrallyShareholders> items;

    public List<CentrallyShareholders> getItems() {
        return items;
    }

    public void setItems(List<CentrallyShareholders> items) {
        this.items = items;
    }
}
