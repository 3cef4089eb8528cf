/*
 * Carries the values for creating a branch record: a type, two ids and a list of
 * ProductGradingType entries. Every scalar here is a String, while StrategyProductBranchDetailBean
 * holds type and ids as ints.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class StrategyProductBranchCreateBean implements Serializable {
    /**
     * Kept as a String, so any conversion to the int type of StrategyProductBranchDetailBean
     * happens outside this class.
     */
    private String type;
    private String company_id;
    private String dg_centrally_id;
    /**
     * The getter returns the stored list itself, so callers that add to it change this bean's
     * contents; the list stays null until set.
     */
    private List<ProductGradingType> product_grading_products;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getDg_centrally_id() {
        return dg_centrally_id;
    }

    public void setDg_centrally_id(String dg_centrally_id) {
        this.dg_centrally_id = dg_centrally_id;
    }

    public List<ProductGradingType> getProduct_grading_products() {
        return product_grading_products;
    }

    public void setProduct_grading_products(List<ProductGradingType> product_grading_products) {
        this.product_grading_products = product_grading_products;
    }
}
