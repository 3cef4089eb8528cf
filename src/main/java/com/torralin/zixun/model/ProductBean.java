/*
 * Describes one product with its category, its company, a price kept as text and a list of image
 * rows. The nested Category and Company each carry only an id and a name, and ProductImages
 * carries one url. ProductLibraryListBean extends this class and ProjectLoseDetailBean reuses
 * Category, so changing a field here changes those shapes too.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class ProductBean implements Serializable {
    private Category category;
    private Company company;
    private int id;
    private String name;
    private String price;
    private List<ProductImages> product_images;
    private String status_name;

    public Category getCategory() {
        return category;
    }

    public Company getCompany() {
        return company;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public List<ProductImages> getProduct_images() {
        return product_images;
    }

    public String getStatus_name() {
        return status_name;
    }

    /**
     * ProjectLoseDetailBean.LoseProduct also uses this type, so its two fields are shared with
     * that class.
     */
    public static class Category implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class Company implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class ProductImages implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
