/*
 * Wraps a list of CityProjectItemBean rows with an inner Pageres object holding total and volume
 * strings and the current and last page numbers.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class CityProjectBean implements Serializable{


    private Pageres pager;
    private List<CityProjectItemBean> items;

    public Pageres getPager() {
        return pager;
    }

    public void setPager(Pageres pager) {
        this.pager = pager;
    }

    public List<CityProjectItemBean> getItems() {
        return items;
    }

    public void setItems(List<CityProjectItemBean> items) {
        this.items = items;
    }

    /**
     * Non-static inner class, so it can only be constructed with an enclosing CityProjectBean, and
     * serializing it also writes that bean.
     */
    public class Pageres implements Serializable{

        private String total;
        private String volume;
        /**
         * Ints default to 0, so an unfilled pager reports page 0 of 0, while total and volume read
         * null.
         */
        private int current_page;
        private int last_page;

        public String getTotal() {
            return total;
        }

        public String getVolume() {
            return volume;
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

        public void setVolume(String volume) {
            this.volume = volume;
        }

        public void setCurrent_page(int current_page) {
            this.current_page = current_page;
        }

        public void setLast_page(int last_page) {
            this.last_page = last_page;
        }
    }

}
