/*
 * Records one cooperation entry: four int ids, a nested category object, a list of companies, and
 * four text values covering cooperation start and end, the last update and company names. Every
 * member is a plain accessor, and the int fields read 0 until set. Several facts are held twice in
 * different forms, and nothing keeps the copies in step.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class StrategyCooperationInfoItemBean implements Serializable {

    private int id;
    private int centrally_id;
    /**
     * category_id and the category object are stored separately; setting one does not update the
     * other, so code that reads both must not assume they match.
     */
    private int category_id;
    private ProjectManagerDetailBean.Category category;
    /**
     * companies and company_names are independent, so the text in company_names is not built from
     * this list.
     */
    private List<ProjectLoseDetailBean.Companies> companies;

    public String getCooperation_start_at_str() {
        return cooperation_start_at_str;
    }

    public void setCooperation_start_at_str(String cooperation_start_at_str) {
        this.cooperation_start_at_str = cooperation_start_at_str;
    }

    public String getCooperation_end_at_str() {
        return cooperation_end_at_str;
    }

    public void setCooperation_end_at_str(String cooperation_end_at_str) {
        this.cooperation_end_at_str = cooperation_end_at_str;
    }

    /**
     * Start and end are kept as preformatted text, so nothing here parses them or checks that the
     * start comes before the end.
     */
    private String cooperation_start_at_str;
    private String cooperation_end_at_str;

    public int getCategory_id() {
        return category_id;
    }

    public int getCreated_user_id() {
        return created_user_id;
    }

    public String getUpdated_at_str() {
        return updated_at_str;
    }

    public int getId() {
        return id;
    }

    public String getCompany_names() {
        return company_names;
    }

    public int getCentrally_id() {
        return centrally_id;
    }

    /**
     * created_user_id is an int and reads 0 until set, the same as a stored 0.
     */
    private int created_user_id;
    private String updated_at_str;
    private String company_names;
    public ProjectManagerDetailBean.Category getCategory() {
        return category;
    }

    public void setCategory(ProjectManagerDetailBean.Category category) {
        this.category = category;
    }
    public void setCreated_user_id(int created_user_id) {
        this.created_user_id = created_user_id;
    }

    public void setUpdated_at_str(String updated_at_str) {
        this.updated_at_str = updated_at_str;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCompany_names(String company_names) {
        this.company_names = company_names;
    }

    public void setCentrally_id(int centrally_id) {
        this.centrally_id = centrally_id;
    }

    public List<ProjectLoseDetailBean.Companies> getCompanies() {
        return companies;
    }

    public void setCompanies(List<ProjectLoseDetailBean.Companies> companies) {
        this.companies = companies;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }
}
