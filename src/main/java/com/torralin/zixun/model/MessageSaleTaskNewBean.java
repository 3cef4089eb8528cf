/*
 * Wraps one page of sale task items with its Pager. Each item has its id, an int status and its
 * name, the creator as object and id, the project as object and id, an image URL and an update
 * time string.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class MessageSaleTaskNewBean implements Serializable {
    private List<MessageSaleTaskItem> items;
    private Pager pager;

    public List<MessageSaleTaskItem> getItems() {
        return items;
    }

    public Pager getPager() {
        return pager;
    }

    public static class MessageSaleTaskItem implements Serializable {
        /**
         * created_user and created_user_id, like project and project_id, are pairs; when absent,
         * the int ids stay 0 and the objects stay null.
         */
        private SaleDetailBean.CreatedUser created_user;
        private int created_user_id;
        private int id;
        private String image_url;
        private ProjectManagerDetailBean project;
        private int project_id;
        private String sale_status_name;
        private int status;
        private String updated_at_str;

        public SaleDetailBean.CreatedUser getCreated_user() {
            return created_user;
        }

        public int getCreated_user_id() {
            return created_user_id;
        }

        public int getId() {
            return id;
        }

        public String getImage_url() {
            return image_url;
        }

        public ProjectManagerDetailBean getProject() {
            return project;
        }

        public int getProject_id() {
            return project_id;
        }

        public String getSale_status_name() {
            return sale_status_name;
        }

        public int getStatus() {
            return status;
        }

        public String getUpdated_at_str() {
            return updated_at_str;
        }
    }
}
