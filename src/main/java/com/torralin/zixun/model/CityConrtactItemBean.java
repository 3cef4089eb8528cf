/*
 * Holds one city's figures: an int id and city_id plus eleven string fields, each reached through
 * a getter and setter that read or write it directly. Every amount, ratio and rank is kept as
 * text, so the bean does no arithmetic or formatting. Callers that compute with these values must
 * parse the strings and handle null or non-numeric text.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class CityConrtactItemBean implements Serializable{


    /**
     * id and city_id are ints and read 0 when never set.
     */
    private int id;
    private int city_id;
    private String city_name;
    private String country_total;
    private String total;
    /**
     * yoy and yoy_amount, like chain and chain_amount, are separate fields; setting one does not
     * fill the other.
     */
    private String yoy;
    private String increment;
    private String increment_ratio;
    private String chain_amount;
    private String total_ratio;
    private String chain;
    /**
     * Because rank is a string, it sorts as text: "10" comes before "9" unless it is parsed to a
     * number first.
     */
    private String rank;
    /**
     * Declared last yet given the first accessors in the class; declaration order has no effect.
     */
    private String yoy_amount;

    public String getYoy_amount() {
        return yoy_amount;
    }

    public void setYoy_amount(String yoy_amount) {
        this.yoy_amount = yoy_amount;
    }

    public int getId() {
        return id;
    }

    public int getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCountry_total() {
        return country_total;
    }

    public String getTotal() {
        return total;
    }

    public String getYoy() {
        return yoy;
    }

    public String getIncrement() {
        return increment;
    }

    public String getIncrement_ratio() {
        return increment_ratio;
    }

    public String getChain_amount() {
        return chain_amount;
    }

    public String getTotal_ratio() {
        return total_ratio;
    }

    public String getChain() {
        return chain;
    }

    public String getRank() {
        return rank;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setCountry_total(String country_total) {
        this.country_total = country_total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setYoy(String yoy) {
        this.yoy = yoy;
    }

    public void setIncrement(String increment) {
        this.increment = increment;
    }

    public void setIncrement_ratio(String increment_ratio) {
        this.increment_ratio = increment_ratio;
    }

    public void setChain_amount(String chain_amount) {
        this.chain_amount = chain_amount;
    }

    public void setTotal_ratio(String total_ratio) {
        this.total_ratio = total_ratio;
    }

    public void setChain(String chain) {
        this.chain = chain;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
