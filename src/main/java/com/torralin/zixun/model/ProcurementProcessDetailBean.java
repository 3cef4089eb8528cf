/*
 * Holds one procurement process record as a flat mutable bean: its own id, a project id and two
 * further int ids, plus text for a creator id, an event name, a name, personnel and a time.
 * Getters return what the setters stored, with no checks or conversion, and unset fields read as
 * null or 0.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class ProcurementProcessDetailBean implements Serializable{
    /**
     * Unlike the other ids, which are ints, this one is a String. Comparing it with a numeric id
     * needs a conversion, and an unset value is null rather than 0.
     */
    private String created_user_id;
    private int dg_centrally_id;
    private int dg_centrally_tendering_plan_id;
    private String event_name;
    private int id;
    private String name;
    /**
     * Personnel is one free-text field, not a list, so any splitting into individual names is left
     * to the caller.
     */
    private String personnel;
    private int project_id;
    /**
     * Free text; nothing here parses it or checks its format.
     */
    private String time_at_str;

    public String getCreated_user_id() {
        return created_user_id;
    }

    public int getDg_centrally_id() {
        return dg_centrally_id;
    }

    public int getDg_centrally_tendering_plan_id() {
        return dg_centrally_tendering_plan_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPersonnel() {
        return personnel;
    }

    public int getProject_id() {
        return project_id;
    }

    public String getTime_at_str() {
        return time_at_str;
    }

    public void setCreated_user_id(String created_user_id) {
        this.created_user_id = created_user_id;
    }

    public void setDg_centrally_id(int dg_centrally_id) {
        this.dg_centrally_id = dg_centrally_id;
    }

    public void setDg_centrally_tendering_plan_id(int dg_centrally_tendering_plan_id) {
        this.dg_centrally_tendering_plan_id = dg_centrally_tendering_plan_id;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonnel(String personnel) {
        this.personnel = personnel;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public void setTime_at_str(String time_at_str) {
        this.time_at_str = time_at_str;
    }
}
