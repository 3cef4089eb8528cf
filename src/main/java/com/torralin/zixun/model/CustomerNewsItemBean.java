/*
 * Holds one customer news entry: text fields, the creating user as both an object and an int id,
 * per-item permissions, and the linked users in three forms. Each accessor reads or writes its
 * field directly, with no checks. CustomerNewsUser is a non-static inner class, so each of its
 * instances is bound to an enclosing CustomerNewsItemBean.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerNewsItemBean implements Serializable {

    /**
     * created_user and created_user_id are independent fields; setting the object does not fill in
     * the id, so the two can disagree.
     */
    private SaleDetailBean.CreatedUser created_user;
    private int created_user_id;
    private String desc;
    private int dg_centrally_id;
    private String follow_up_plan;
    private int id;
    private String obstacle;
    /**
     * Per-item permissions of type CentrallyItemBean.Permissions, distinct from the list-level
     * type held in CustomerNewsBean.
     */
    private CentrallyItemBean.Permissions permissions;
    private String progress_next_month;
    private String solution;
    private String time_at_str;
    /**
     * user_ids, user_names and users describe the linked users in three separate fields that
     * nothing here keeps in step; updating one leaves the others stale.
     */
    private ArrayList<String> user_ids;
    private String user_names;

    private List<CustomerNewsUser> users;

    public SaleDetailBean.CreatedUser getCreated_user() {
        return created_user;
    }

    public int getCreated_user_id() {
        return created_user_id;
    }

    public String getDesc() {
        return desc;
    }

    public int getDg_centrally_id() {
        return dg_centrally_id;
    }

    public String getFollow_up_plan() {
        return follow_up_plan;
    }

    public int getId() {
        return id;
    }

    public String getObstacle() {
        return obstacle;
    }

    public CentrallyItemBean.Permissions getPermissions() {
        return permissions;
    }

    public String getProgress_next_month() {
        return progress_next_month;
    }

    public String getSolution() {
        return solution;
    }

    public String getTime_at_str() {
        return time_at_str;
    }

    public ArrayList<String> getUser_ids() {
        return user_ids;
    }

    public String getUser_names() {
        return user_names;
    }

    /**
     * Returns the stored list itself; null until setUsers is called.
     */
    public List<CustomerNewsUser> getUsers() {
        return users;
    }

    public void setCreated_user(SaleDetailBean.CreatedUser created_user) {
        this.created_user = created_user;
    }

    public void setCreated_user_id(int created_user_id) {
        this.created_user_id = created_user_id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDg_centrally_id(int dg_centrally_id) {
        this.dg_centrally_id = dg_centrally_id;
    }

    public void setFollow_up_plan(String follow_up_plan) {
        this.follow_up_plan = follow_up_plan;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setObstacle(String obstacle) {
        this.obstacle = obstacle;
    }

    public void setPermissions(CentrallyItemBean.Permissions permissions) {
        this.permissions = permissions;
    }

    public void setProgress_next_month(String progress_next_month) {
        this.progress_next_month = progress_next_month;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public void setTime_at_str(String time_at_str) {
        this.time_at_str = time_at_str;
    }

    /**
     * Takes an ArrayList, not a List, so a caller holding another List implementation must copy it
     * into an ArrayList first.
     */
    public void setUser_ids(ArrayList<String> user_ids) {
        this.user_ids = user_ids;
    }

    public void setUser_names(String user_names) {
        this.user_names = user_names;
    }

    public void setUsers(List<CustomerNewsUser> users) {
        this.users = users;
    }

    /**
     * Creating one requires an enclosing CustomerNewsItemBean instance, and serializing it also
     * writes that enclosing bean.
     */
    public class CustomerNewsUser implements Serializable{
        /**
         * id and user_id are two separate ints; nothing here sets one from the other.
         */
        private int id;
        private String name;
        private int user_id;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
