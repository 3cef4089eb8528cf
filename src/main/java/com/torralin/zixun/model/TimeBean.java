/*
 * Pairs an id with a name; toString returns only the name, so anything that prints the bean shows
 * that name.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class TimeBean implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public TimeBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
