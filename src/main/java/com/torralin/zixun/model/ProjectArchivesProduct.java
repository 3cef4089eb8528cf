/*
 * Carries one product's historical cooperation brand, model and price, all as text. As a top-level
 * class it can be created without an enclosing instance, unlike
 * ProjectArchivesBean.ProjectArchivesItemProduct, and it has neither id nor archive_id.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class ProjectArchivesProduct implements Serializable{
    private String historical_cooperation_brand;
    private String model;
    /**
     * Stored as a String, so a caller comparing or summing prices must parse it and handle null.
     */
    private String price;

    public String getHistorical_cooperation_brand() {
        return historical_cooperation_brand;
    }

    public String getModel() {
        return model;
    }

    public String getPrice() {
        return price;
    }

    public void setHistorical_cooperation_brand(String historical_cooperation_brand) {
        this.historical_cooperation_brand = historical_cooperation_brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
