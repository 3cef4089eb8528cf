/*
 * Holds one development history event with its text, event type name, time string, creating user
 * and permissions. Every accessor reads or writes its field directly. Unset ints read as 0, while
 * unset objects and strings read as null.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class DevelopmenthistoryBean implements Serializable{

    private String big_event;
    private String content;
    /**
     * created_user and created_user_id are set separately; neither setter updates the other.
     */
    private SaleDetailBean.CreatedUser created_user;
    private int created_user_id;
    /**
     * developer_group_id and dg_centrally_id are independent ints, each 0 until set, so a zero
     * value cannot be told apart from an unset one.
     */
    private int developer_group_id;
    private int dg_centrally_id;
    private String event_type_name;
    private int id;
    /**
     * Uses StrategyBranchStructBean.Permissions, a different type from the permissions held by
     * CustomerNewsItemBean.
     */
    private StrategyBranchStructBean.Permissions permissions;
    /**
     * Kept as preformatted text; nothing here parses it or orders by it.
     */
    private String time_at_str;

    public String getBig_event() {
        return big_event;
    }

    public String getContent() {
        return content;
    }

    public SaleDetailBean.CreatedUser getCreated_user() {
        return created_user;
    }

    public int getCreated_user_id() {
        return created_user_id;
    }

    public int getDeveloper_group_id() {
        return developer_group_id;
    }

    public int getDg_centrally_id() {
        return dg_centrally_id;
    }

    public String getEvent_type_name() {
        return event_type_name;
    }

    public int getId() {
        return id;
    }

    public StrategyBranchStructBean.Permissions getPermissions() {
        return permissions;
    }

    public String getTime_at_str() {
        return time_at_str;
    }

    public void setBig_event(String big_event) {
        this.big_event = big_event;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_user(SaleDetailBean.CreatedUser created_user) {
        this.created_user = created_user;
    }

    public void setCreated_user_id(int created_user_id) {
        this.created_user_id = created_user_id;
    }

    public void setDeveloper_group_id(int developer_group_id) {
        this.developer_group_id = developer_group_id;
    }

    public void setDg_centrally_id(int dg_centrally_id) {
        this.dg_centrally_id = dg_centrally_id;
    }

    public void setEvent_type_name(String event_type_name) {
        this.event_type_name = event_type_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPermissions(StrategyBranchStructBean.Permissions permissions) {
        this.permissions = permissions;
    }

    public void setTime_at_str(String time_at_str) {
        this.time_at_str = time_at_str;
    }
}
