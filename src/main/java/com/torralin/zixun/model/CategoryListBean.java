/*
 * Holds one category as an int logo value and a name string, each read and written through plain
 * accessors.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class CategoryListBean implements Serializable {


    /**
     * An int, so it reads 0 until set; the name reads null.
     */
    private int categoryLogo;
    private String categoryName;

    public int getCategoryLogo() {
        return categoryLogo;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryLogo(int categoryLogo) {
        this.categoryLogo = categoryLogo;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
