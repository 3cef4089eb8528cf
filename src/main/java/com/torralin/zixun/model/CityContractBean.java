/*
 * Pairs a list of CityConrtactItemBean rows with two summary values, city_count and
 * country_volume, both held as strings.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class CityContractBean implements Serializable {


    private String city_count;
    private String country_volume;
    /**
     * The getter returns this stored list itself; it is null until set, so callers must check
     * before iterating.
     */
    private List<CityConrtactItemBean> cities;

    public String getCity_count() {
        return city_count;
    }

    public String getCountry_volume() {
        return country_volume;
    }

    public List<CityConrtactItemBean> getCities() {
        return cities;
    }

    public void setCity_count(String city_count) {
        this.city_count = city_count;
    }

    public void setCountry_volume(String country_volume) {
        this.country_volume = country_volume;
    }

    public void setCities(List<CityConrtactItemBean> cities) {
        this.cities = cities;
    }

}
