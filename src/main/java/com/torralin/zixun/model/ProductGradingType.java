package com.torralin.zixun.model;

import java.io.Serializable;

/**
 * One product row sent when creating or editing a product grading; ids are text, "" when none is picked.
 */
public class ProductGradingType implements Serializable {
    private String category_id;
    private String desc;
    private String price;
    private String product_id;

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
