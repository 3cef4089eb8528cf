package com.torralin.zixun.model;

import java.io.Serializable;

/**
 * A leading figure as the server answers it: the fields sent on create, plus its id and permissions.
 */
public class LeadingFigureBean extends LeadingFigureCreateBean {
    private int id;
    private Permissions permissions;

    public int getId() {
        return id;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public static class Permissions implements Serializable {
        private boolean edit;

        public boolean isEdit() {
            return edit;
        }
    }
}
