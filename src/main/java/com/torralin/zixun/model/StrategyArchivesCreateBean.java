/*
 * Gathers the inputs for a strategy archive: an int centrally_id, three text fields, a list of
 * ProjectArchivesProduct entries and a list of image strings. Each value is stored and returned as
 * given, without copying or validation.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class StrategyArchivesCreateBean  implements Serializable{
    /**
     * As an int, centrally_id reads 0 until setCentrally_id runs, so an unset id cannot be told
     * apart from a stored 0.
     */
    private int centrally_id;
    private String butt_building_brand;
    private String take_part_brand;
    private String evaluate;
    private List<ProjectArchivesProduct> centrally_archive_products;

    /**
     * Returns the stored list reference, or null if setArchive_images was never called.
     */
    public List<String> getArchive_images() {
        return archive_images;
    }

    public void setArchive_images(List<String> archive_images) {
        this.archive_images = archive_images;
    }

    /**
     * The field is declared after its accessors; Java resolves members regardless of order, so the
     * placement has no effect.
     */
    private List<String> archive_images;

    public int getCentrally_id() {
        return centrally_id;
    }

    public String getButt_building_brand() {
        return butt_building_brand;
    }

    public String getTake_part_brand() {
        return take_part_brand;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public List<ProjectArchivesProduct> getCentrally_archive_products() {
        return centrally_archive_products;
    }

    public void setCentrally_id(int centrally_id) {
        this.centrally_id = centrally_id;
    }

    public void setButt_building_brand(String butt_building_brand) {
        this.butt_building_brand = butt_building_brand;
    }

    public void setTake_part_brand(String take_part_brand) {
        this.take_part_brand = take_part_brand;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public void setCentrally_archive_products(List<ProjectArchivesProduct> centrally_archive_products) {
        this.centrally_archive_products = centrally_archive_products;
    }

}
