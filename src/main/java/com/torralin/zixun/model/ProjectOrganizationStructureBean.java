/*
 * Bundles five option lists, each made of CreateSaleCommonBean entries: current relationship,
 * disposition, favor or against, result feedback and role types. The lists share one element type,
 * so only the field says which choice set a list is. Each is null until its setter runs, and the
 * setters keep the caller's list rather than a copy, so later edits to that list show through the
 * getters.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class ProjectOrganizationStructureBean implements Serializable {

    private List<CreateSaleCommonBean> current_relationship_types;
    private List<CreateSaleCommonBean> dispositions;
    private List<CreateSaleCommonBean> favor_against_types;
    private List<CreateSaleCommonBean> result_feedback_types;
    private List<CreateSaleCommonBean> role_types;

    public List<CreateSaleCommonBean> getCurrent_relationship_types() {
        return current_relationship_types;
    }

    public List<CreateSaleCommonBean> getDispositions() {
        return dispositions;
    }

    public List<CreateSaleCommonBean> getFavor_against_types() {
        return favor_against_types;
    }

    public List<CreateSaleCommonBean> getResult_feedback_types() {
        return result_feedback_types;
    }

    public List<CreateSaleCommonBean> getRole_types() {
        return role_types;
    }

    public void setCurrent_relationship_types(List<CreateSaleCommonBean> current_relationship_types) {
        this.current_relationship_types = current_relationship_types;
    }

    public void setDispositions(List<CreateSaleCommonBean> dispositions) {
        this.dispositions = dispositions;
    }

    public void setFavor_against_types(List<CreateSaleCommonBean> favor_against_types) {
        this.favor_against_types = favor_against_types;
    }

    public void setResult_feedback_types(List<CreateSaleCommonBean> result_feedback_types) {
        this.result_feedback_types = result_feedback_types;
    }

    public void setRole_types(List<CreateSaleCommonBean> role_types) {
        this.role_types = role_types;
    }

}
