/*
 * Gathers what is known about a lost project: the loss time, the reason record, an edit permission
 * and three product lists. All three lists share the LoseProduct type, which adds a company and a
 * category to the fields of ProjectLoseProduct.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class ProjectLoseDetailBean implements Serializable {
    private Permissions permissions;
    private String project_lose_at_time;
    /**
     * Each of the three lists is read through its own getter; nothing here merges or cross-checks
     * them.
     */
    private List<LoseProduct> project_lose_product;
    private ProjectReason project_reason;
    private List<LoseProduct> sale_close_product;
    private List<LoseProduct> sale_submit_close_product;

    public Permissions getPermissions() {
        return permissions;
    }

    public String getProject_lose_at_time() {
        return project_lose_at_time;
    }

    public List<LoseProduct> getProject_lose_product() {
        return project_lose_product;
    }

    public ProjectReason getProject_reason() {
        return project_reason;
    }

    public List<LoseProduct> getSale_close_product() {
        return sale_close_product;
    }

    public List<LoseProduct> getSale_submit_close_product() {
        return sale_submit_close_product;
    }

    /**
     * If the permissions block is absent, getPermissions returns null, so callers check it before
     * calling isEdit.
     */
    public static class Permissions implements Serializable {
        private boolean edit;

        public boolean isEdit() {
            return edit;
        }
    }

    public static class ProjectReason implements Serializable {
        private int id;
        private int project_id;
        private String desc;

        public int getId() {
            return id;
        }

        public int getProject_id() {
            return project_id;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Extends ProjectLoseProduct and adds a company of this file's Companies type and a category
     * shared with ProductBean.
     */
    public static class LoseProduct extends ProjectLoseProduct {
        private Companies company;
        private ProductBean.Category category;

        public Companies getCompany() {
            return company;
        }

        public ProductBean.Category getCategory() {
            return category;
        }
    }

    public static class Companies implements Serializable {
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
