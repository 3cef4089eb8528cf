/*
 * Holds one list entry with a name, an id, a timestamp string and the company names as a single
 * String.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class StrategyProductPrincipleListBean implements Serializable{
    private String name;
    /**
     * One String rather than a list, so any splitting into separate names happens outside this
     * class.
     */
    private String company_names;
    private int id;
    /**
     * Stored and returned as given, with no parsing.
     */
    private String updated_at_str;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany_names() {
        return company_names;
    }

    public void setCompany_names(String company_names) {
        this.company_names = company_names;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUpdated_at_str() {
        return updated_at_str;
    }

    public void setUpdated_at_str(String updated_at_str) {
        this.updated_at_str = updated_at_str;
    }
}
