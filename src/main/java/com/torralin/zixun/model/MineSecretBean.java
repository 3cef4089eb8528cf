/*
 * Wraps one page of items with its Pager; each item holds an id, a title, an image URL, a publish
 * time string and a url string.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class MineSecretBean implements Serializable {
    private List<MineSecretItemBean> items;
    private Pager pager;

    public List<MineSecretItemBean> getItems() {
        return items;
    }

    public Pager getPager() {
        return pager;
    }

    public static class MineSecretItemBean implements Serializable {
        private int id;
        private String image_url;
        private String publish_at_str;
        private String title;
        /**
         * url is a separate field from image_url, and nothing here ties the two together.
         */
        private String url;

        public int getId() {
            return id;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getPublish_at_str() {
            return publish_at_str;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
