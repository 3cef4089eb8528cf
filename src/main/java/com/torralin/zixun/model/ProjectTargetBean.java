/*
 * Holds a list of targets, each reduced to an id and a name; unlike the paged list answers here,
 * it has no Pager.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class ProjectTargetBean implements Serializable {
    private List<ProjectTarget> items;

    public List<ProjectTarget> getItems() {
        return items;
    }

    public static class ProjectTarget implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
