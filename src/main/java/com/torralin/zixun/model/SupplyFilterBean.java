/*
 * Holds one selectable filter option: its id and name, its position index, a type code and whether
 * it is currently selected.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class SupplyFilterBean implements Serializable {
    /**
     * No method here writes this field, so isFlag returns the default false unless the field is
     * filled by other means.
     */
    private boolean flag;
    private String id;
    private int index;
    private String name;
    private boolean selected;
    private int type;

    public boolean isFlag() {
        return flag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
