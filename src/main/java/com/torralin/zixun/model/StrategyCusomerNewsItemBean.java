/*
 * Holds one progress record for a developer group: two int ids, a DgCentrally object and ten text
 * fields. The text fields cover the time, the people involved and written notes on progress,
 * obstacles, solutions and follow-up. Each value is stored and returned unchanged through plain
 * accessors, with no parsing or validation.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class StrategyCusomerNewsItemBean implements Serializable {

    private int id;
    /**
     * dg_centrally_id and the dg_centrally object are set independently, and nothing here checks
     * that the object carries the same id.
     */
    private int dg_centrally_id;
    /**
     * developer_group_name is a separate string, so it can differ from any name held inside
     * dg_centrally.
     */
    private String developer_group_name;
    private DgCentrally dg_centrally;
    /**
     * The time is already text, so nothing here parses, orders or formats it, and sorting records
     * by it compares characters rather than dates.
     */
    private String time_at_str;
    private String created_user_name;
    /**
     * user_names is a single string rather than a list, so any splitting into individual names
     * happens outside this bean.
     */
    private String user_names;
    /**
     * The free-text fields from here down accept any string or null, and no length or emptiness
     * rule is enforced.
     */
    private String progress_next_month;
    private String solution;
    private String obstacle;
    private String desc;
    private String follow_up_plan;

    public int getId() {
        return id;
    }

    public int getDg_centrally_id() {
        return dg_centrally_id;
    }

    public String getDeveloper_group_name() {
        return developer_group_name;
    }

    public DgCentrally getDg_centrally() {
        return dg_centrally;
    }

    public String getTime_at_str() {
        return time_at_str;
    }

    public String getCreated_user_name() {
        return created_user_name;
    }

    public String getUser_names() {
        return user_names;
    }

    public String getProgress_next_month() {
        return progress_next_month;
    }

    public String getSolution() {
        return solution;
    }

    public String getObstacle() {
        return obstacle;
    }

    public String getDesc() {
        return desc;
    }

    public String getFollow_up_plan() {
        return follow_up_plan;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDg_centrally_id(int dg_centrally_id) {
        this.dg_centrally_id = dg_centrally_id;
    }

    public void setDeveloper_group_name(String developer_group_name) {
        this.developer_group_name = developer_group_name;
    }

    public void setDg_centrally(DgCentrally dg_centrally) {
        this.dg_centrally = dg_centrally;
    }

    public void setTime_at_str(String time_at_str) {
        this.time_at_str = time_at_str;
    }

    public void setCreated_user_name(String created_user_name) {
        this.created_user_name = created_user_name;
    }

    public void setUser_names(String user_names) {
        this.user_names = user_names;
    }

    public void setProgress_next_month(String progress_next_month) {
        this.progress_next_month = progress_next_month;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public void setObstacle(String obstacle) {
        this.obstacle = obstacle;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFollow_up_plan(String follow_up_plan) {
        this.follow_up_plan = follow_up_plan;
    }



}
