/*
 * Holds one page of company search results, each an id and a name, with the shared Pager for
 * totals and page numbers.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class SearchCompanyBean implements Serializable {
    private List<SaleCompanyBean> items;
    private Pager pager;

    public List<SaleCompanyBean> getItems() {
        return items;
    }

    public Pager getPager() {
        return pager;
    }

    /**
     * Defined here on its own and not related to ProjectLoseDetailBean.Companies, though both hold
     * an id and a name.
     */
    public static class SaleCompanyBean implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
