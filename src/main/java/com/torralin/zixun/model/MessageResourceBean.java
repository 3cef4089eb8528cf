/*
 * Wraps one page of resource requests with its Pager. Each Item holds the requested resource, an
 * implementation plan and its time string, an int status with its name, the requesting user as
 * object and id, an image URL and an update time.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class MessageResourceBean implements Serializable {
    private List<Item> items;
    private Pager pager;

    public List<Item> getItems() {
        return items;
    }

    public Pager getPager() {
        return pager;
    }

    public static class Item implements Serializable {
        private int id;
        private String image_url;
        private String implement_at_str;
        private String implementation_plan;
        private String resource_application;
        /**
         * status holds the code and status_name the text for it; they arrive as a pair, and
         * neither is derived from the other here.
         */
        private int status;
        private String status_name;
        private String updated_at_str;
        private SaleDetailBean.User user;
        private int user_id;

        public int getId() {
            return id;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getImplement_at_str() {
            return implement_at_str;
        }

        public String getImplementation_plan() {
            return implementation_plan;
        }

        public String getResource_application() {
            return resource_application;
        }

        public int getStatus() {
            return status;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getUpdated_at_str() {
            return updated_at_str;
        }

        public SaleDetailBean.User getUser() {
            return user;
        }

        public int getUser_id() {
            return user_id;
        }
    }
}
