/*
 * Groups a list of CentrallyItemBean records with a Pager object and a permissions holder whose
 * single Boolean is named store.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class CentrallyManagerBean  implements Serializable{


    private Pager pager;
    private Permissiones permissions;
    private List<CentrallyItemBean> items;

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public Permissiones getPermissions() {
        return permissions;
    }

    public void setPermissions(Permissiones permissions) {
        this.permissions = permissions;
    }

    public List<CentrallyItemBean> getItems() {
        return items;
    }

    public void setItems(List<CentrallyItemBean> items) {
        this.items = items;
    }

    /**
     * Non-static inner class, so instances need an enclosing CentrallyManagerBean. store is a
     * Boolean wrapper and reads null until set, so unboxing it in a condition throws
     * NullPointerException.
     */
    public class Permissiones implements  Serializable{
        private Boolean store;

        public Boolean getStore() {
            return store;
        }

        public void setStore(Boolean store) {
            this.store = store;
        }
    }
}
