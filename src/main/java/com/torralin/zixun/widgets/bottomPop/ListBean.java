package com.torralin.zixun.widgets.bottomPop;

import java.io.Serializable;

/**
 * One chosen level of a path in BottomDialog (also a principle entry in CentrallyItemBean).
 * flag marks the highlighted tab.
 */
public class ListBean implements Serializable {
    private int id;
    private String name;
    private boolean flag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
