/*
 * Holds one classification entry: building series name, decoration standard, gradation type and
 * its name, a description, its dg_centrally_id and id, and an edit permission flag. Categories
 * come three ways: as nested category objects, as a list of id strings and as one category_names
 * string.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class EstateClassificationListBean implements Serializable {
    private String building_series_name;
    /**
     * categories, category_ids and category_names are separate fields; nothing here keeps them in
     * step, so a change to one leaves the others as they were.
     */
    private List<SaleDetailBean.Category> categories;
    private List<String> category_ids;
    private String category_names;
    private String decoration_standard;
    private String desc;
    private int dg_centrally_id;
    private String gradation_type;
    private String gradation_types_name;
    private int id;
    private Permissions permissions;
    /**
     * updated_at_str is a string, not a parsed date.
     */
    private String updated_at_str;

    public String getBuilding_series_name() {
        return building_series_name;
    }

    public List<SaleDetailBean.Category> getCategories() {
        return categories;
    }

    public List<String> getCategory_ids() {
        return category_ids;
    }

    public String getCategory_names() {
        return category_names;
    }

    public String getDecoration_standard() {
        return decoration_standard;
    }

    public String getDesc() {
        return desc;
    }

    public int getDg_centrally_id() {
        return dg_centrally_id;
    }

    public String getGradation_type() {
        return gradation_type;
    }

    public String getGradation_types_name() {
        return gradation_types_name;
    }

    public int getId() {
        return id;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public String getUpdated_at_str() {
        return updated_at_str;
    }

    public static class Permissions implements Serializable {
        private boolean edit;

        public boolean isEdit() {
            return edit;
        }
    }
}
