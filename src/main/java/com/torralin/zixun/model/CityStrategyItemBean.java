/*
 * Holds one company's entry in a city strategy list, pairing a ProductBean.Company with two city
 * ids and two ratio strings.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class CityStrategyItemBean implements Serializable {

    /**
     * city_id and select_city_id are independent ints; setting one leaves the other at its
     * previous value, which is 0 for an unset bean.
     */
    private int city_id;
    /**
     * Both ratios are stored as raw text and returned unchanged.
     */
    private String city_ratio;
    private ProductBean.Company company;
    private int id;
    private int select_city_id;
    private String total_ratio;

    public int getCity_id() {
        return city_id;
    }

    public String getCity_ratio() {
        return city_ratio;
    }

    public ProductBean.Company getCompany() {
        return company;
    }

    public int getId() {
        return id;
    }

    public int getSelect_city_id() {
        return select_city_id;
    }

    public String getTotal_ratio() {
        return total_ratio;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public void setCity_ratio(String city_ratio) {
        this.city_ratio = city_ratio;
    }

    public void setCompany(ProductBean.Company company) {
        this.company = company;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelect_city_id(int select_city_id) {
        this.select_city_id = select_city_id;
    }

    public void setTotal_ratio(String total_ratio) {
        this.total_ratio = total_ratio;
    }
}
