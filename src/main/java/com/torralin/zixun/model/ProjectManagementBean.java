/*
 * Holds one page of a project list: the ProjectManagerList rows and the shared Pager with totals
 * and page numbers. Each row is a flat summary of a project, with status as both a code and a
 * display name, a progress figure, volume as text and five is_ flags kept as ints.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class ProjectManagementBean implements Serializable {
    private List<ProjectManagerList> items;
    /**
     * When no pager was filled, getPager returns null, so paging code checks it first.
     */
    private Pager pager;

    public List<ProjectManagerList> getItems() {
        return items;
    }

    public Pager getPager() {
        return pager;
    }

    public static class ProjectManagerList implements Serializable {
        private String appointment_at_str;
        private int id;
        /**
         * The five is_ flags are ints that read 0 when absent, so a test such as getIs_aim() == 1
         * is false for missing data.
         */
        private int is_aim;
        private int is_analysis;
        private int is_archive;
        private int is_purchase;
        private int is_structure;
        private String name;
        private int progress;
        /**
         * project_status and project_status_name are stored independently; nothing here maps one
         * to the other.
         */
        private int project_status;
        private String project_status_name;
        private String project_type_name;
        private String updated_at_str;
        private String user_name;
        private String volume;

        public String getAppointment_at_str() {
            return appointment_at_str;
        }

        public int getId() {
            return id;
        }

        public int getIs_aim() {
            return is_aim;
        }

        public int getIs_analysis() {
            return is_analysis;
        }

        public int getIs_archive() {
            return is_archive;
        }

        public int getIs_purchase() {
            return is_purchase;
        }

        public int getIs_structure() {
            return is_structure;
        }

        public String getName() {
            return name;
        }

        public int getProgress() {
            return progress;
        }

        public int getProject_status() {
            return project_status;
        }

        public String getProject_status_name() {
            return project_status_name;
        }

        public String getProject_type_name() {
            return project_type_name;
        }

        public String getUpdated_at_str() {
            return updated_at_str;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getVolume() {
            return volume;
        }
    }
}
