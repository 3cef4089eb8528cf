/*
 * Holds an id and name pair; nothing here sets either, so an unfilled instance reads 0 and null.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class ProductModeBean implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
