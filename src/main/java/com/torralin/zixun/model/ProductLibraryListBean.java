/*
 * Adds one image url and a list of name/value parameter pairs to everything ProductBean holds;
 * getProduct_image_url is separate from the inherited getProduct_images list.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

/**
 * A product of the library: a product with its cover image and parameters.
 */
public class ProductLibraryListBean extends ProductBean {
    private String product_image_url;
    private List<ProductParam> product_params;

    public String getProduct_image_url() {
        return product_image_url;
    }

    public List<ProductParam> getProduct_params() {
        return product_params;
    }

    /**
     * Both name and value are text, so numeric parameters arrive unparsed.
     */
    public static class ProductParam implements Serializable {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
