/*
 * Describes one schedule plan of a project: aim_hinder, expected and real results, the
 * implementation plan and resource application as text, the creating and auditing users, a status
 * code with its display name and a block of action permissions. It reuses SaleDetailBean.User and
 * SaleDetailBean.CreatedUser, so changes there change this shape too.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class ProjectSchedulePlanBean implements Serializable {
    private String aim_hinder;
    /**
     * aim_id, centrally_id, dg_centrally_id and dg_centrally_tendering_plan_id are link ids that
     * read 0 when absent, so code cannot tell a missing link from an id of 0.
     */
    private int aim_id;
    private SaleDetailBean.User audit_user;
    private int centrally_id;
    private String created_at_str;
    private SaleDetailBean.CreatedUser created_user;
    private int dg_centrally_id;
    private int dg_centrally_tendering_plan_id;
    private String expected_result;
    private int id;
    private String implement_at_str;
    private String implementation_plan;
    /**
     * getPermissions returns null if the block was not filled, so callers check it before calling
     * any of its is methods.
     */
    private Permissions permissions;
    private int project_id;
    private String real_result;
    private String resource_application;
    private int status;
    private String status_name;

    public String getAim_hinder() {
        return aim_hinder;
    }

    public int getAim_id() {
        return aim_id;
    }

    public SaleDetailBean.User getAudit_user() {
        return audit_user;
    }

    public int getCentrally_id() {
        return centrally_id;
    }

    public String getCreated_at_str() {
        return created_at_str;
    }

    public SaleDetailBean.CreatedUser getCreated_user() {
        return created_user;
    }

    public int getDg_centrally_id() {
        return dg_centrally_id;
    }

    public int getDg_centrally_tendering_plan_id() {
        return dg_centrally_tendering_plan_id;
    }

    public String getExpected_result() {
        return expected_result;
    }

    public int getId() {
        return id;
    }

    public String getImplement_at_str() {
        return implement_at_str;
    }

    public String getImplementation_plan() {
        return implementation_plan;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public int getProject_id() {
        return project_id;
    }

    public String getReal_result() {
        return real_result;
    }

    public String getResource_application() {
        return resource_application;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_name() {
        return status_name;
    }

    /**
     * Six independent flags, each false when absent; nothing here stops pass and reject, or
     * success and fail, from both being true, so callers check each one on its own.
     */
    public static class Permissions implements Serializable {
        private boolean update;
        private boolean submit;
        private boolean pass;
        private boolean reject;
        private boolean success;
        private boolean fail;

        public boolean isUpdate() {
            return update;
        }

        public boolean isSubmit() {
            return submit;
        }

        public boolean isPass() {
            return pass;
        }

        public boolean isReject() {
            return reject;
        }

        public boolean isSuccess() {
            return success;
        }

        public boolean isFail() {
            return fail;
        }
    }
}
