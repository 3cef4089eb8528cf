/*
 * Holds one request to modify a project: the applicant as user and user_name, the reviewer as
 * audit_user and audit_user_id, the reason given and any rejection reason, an int status with a
 * task status name, the project itself, and a Permissions pair of pass_modify and reject_modify
 * flags.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class MessageProjectUpdateBean implements Serializable {
    private String apply_modify_reason;
    private SaleDetailBean.User audit_user;
    /**
     * audit_user_id and audit_user are kept apart, so the id can be read even when the nested user
     * is null.
     */
    private int audit_user_id;
    private String depart_names;
    private int id;
    private String image_url;
    private Permissions permissions;
    private ProjectManagerDetailBean project;
    private int project_id;
    private String project_task_status_name;
    private String reject_modify_reason;
    /**
     * status is an int code, and project_task_status_name is text; nothing here maps one to the
     * other.
     */
    private int status;
    private String updated_at_str;
    private SaleDetailBean.User user;
    private String user_name;

    public String getApply_modify_reason() {
        return apply_modify_reason;
    }

    public SaleDetailBean.User getAudit_user() {
        return audit_user;
    }

    public int getAudit_user_id() {
        return audit_user_id;
    }

    public String getDepart_names() {
        return depart_names;
    }

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public ProjectManagerDetailBean getProject() {
        return project;
    }

    public int getProject_id() {
        return project_id;
    }

    public String getProject_task_status_name() {
        return project_task_status_name;
    }

    public String getReject_modify_reason() {
        return reject_modify_reason;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdated_at_str() {
        return updated_at_str;
    }

    public SaleDetailBean.User getUser() {
        return user;
    }

    public String getUser_name() {
        return user_name;
    }

    /**
     * pass_modify and reject_modify are separate booleans, so both, one or neither may be true.
     */
    public static class Permissions implements Serializable {
        private boolean pass_modify;
        private boolean reject_modify;

        public boolean isPass_modify() {
            return pass_modify;
        }

        public boolean isReject_modify() {
            return reject_modify;
        }
    }
}
