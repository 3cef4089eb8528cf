/*
 * Holds one page of sales leads with the shared Pager. Each row is a lead summary: an id and a
 * name, a sale status code with its display name, a project_status code, a user_name, volume as
 * text and a list of SaleDetailBean categories.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class SalesLeadsBean implements Serializable {
    private List<SalesLeadsList> items;
    private Pager pager;

    public List<SalesLeadsList> getItems() {
        return items;
    }

    public Pager getPager() {
        return pager;
    }

    public static class SalesLeadsList implements Serializable {
        /**
         * categories may hold several entries or none; getCategories returns the stored list, or
         * null when it was not filled.
         */
        private List<SaleDetailBean.Category> categories;
        private int id;
        private String name;
        private int project_status;
        /**
         * sale_status and project_status are both ints that read 0 when absent.
         */
        private int sale_status;
        private String sale_status_name;
        private String updated_at_str;
        private String user_name;
        private String volume;

        public List<SaleDetailBean.Category> getCategories() {
            return categories;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getProject_status() {
            return project_status;
        }

        public int getSale_status() {
            return sale_status;
        }

        public String getSale_status_name() {
            return sale_status_name;
        }

        public String getUpdated_at_str() {
            return updated_at_str;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getVolume() {
            return volume;
        }
    }
}
