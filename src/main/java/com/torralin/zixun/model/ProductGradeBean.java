/*
 * Holds one graded product entry: an id, a text price and description, and both an id and an
 * object for its category and for its product. Each id/object pair is stored independently, so
 * setCategory leaves category_id unchanged and setProduct leaves product_id unchanged.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class ProductGradeBean implements Serializable {
    /**
     * Uses nested types of other model classes, ProductBean.Category here and
     * ProjectTargetProductBean.Product below. Java serialization of this bean writes both objects,
     * so they must be serializable.
     */
    private ProductBean.Category category;
    private int category_id;
    private String desc;
    private int id;
    /**
     * The price is text, so a caller doing arithmetic must parse it and handle null.
     */
    private String price;
    private ProjectTargetProductBean.Product product;
    private int product_id;

    public ProductBean.Category getCategory() {
        return category;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public ProjectTargetProductBean.Product getProduct() {
        return product;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setCategory(ProductBean.Category category) {
        this.category = category;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct(ProjectTargetProductBean.Product product) {
        this.product = product;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }
}
