/*
 * Holds the read-only paging figures that several list answers in this package carry, such as
 * ProjectManagementBean, SalesLeadsBean and SearchCompanyBean.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

/**
 * Paging block of a list answer; volume and the country figures are text.
 */
public class Pager implements Serializable {
    private int total;
    private String country_total;
    private String volume;
    private String total_project_num;
    /**
     * Both page fields are plain ints, so when they are absent from the data they stay 0, and
     * current_page equals last_page even for an unfilled pager.
     */
    private int current_page;
    private int last_page;

    public int getTotal() {
        return total;
    }

    public String getCountry_total() {
        return country_total;
    }

    public String getVolume() {
        return volume;
    }

    public String getTotal_project_num() {
        return total_project_num;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }
}
