/*
 * Holds an archive's project id, brand and evaluation text and a list of products, with no id,
 * timestamps or images. Its list uses the top-level ProjectArchivesProduct, which lacks id and
 * archive_id, rather than ProjectArchivesBean's inner item type. Entries therefore cannot move
 * between the two beans without copying fields.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class ProjectArchivesItemBean implements Serializable {
    private String butt_building_brand;
    private String evaluate;
    /**
     * Null until set; the setter stores the caller's list without copying it.
     */
    private List<ProjectArchivesProduct> project_archive_products;
    private int project_id;
    private String take_part_brand;

    public String getButt_building_brand() {
        return butt_building_brand;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public List<ProjectArchivesProduct> getProject_archive_products() {
        return project_archive_products;
    }

    public int getProject_id() {
        return project_id;
    }

    public String getTake_part_brand() {
        return take_part_brand;
    }

    public void setButt_building_brand(String butt_building_brand) {
        this.butt_building_brand = butt_building_brand;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public void setProject_archive_products(List<ProjectArchivesProduct> project_archive_products) {
        this.project_archive_products = project_archive_products;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public void setTake_part_brand(String take_part_brand) {
        this.take_part_brand = take_part_brand;
    }
}
