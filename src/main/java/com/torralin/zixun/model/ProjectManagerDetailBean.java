/*
 * Adds to the inherited sale record the data of a project stage: a status and a sub-status, each
 * with a display name, the lp user with its id and update time, partner users, a link to the
 * contract by id, and the apply_modify_reason and reject_modify_reason texts.
 * ProjectContractDeatailBean embeds one of these, so this shape also flows into contract details.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

/**
 * A project: the record of the sale it grew from (fields, Category, City, DeveloperGroup, Province, User,
 * Permissions) plus the project's own state, follow-up and partners.
 */
public class ProjectManagerDetailBean extends SaleDetailBean {
    private String apply_modify_reason;
    private boolean have_modify;
    private String lp_updated_at_str;
    private LpUser lp_user;
    private int lp_user_id;
    /**
     * PartnerUser is LpUser under another name, so each partner carries only an id and a name.
     */
    private List<PartnerUser> partner_users;
    private String project_at_str;
    private ProjectContract project_contract;
    private int project_status;
    private String project_status_name;
    private int project_sub_status;
    private String project_sub_status_name;
    private String reject_modify_reason;

    public String getApply_modify_reason() {
        return apply_modify_reason;
    }

    /**
     * have_modify is a real boolean, false when absent.
     */
    public boolean isHave_modify() {
        return have_modify;
    }

    public String getLp_updated_at_str() {
        return lp_updated_at_str;
    }

    public LpUser getLp_user() {
        return lp_user;
    }

    public int getLp_user_id() {
        return lp_user_id;
    }

    public List<PartnerUser> getPartner_users() {
        return partner_users;
    }

    public String getProject_at_str() {
        return project_at_str;
    }

    public ProjectContract getProject_contract() {
        return project_contract;
    }

    public int getProject_status() {
        return project_status;
    }

    public String getProject_status_name() {
        return project_status_name;
    }

    public int getProject_sub_status() {
        return project_sub_status;
    }

    public String getProject_sub_status_name() {
        return project_sub_status_name;
    }

    public String getReject_modify_reason() {
        return reject_modify_reason;
    }

    public static class LpUser implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class PartnerUser extends LpUser {
    }

    /**
     * The contract id is text here, while ProjectContractDeatailBean.getId returns an int, so
     * matching the two needs a conversion.
     */
    public static class ProjectContract implements Serializable {
        private String id;

        public String getId() {
            return id;
        }
    }
}
