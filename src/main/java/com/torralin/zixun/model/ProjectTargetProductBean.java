/*
 * Holds a list of products, each reduced to an id and a name, with no paging; getItems returns
 * null when the list was not filled.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class ProjectTargetProductBean implements Serializable {
    private List<Product> items;

    public List<Product> getItems() {
        return items;
    }

    public static class Product implements Serializable {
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
