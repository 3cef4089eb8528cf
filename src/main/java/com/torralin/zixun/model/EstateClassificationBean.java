/*
 * Wraps one page of EstateClassificationListBean items with its Pager, and a Permissions object
 * whose single store flag is read through isStore.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class EstateClassificationBean implements Serializable {
    private List<EstateClassificationListBean> items;
    private Pager pager;
    private Permissions permissions;

    public List<EstateClassificationListBean> getItems() {
        return items;
    }

    public Pager getPager() {
        return pager;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    /**
     * getPermissions returns null until the field is filled, so check it before calling isStore.
     */
    public static class Permissions implements Serializable {
        private boolean store;

        public boolean isStore() {
            return store;
        }
    }
}
