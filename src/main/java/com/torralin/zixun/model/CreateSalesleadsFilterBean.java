/*
 * Holds 22 lists of selectable options. Most of them are lists of CreateSaleCommonBean, while
 * areas, categories, principles, products and depart_users use their own element types. Each
 * setter stores the list it is given by reference, and each getter returns that same reference, so
 * a caller that edits a returned list changes what every later reader sees. A list that was never
 * set reads as null rather than empty, so callers must check for null before iterating.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

/**
 * 创建销售机会  筛选条件模型
 */

public class CreateSalesleadsFilterBean implements Serializable{
    /**
     * Its element type, AreaProvinceBean, differs from the CreateSaleCommonBean used by most other
     * lists, so it cannot be passed where a List<CreateSaleCommonBean> is expected.
     */
    private List<AreaProvinceBean> areas;              //区域列表
    /**
     * categories and principles share the CategoryCreateBean element type but are separate lists;
     * assigning one never changes the other.
     */
    private List<CategoryCreateBean> categories;       //产品列表
    private List<CreateSaleCommonBean> centrally_company_nature_types;   //企业性质
    private List<CreateSaleCommonBean> centrally_purchase_names;         //产品管理部归口
    private List<CreateSaleCommonBean> contract_types;                   //合同额
    /**
     * Unlike the other option lists, this one holds DistributionSaleLeadsBean entries.
     */
    private List<DistributionSaleLeadsBean> depart_users;              //负责人
    private List<CreateSaleCommonBean> development_history_event_types;  //开发历程事项
    private List<CreateSaleCommonBean> dg_centrally_company_nature_types;  //一类集团客户的企业性质
    private List<CreateSaleCommonBean> dg_centrally_cooperation_unit_types;  //一类部门客户合作对象
    private List<CreateSaleCommonBean> dg_centrally_pay_types;            //一类集团客户付款类型
    private List<CreateSaleCommonBean> dg_ctp_purchase_names;             //一类集团客户集采客户
    private List<CreateSaleCommonBean> gradation_types;                   //一类集团客户分级
    private List<CreateSaleCommonBean> grade_types;                       //评分
    /**
     * grades and grade_types have the same element type yet are separate fields, so code must pick
     * the right getter; neither is derived from the other.
     */
    private List<CreateSaleCommonBean> grades;
    private List<CategoryCreateBean> principles;
    /**
     * The only list typed with ProductModeBean.
     */
    private List<ProductModeBean> products;
    private List<CreateSaleCommonBean> project_decoration_types;
    private List<CreateSaleCommonBean> project_purchase_names;
    private List<CreateSaleCommonBean> project_types;
    /**
     * Nothing here orders or deduplicates the entries, so they read back exactly in the order they
     * were set.
     */
    private List<CreateSaleCommonBean> sale_close_statuses;
    private List<CreateSaleCommonBean> stages;
    /**
     * Fields, getters and setters each appear in alphabetical order, which keeps a new list easy
     * to place in all three runs.
     */
    private List<CreateSaleCommonBean> tendering_types;

    /**
     * Returns the stored list itself, not a copy; null if setAreas was never called.
     */
    public List<AreaProvinceBean> getAreas() {
        return areas;
    }

    public List<CategoryCreateBean> getCategories() {
        return categories;
    }

    public List<CreateSaleCommonBean> getCentrally_company_nature_types() {
        return centrally_company_nature_types;
    }

    public List<CreateSaleCommonBean> getCentrally_purchase_names() {
        return centrally_purchase_names;
    }

    public List<CreateSaleCommonBean> getContract_types() {
        return contract_types;
    }

    /**
     * Returns DistributionSaleLeadsBean entries, so code that loops over the CreateSaleCommonBean
     * lists cannot treat this one the same way.
     */
    public List<DistributionSaleLeadsBean> getDepart_users() {
        return depart_users;
    }

    public List<CreateSaleCommonBean> getDevelopment_history_event_types() {
        return development_history_event_types;
    }

    public List<CreateSaleCommonBean> getDg_centrally_company_nature_types() {
        return dg_centrally_company_nature_types;
    }

    public List<CreateSaleCommonBean> getDg_centrally_cooperation_unit_types() {
        return dg_centrally_cooperation_unit_types;
    }

    public List<CreateSaleCommonBean> getDg_centrally_pay_types() {
        return dg_centrally_pay_types;
    }

    public List<CreateSaleCommonBean> getDg_ctp_purchase_names() {
        return dg_ctp_purchase_names;
    }

    public List<CreateSaleCommonBean> getGradation_types() {
        return gradation_types;
    }

    public List<CreateSaleCommonBean> getGrade_types() {
        return grade_types;
    }

    /**
     * Returns grades, not grade_types; the two getters sit next to each other and are easy to
     * confuse.
     */
    public List<CreateSaleCommonBean> getGrades() {
        return grades;
    }

    public List<CategoryCreateBean> getPrinciples() {
        return principles;
    }

    public List<ProductModeBean> getProducts() {
        return products;
    }

    public List<CreateSaleCommonBean> getProject_decoration_types() {
        return project_decoration_types;
    }

    public List<CreateSaleCommonBean> getProject_purchase_names() {
        return project_purchase_names;
    }

    public List<CreateSaleCommonBean> getProject_types() {
        return project_types;
    }

    public List<CreateSaleCommonBean> getSale_close_statuses() {
        return sale_close_statuses;
    }

    public List<CreateSaleCommonBean> getStages() {
        return stages;
    }

    public List<CreateSaleCommonBean> getTendering_types() {
        return tendering_types;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getAreas;
     * passing null clears the field.
     */
    public void setAreas(List<AreaProvinceBean> areas) {
        this.areas = areas;
    }

    public void setCategories(List<CategoryCreateBean> categories) {
        this.categories = categories;
    }

    public void setCentrally_company_nature_types(List<CreateSaleCommonBean> centrally_company_nature_types) {
        this.centrally_company_nature_types = centrally_company_nature_types;
    }

    public void setCentrally_purchase_names(List<CreateSaleCommonBean> centrally_purchase_names) {
        this.centrally_purchase_names = centrally_purchase_names;
    }

    public void setContract_types(List<CreateSaleCommonBean> contract_types) {
        this.contract_types = contract_types;
    }

    /**
     * Stores depart_users as given; a null argument makes getDepart_users return null.
     */
    public void setDepart_users(List<DistributionSaleLeadsBean> depart_users) {
        this.depart_users = depart_users;
    }

    public void setDevelopment_history_event_types(List<CreateSaleCommonBean> development_history_event_types) {
        this.development_history_event_types = development_history_event_types;
    }

    public void setDg_centrally_company_nature_types(List<CreateSaleCommonBean> dg_centrally_company_nature_types) {
        this.dg_centrally_company_nature_types = dg_centrally_company_nature_types;
    }

    public void setDg_centrally_cooperation_unit_types(List<CreateSaleCommonBean> dg_centrally_cooperation_unit_types) {
        this.dg_centrally_cooperation_unit_types = dg_centrally_cooperation_unit_types;
    }

    public void setDg_centrally_pay_types(List<CreateSaleCommonBean> dg_centrally_pay_types) {
        this.dg_centrally_pay_types = dg_centrally_pay_types;
    }

    public void setDg_ctp_purchase_names(List<CreateSaleCommonBean> dg_ctp_purchase_names) {
        this.dg_ctp_purchase_names = dg_ctp_purchase_names;
    }

    public void setGradation_types(List<CreateSaleCommonBean> gradation_types) {
        this.gradation_types = gradation_types;
    }

    public void setGrade_types(List<CreateSaleCommonBean> grade_types) {
        this.grade_types = grade_types;
    }

    /**
     * Sets grades only; grade_types is set through setGrade_types.
     */
    public void setGrades(List<CreateSaleCommonBean> grades) {
        this.grades = grades;
    }

    public void setPrinciples(List<CategoryCreateBean> principles) {
        this.principles = principles;
    }

    public void setProducts(List<ProductModeBean> products) {
        this.products = products;
    }

    public void setProject_decoration_types(List<CreateSaleCommonBean> project_decoration_types) {
        this.project_decoration_types = project_decoration_types;
    }

    public void setProject_purchase_names(List<CreateSaleCommonBean> project_purchase_names) {
        this.project_purchase_names = project_purchase_names;
    }

    public void setProject_types(List<CreateSaleCommonBean> project_types) {
        this.project_types = project_types;
    }

    public void setSale_close_statuses(List<CreateSaleCommonBean> sale_close_statuses) {
        this.sale_close_statuses = sale_close_statuses;
    }

    public void setStages(List<CreateSaleCommonBean> stages) {
        this.stages = stages;
    }

    /**
     * Like every setter here, it replaces the previous list reference outright instead of merging
     * entries.
     */
    public void setTendering_types(List<CreateSaleCommonBean> tendering_types) {
        this.tendering_types = tendering_types;
    }
}
