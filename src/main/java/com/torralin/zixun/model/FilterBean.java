/*
 * Holds a filter option as id, index and name; id and name can be set, while index is readable
 * only.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class FilterBean implements Serializable {
    private int id;
    private int index;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * FilterChildBean is a separate read-only index and name pair, not a subclass of FilterBean,
     * and has no id.
     */
    public static class FilterChildBean implements Serializable {
        private int index;
        private String name;

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }
    }
}
