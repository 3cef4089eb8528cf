/*
 * Collects fifteen independent lists of choices for filtering sales leads, each null until its
 * setter stores a list. Twelve of them share the SupplyFilterBean element type, so one routine can
 * walk any of those twelve. categories, areas and depart_users each have their own element type
 * and need separate handling. Nothing here relates one list to another or copies what the setters
 * receive.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class SalesLeadsFilterBean implements Serializable {

    private List<SupplyFilterBean> growth_types;
    private List<SupplyFilterBean> company_types;
    private List<SupplyFilterBean> sale_statuses;
    /**
     * Unlike its plural neighbours, this list field has a singular name, so its accessors are
     * getDecoration_type and setDecoration_type.
     */
    private List<SupplyFilterBean> decoration_type;
    private List<CategoryCreateBean> categories;
    private List<AreaProvinceBean> areas;
    private List<SupplyFilterBean> tendering_types;
    private List<SupplyFilterBean> sale_close_statuses;
    private List<SupplyFilterBean> order_types;
    private List<SupplyFilterBean> project_city_sale_types;
    private List<SupplyFilterBean> project_statuses;
    private List<SupplyFilterBean> stages;
    private List<SupplyFilterBean> volumes;
    /**
     * users and depart_users are separate lists with different element types, and nothing here
     * links an entry in one to an entry in the other.
     */
    private List<SupplyFilterBean> users;
    private List<ProjectFilterBean.DepartsUser> depart_users;



    /**
     * Each getter hands out the stored list itself, or null if the setter was never called, so
     * callers must check for null before iterating. Changes made through the returned list alter
     * this bean's state.
     */
    public List<SupplyFilterBean> getGrowth_types() {
        return growth_types;
    }

    public List<SupplyFilterBean> getCompany_types() {
        return company_types;
    }

    public List<SupplyFilterBean> getSale_statuses() {
        return sale_statuses;
    }

    public List<SupplyFilterBean> getDecoration_type() {
        return decoration_type;
    }

    public List<CategoryCreateBean> getCategories() {
        return categories;
    }

    public List<AreaProvinceBean> getAreas() {
        return areas;
    }

    public List<SupplyFilterBean> getTendering_types() {
        return tendering_types;
    }

    public List<SupplyFilterBean> getSale_close_statuses() {
        return sale_close_statuses;
    }

    public List<SupplyFilterBean> getOrder_types() {
        return order_types;
    }

    public List<SupplyFilterBean> getProject_city_sale_types() {
        return project_city_sale_types;
    }

    public List<SupplyFilterBean> getProject_statuses() {
        return project_statuses;
    }

    public List<SupplyFilterBean> getStages() {
        return stages;
    }

    public List<SupplyFilterBean> getVolumes() {
        return volumes;
    }

    public List<SupplyFilterBean> getUsers() {
        return users;
    }

    public List<ProjectFilterBean.DepartsUser> getDepart_users() {
        return depart_users;
    }

    public void setGrowth_types(List<SupplyFilterBean> growth_types) {
        this.growth_types = growth_types;
    }

    public void setCompany_types(List<SupplyFilterBean> company_types) {
        this.company_types = company_types;
    }

    public void setSale_statuses(List<SupplyFilterBean> sale_statuses) {
        this.sale_statuses = sale_statuses;
    }

    public void setDecoration_type(List<SupplyFilterBean> decoration_type) {
        this.decoration_type = decoration_type;
    }

    public void setCategories(List<CategoryCreateBean> categories) {
        this.categories = categories;
    }

    public void setAreas(List<AreaProvinceBean> areas) {
        this.areas = areas;
    }

    public void setTendering_types(List<SupplyFilterBean> tendering_types) {
        this.tendering_types = tendering_types;
    }

    public void setSale_close_statuses(List<SupplyFilterBean> sale_close_statuses) {
        this.sale_close_statuses = sale_close_statuses;
    }

    public void setOrder_types(List<SupplyFilterBean> order_types) {
        this.order_types = order_types;
    }

    public void setProject_city_sale_types(List<SupplyFilterBean> project_city_sale_types) {
        this.project_city_sale_types = project_city_sale_types;
    }

    public void setProject_statuses(List<SupplyFilterBean> project_statuses) {
        this.project_statuses = project_statuses;
    }

    public void setStages(List<SupplyFilterBean> stages) {
        this.stages = stages;
    }

    public void setVolumes(List<SupplyFilterBean> volumes) {
        this.volumes = volumes;
    }

    public void setUsers(List<SupplyFilterBean> users) {
        this.users = users;
    }

    /**
     * Stores the given reference directly, so the bean and the caller share the same list
     * afterwards.
     */
    public void setDepart_users(List<ProjectFilterBean.DepartsUser> depart_users) {
        this.depart_users = depart_users;

    }
}
