/*
 * Holds an area as an int id, a position index and a name, with its provinces in a nested list.
 * Each province carries a string id, its own index, a name and a province_id string.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class AreaProvinceBean implements Serializable {
    private int id;
    /**
     * index is the one field of an area that can be changed after creation, through setIndex; id,
     * name and nodes have getters only.
     */
    private int index;
    private String name;
    private List<ProvincesBean> nodes;

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public List<ProvincesBean> getNodes() {
        return nodes;
    }

    public static class ProvincesBean implements Serializable {
        private String id;
        private int index;
        private String name;
        private String province_id;

        public String getId() {
            return id;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public String getProvince_id() {
            return province_id;
        }
    }
}
