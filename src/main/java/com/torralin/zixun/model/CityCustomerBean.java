/*
 * Wraps a list of CityCustomerItemBean rows with an inner Pagers object that gives totals as
 * strings and page positions as ints.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class CityCustomerBean implements Serializable {



    private Pagers pager;
    private List<CityCustomerItemBean> items;

    public Pagers getPager() {
        return pager;
    }

    public void setPager(Pagers pager) {
        this.pager = pager;
    }

    public List<CityCustomerItemBean> getItems() {
        return items;
    }

    public void setItems(List<CityCustomerItemBean> items) {
        this.items = items;
    }

    /**
     * Non-static inner class: each Pagers keeps a hidden link to its CityCustomerBean, so it is
     * created as bean.new Pagers(), and serializing it writes the enclosing bean too.
     */
    public class Pagers implements  Serializable{

        private String total;
        private String country_total;
        /**
         * Page numbers default to 0, so a Pagers never filled reads 0 for both, while total and
         * country_total stay null.
         */
        private int current_page;
        private int last_page;

        public String getTotal() {
            return total;
        }

        public String getCountry_total() {
            return country_total;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public int getLast_page() {
            return last_page;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setCountry_total(String country_total) {
            this.country_total = country_total;
        }

        public void setCurrent_page(int current_page) {
            this.current_page = current_page;
        }

        public void setLast_page(int last_page) {
            this.last_page = last_page;
        }
    }
}
