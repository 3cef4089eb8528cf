/*
 * Holds a list of per-company CityStrategyItemBean entries together with two summary values.
 * company_count and country_volume are text and are not tied to the list, so nothing here checks
 * that the count matches companies.size().
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class CityStrategyBean implements Serializable {

    private List<CityStrategyItemBean> companies;
    private String company_count;
    private String country_volume;

    public List<CityStrategyItemBean> getCompanies() {
        return companies;
    }

    public String getCompany_count() {
        return company_count;
    }

    public String getCountry_volume() {
        return country_volume;
    }

    public void setCompanies(List<CityStrategyItemBean> companies) {
        this.companies = companies;
    }

    public void setCompany_count(String company_count) {
        this.company_count = company_count;
    }

    public void setCountry_volume(String country_volume) {
        this.country_volume = country_volume;
    }
}
