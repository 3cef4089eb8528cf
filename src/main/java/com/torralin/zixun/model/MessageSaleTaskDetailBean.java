/*
 * Holds the detail of one sale task: who created it and when, who last acted on it with the action
 * type and time, the project and its user name, department and developer group names, the sale
 * status name, and close and reject descriptions.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class MessageSaleTaskDetailBean implements Serializable {
    /**
     * close_desc and reject_desc are separate strings, so one may be filled while the other is
     * null.
     */
    private String close_desc;
    private String created_at_str;
    /**
     * created_user uses SaleDetailBean.CreatedUser while operate_user uses SaleDetailBean.User, so
     * the two people come in different shapes.
     */
    private SaleDetailBean.CreatedUser created_user;
    private int created_user_id;
    private String depart_names;
    private String developer_group_name;
    /**
     * Times such as operate_at_str and created_at_str are kept as strings.
     */
    private String operate_at_str;
    private String operate_type_name;
    private SaleDetailBean.User operate_user;
    private int operate_user_id;
    private ProjectManagerDetailBean project;
    private int project_id;
    private String project_user_name;
    private String reject_desc;
    private String sale_status_name;

    public String getClose_desc() {
        return close_desc;
    }

    public String getCreated_at_str() {
        return created_at_str;
    }

    public SaleDetailBean.CreatedUser getCreated_user() {
        return created_user;
    }

    public int getCreated_user_id() {
        return created_user_id;
    }

    public String getDepart_names() {
        return depart_names;
    }

    public String getDeveloper_group_name() {
        return developer_group_name;
    }

    public String getOperate_at_str() {
        return operate_at_str;
    }

    public String getOperate_type_name() {
        return operate_type_name;
    }

    public SaleDetailBean.User getOperate_user() {
        return operate_user;
    }

    public int getOperate_user_id() {
        return operate_user_id;
    }

    public ProjectManagerDetailBean getProject() {
        return project;
    }

    public int getProject_id() {
        return project_id;
    }

    public String getProject_user_name() {
        return project_user_name;
    }

    public String getReject_desc() {
        return reject_desc;
    }

    public String getSale_status_name() {
        return sale_status_name;
    }
}
