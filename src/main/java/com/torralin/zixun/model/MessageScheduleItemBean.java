/*
 * Holds one schedule entry that may point to a centrally record or a project, each as object and
 * id. It also has a name, event name, aim_hinder text, implementation plan, status name, user and
 * an int type.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class MessageScheduleItemBean implements Serializable {
    private String aim_hinder;
    private CentrallyItemBean centrally;
    private int centrally_id;
    private String event_name;
    private int id;
    private String implementation_plan;
    private String name;
    private ProjectManagerDetailBean project;
    private int project_id;
    private String status_name;
    /**
     * type is the one field with a setter, so code holding an item can change its type after the
     * item is created.
     */
    private int type;
    private SaleDetailBean.User user;

    public String getAim_hinder() {
        return aim_hinder;
    }

    public CentrallyItemBean getCentrally() {
        return centrally;
    }

    public int getCentrally_id() {
        return centrally_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public int getId() {
        return id;
    }

    public String getImplementation_plan() {
        return implementation_plan;
    }

    public String getName() {
        return name;
    }

    public ProjectManagerDetailBean getProject() {
        return project;
    }

    public int getProject_id() {
        return project_id;
    }

    public String getStatus_name() {
        return status_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SaleDetailBean.User getUser() {
        return user;
    }
}
