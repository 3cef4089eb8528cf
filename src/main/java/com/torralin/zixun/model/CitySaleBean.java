/*
 * Pairs one page of CitySaleItemBean rows with a Pager; both are stored by reference, so changes
 * made to the list after setItems show through getItems.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CitySaleBean implements Serializable{
    private ArrayList<CitySaleItemBean> items;

    public ArrayList<CitySaleItemBean> getItems() {
        return items;
    }

    private Pager pager;

    public Pager getPager() {
        return pager;
    }

    public void setItems(ArrayList<CitySaleItemBean> items) {
        this.items = items;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }
}
