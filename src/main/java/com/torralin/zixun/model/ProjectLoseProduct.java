/*
 * Holds one product line of a lost project: category, company, model, quantity and price, all as
 * Strings. Because number and price are not numeric types, any total must parse them first, and a
 * null or non-numeric value only shows up at that point.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class ProjectLoseProduct implements Serializable{

    private String category_id;
    private String company_id;
    private String number;
    private String price;
    private String product_model;

    public String getCategory_id() {
        return category_id;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getNumber() {
        return number;
    }

    public String getPrice() {
        return price;
    }

    public String getProduct_model() {
        return product_model;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct_model(String product_model) {
        this.product_model = product_model;
    }

}
