/*
 * Wraps a list of ProductLibraryListBean items with no pager. The list is stored and returned by
 * reference and stays null until setItems is called.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class ProductLibraryBean implements Serializable {
    private List<ProductLibraryListBean> items;

    public List<ProductLibraryListBean> getItems() {
        return items;
    }

    public void setItems(List<ProductLibraryListBean> items) {
        this.items = items;
    }
}
