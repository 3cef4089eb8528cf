package com.torralin.zixun.widgets.customtreeview.bean;

/**
 * Source row of a tree: id, parent id, name and a free text the rows read as head URL or marker.
 */
public class MyNodeBean implements java.io.Serializable {
    private int id;
    private int pId;
    private String name;
    private String headUrl;

    public MyNodeBean(int id, int pId, String name, String headUrl) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.headUrl = headUrl;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
