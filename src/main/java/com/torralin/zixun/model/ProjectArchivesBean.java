/*
 * Holds one archive record for a project: its ids, creator and timestamps, free-text brand and
 * evaluation fields, a single model and price, a list of images and two product lists of the same
 * element type. ArchiveImage and ProjectArchivesItemProduct are non-static inner classes, so each
 * instance needs a ProjectArchivesBean to be created and keeps a reference to it. Nothing here
 * links the two product lists to each other or the top-level model, price and brand to the
 * per-product ones. Nor does anything tie a child's archive_id to this record's id; consistency
 * rests with whatever fills the bean.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class ProjectArchivesBean implements Serializable {
    /**
     * Null until set, and returned by reference with no copy, as are both product lists.
     */
    private List<ArchiveImage> archive_images;
    private String butt_building_brand;
    /**
     * Shares its element type with project_archive_products. Only the field used tells the two
     * lists apart, and nothing stops the same item from appearing in both.
     */
    private List<ProjectArchivesItemProduct> centrally_archive_products;
    private int centrally_id;
    /**
     * Both created_at and updated_at are plain strings, with no parsing and no check that one
     * precedes the other.
     */
    private String created_at;
    /**
     * A String, while id, centrally_id and project_id are ints, so comparisons across them need
     * conversion.
     */
    private String created_user_id;
    private String evaluate;
    private String historical_cooperation_brand;
    private int id;
    /**
     * The record-level model and price repeat fields that each ProjectArchivesItemProduct also
     * has. The two levels are stored separately and can disagree.
     */
    private String model;
    private String price;
    private List<ProjectArchivesItemProduct> project_archive_products;
    private int project_id;
    private String take_part_brand;
    private String updated_at;

    public List<ArchiveImage> getArchive_images() {
        return archive_images;
    }

    public String getButt_building_brand() {
        return butt_building_brand;
    }

    public List<ProjectArchivesItemProduct> getCentrally_archive_products() {
        return centrally_archive_products;
    }

    public int getCentrally_id() {
        return centrally_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCreated_user_id() {
        return created_user_id;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public String getHistorical_cooperation_brand() {
        return historical_cooperation_brand;
    }

    public int getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getPrice() {
        return price;
    }

    public List<ProjectArchivesItemProduct> getProject_archive_products() {
        return project_archive_products;
    }

    public int getProject_id() {
        return project_id;
    }

    public String getTake_part_brand() {
        return take_part_brand;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setArchive_images(List<ArchiveImage> archive_images) {
        this.archive_images = archive_images;
    }

    public void setButt_building_brand(String butt_building_brand) {
        this.butt_building_brand = butt_building_brand;
    }

    public void setCentrally_archive_products(List<ProjectArchivesItemProduct> centrally_archive_products) {
        this.centrally_archive_products = centrally_archive_products;
    }

    public void setCentrally_id(int centrally_id) {
        this.centrally_id = centrally_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCreated_user_id(String created_user_id) {
        this.created_user_id = created_user_id;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public void setHistorical_cooperation_brand(String historical_cooperation_brand) {
        this.historical_cooperation_brand = historical_cooperation_brand;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProject_archive_products(List<ProjectArchivesItemProduct> project_archive_products) {
        this.project_archive_products = project_archive_products;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public void setTake_part_brand(String take_part_brand) {
        this.take_part_brand = take_part_brand;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Inner class, so images are created as archive.new ArchiveImage(). Serializing one also
     * writes the whole enclosing archive, including its lists.
     */
    public class ArchiveImage implements Serializable{
        /**
         * Not checked against the enclosing bean's id; an image can carry an archive_id different
         * from its owner's.
         */
        private int archive_id;
        private int id;
        private int image_id;
        /**
         * url and image_id are set separately, so a reader cannot assume one is present because
         * the other is.
         */
        private String url;

        public int getArchive_id() {
            return archive_id;
        }

        public int getId() {
            return id;
        }

        public int getImage_id() {
            return image_id;
        }

        public String getUrl() {
            return url;
        }

        public void setArchive_id(int archive_id) {
            this.archive_id = archive_id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImage_id(int image_id) {
            this.image_id = image_id;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Carries the same three text fields as the top-level ProjectArchivesProduct plus id and
     * archive_id. The two types are distinct, so converting between them means copying the fields.
     */
    public class ProjectArchivesItemProduct implements Serializable{
        private int archive_id;
        private String historical_cooperation_brand;
        private int id;
        private String model;
        /**
         * Price is text here too; numeric use needs parsing by the caller.
         */
        private String price;

        public int getArchive_id() {
            return archive_id;
        }

        public String getHistorical_cooperation_brand() {
            return historical_cooperation_brand;
        }

        public int getId() {
            return id;
        }

        public String getModel() {
            return model;
        }

        public String getPrice() {
            return price;
        }

        public void setArchive_id(int archive_id) {
            this.archive_id = archive_id;
        }

        public void setHistorical_cooperation_brand(String historical_cooperation_brand) {
            this.historical_cooperation_brand = historical_cooperation_brand;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
