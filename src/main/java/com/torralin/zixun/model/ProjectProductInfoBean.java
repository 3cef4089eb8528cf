/*
 * Holds one product of a project as plain data set field by field: its name, number, price and url
 * as text, and its product id as a number.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class ProjectProductInfoBean implements Serializable {
    private String name;
    private String number;
    /**
     * Price stays text as given, so no number parsing or rounding happens here.
     */
    private String price;
    /**
     * The only numeric field; it is written through setProduct_id.
     */
    private int product_id;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
