/*
 * Holds an overview text for the record, with its dg_centrally_id, its own id and a Permissions
 * object whose single edit flag is read through isEdit.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class EnterpriseOverviewBean implements Serializable {
    private int dg_centrally_id;
    private String enterprise_overview;
    private int id;
    private Permissions permissions;

    public int getDg_centrally_id() {
        return dg_centrally_id;
    }

    public String getEnterprise_overview() {
        return enterprise_overview;
    }

    public int getId() {
        return id;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    /**
     * getPermissions returns null until the field is filled, so check it before calling isEdit.
     */
    public static class Permissions implements Serializable {
        private boolean edit;

        public boolean isEdit() {
            return edit;
        }
    }
}
