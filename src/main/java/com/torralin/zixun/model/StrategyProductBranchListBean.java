/*
 * Holds one list entry of a branch page: an id, a company id and the related ProductBean.Company
 * object.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class StrategyProductBranchListBean implements Serializable{
    private int company_id;
    private int id;
    /**
     * Set independently of company_id, with no check that the two match.
     */
    private ProductBean.Company company;

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ProductBean.Company getCompany() {
        return company;
    }

    public void setCompany(ProductBean.Company company) {
        this.company = company;
    }
}
