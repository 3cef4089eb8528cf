/*
 * Describes one branch node with parent_id, dg_centrally_id, id, a region and a liable_user
 * string, plus a nested Permissions object holding one edit flag. All values pass through plain
 * accessors without checks.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class StrategyBranchStructBean implements Serializable {
    /**
     * parent_id and id are ints that default to 0, so a node whose parent was never set reads the
     * same as one whose parent id is 0.
     */
    private int parent_id;
    private int dg_centrally_id;
    private String region;
    private String liable_user;

    public Permissions getPermissions() {
        return permissions;
    }

    public void setPermissions(Permissions permissions) {
        this.permissions = permissions;
    }

    private int id;
    private Permissions permissions;

    public int getParent_id() {
        return parent_id;
    }

    public int getDg_centrally_id() {
        return dg_centrally_id;
    }

    public String getRegion() {
        return region;
    }

    public String getLiable_user() {
        return liable_user;
    }

    public int getId() {
        return id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setDg_centrally_id(int dg_centrally_id) {
        this.dg_centrally_id = dg_centrally_id;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setLiable_user(String liable_user) {
        this.liable_user = liable_user;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Because Permissions is a non-static inner class, each instance holds a reference to an
     * enclosing StrategyBranchStructBean. Creating one from outside needs an outer instance, as in
     * outer.new Permissions(), and serializing a Permissions also writes that enclosing bean.
     */
    public class Permissions implements Serializable{
        /**
         * edit is package-private and false by default, so a Permissions whose flag was never set
         * reports no edit right.
         */
        boolean edit;
        public boolean isEdit() {
            return edit;
        }
        public void setEdit(boolean edit) {
            this.edit = edit;
        }
    }
}
