/*
 * Holds one share message: the project by id and nested name, the sending and receiving users, an
 * image URL, an update time string and a ShareTypes set of four boolean flags.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class MessageProjectShareBean implements Serializable {
    /**
     * from_user and to_user both reuse SaleDetailBean.User, so the two sides share one user shape.
     */
    private SaleDetailBean.User from_user;
    private int id;
    private String image_url;
    private Project project;
    private int project_id;
    private ShareTypes share_types;
    private SaleDetailBean.User to_user;
    private String updated_at_str;

    public SaleDetailBean.User getFrom_user() {
        return from_user;
    }

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public Project getProject() {
        return project;
    }

    public int getProject_id() {
        return project_id;
    }

    public ShareTypes getShare_types() {
        return share_types;
    }

    public SaleDetailBean.User getTo_user() {
        return to_user;
    }

    public String getUpdated_at_str() {
        return updated_at_str;
    }

    public static class Project implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * The four flags are independent, so any mix of them, including none, can be true at once.
     */
    public static class ShareTypes implements Serializable {
        private boolean is_archive;
        private boolean is_purchase;
        private boolean is_analysis;
        private boolean is_structure;

        /**
         * Getter names keep the is_ prefix of the fields, giving isIs_archive and the like.
         */
        public boolean isIs_archive() {
            return is_archive;
        }

        public boolean isIs_purchase() {
            return is_purchase;
        }

        public boolean isIs_analysis() {
            return is_analysis;
        }

        public boolean isIs_structure() {
            return is_structure;
        }
    }
}
