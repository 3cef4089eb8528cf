/*
 * Describes a lost project: when it was lost, why, a status, and three separate product lists kept
 * side by side. All three lists use ProjectLoseProduct, so only the field a list sits in tells
 * them apart. Every field starts null, and the setters store the given string or list as is,
 * without copying.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class ProjectLoseBean implements Serializable{

    /**
     * Loss time as a String; no date parsing or validation happens here.
     */
    private String project_lose_at;
    private String reason;
    /**
     * A String rather than an enum, so any value the setter receives is kept unchanged.
     */
    private String status;
    private List<ProjectLoseProduct> project_lose_products;
    private List<ProjectLoseProduct> sale_close_products;
    private List<ProjectLoseProduct> sale_submit_close_products;

    public String getProject_lose_at() {
        return project_lose_at;
    }

    public List<ProjectLoseProduct> getProject_lose_products() {
        return project_lose_products;
    }

    public String getReason() {
        return reason;
    }

    public List<ProjectLoseProduct> getSale_close_products() {
        return sale_close_products;
    }

    public List<ProjectLoseProduct> getSale_submit_close_products() {
        return sale_submit_close_products;
    }

    public String getStatus() {
        return status;
    }

    public void setProject_lose_at(String project_lose_at) {
        this.project_lose_at = project_lose_at;
    }

    public void setProject_lose_products(List<ProjectLoseProduct> project_lose_products) {
        this.project_lose_products = project_lose_products;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSale_close_products(List<ProjectLoseProduct> sale_close_products) {
        this.sale_close_products = sale_close_products;
    }

    public void setSale_submit_close_products(List<ProjectLoseProduct> sale_submit_close_products) {
        this.sale_submit_close_products = sale_submit_close_products;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
