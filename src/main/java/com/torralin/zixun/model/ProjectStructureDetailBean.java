/*
 * Describes one entry of a project's structure: name, phone, position, role and stance, with each
 * coded field paired with a display name, plus breakthrough_plan, pain_description, point and
 * proof as text. parent_id links the entry to another entry, so entries can form a tree, and
 * dispositions reuses CreateSaleCommonBean rows.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class ProjectStructureDetailBean implements Serializable {
    private String breakthrough_plan;
    /**
     * current_relationship, favor_against, result_feedback and role are coded ints, each with a
     * _name string; no mapping is kept here, so both halves are used as given.
     */
    private int current_relationship;
    private String current_relationship_name;
    private int dg_centrally_id;
    private List<CreateSaleCommonBean> dispositions;
    private int favor_against;
    private String favor_against_name;
    private String name;
    private String pain_description;
    /**
     * parent_id reads 0 when absent, so a root entry and a missing value look the same.
     */
    private int parent_id;
    private Permissions permissions;
    private String phone;
    private String point;
    private String position;
    private int project_id;
    private String proof;
    private int result_feedback;
    private String result_feedback_name;
    private int role;
    private String role_name;

    public String getBreakthrough_plan() {
        return breakthrough_plan;
    }

    public int getCurrent_relationship() {
        return current_relationship;
    }

    public String getCurrent_relationship_name() {
        return current_relationship_name;
    }

    public int getDg_centrally_id() {
        return dg_centrally_id;
    }

    public List<CreateSaleCommonBean> getDispositions() {
        return dispositions;
    }

    public int getFavor_against() {
        return favor_against;
    }

    public String getFavor_against_name() {
        return favor_against_name;
    }

    public String getName() {
        return name;
    }

    public String getPain_description() {
        return pain_description;
    }

    public int getParent_id() {
        return parent_id;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public String getPhone() {
        return phone;
    }

    public String getPoint() {
        return point;
    }

    public String getPosition() {
        return position;
    }

    public int getProject_id() {
        return project_id;
    }

    public String getProof() {
        return proof;
    }

    public int getResult_feedback() {
        return result_feedback;
    }

    public String getResult_feedback_name() {
        return result_feedback_name;
    }

    public int getRole() {
        return role;
    }

    public String getRole_name() {
        return role_name;
    }

    /**
     * Holds only an edit flag; this Permissions is a separate type from the ones in
     * ProjectLoseDetailBean and ProjectSchedulePlanBean despite the shared name.
     */
    public static class Permissions implements Serializable {
        private boolean edit;

        public boolean isEdit() {
            return edit;
        }
    }
}
