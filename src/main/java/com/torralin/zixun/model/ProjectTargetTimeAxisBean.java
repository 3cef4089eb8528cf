/*
 * Holds one timeline entry: a name, a time string and an int type, plus a list of Items records,
 * each with ids, free-text fields, status strings and a nested Project. No method computes,
 * validates or converts anything; each accessor reads or writes exactly one field, so the values
 * are whatever the code filling the bean supplies. Items is an inner class of this bean and
 * Project an inner class of Items, so every nested object keeps a hidden reference to the object
 * one level up. Unset int fields read as 0 and unset object fields as null.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With no serialVersionUID declared, Java serialization derives one from the class shape, so
 * adding, removing or retyping a field here breaks reading instances written before the change.
 */
public class ProjectTargetTimeAxisBean implements Serializable {

    private String name;
    private String time;
    /**
     * Kept as a bare int with no named constants; the class gives no meaning to any value, and an
     * unset bean returns 0.
     */
    private int type;

    /**
     * getItems() returns null until setItems runs, so callers must check for null before looping.
     */
    private ArrayList<Items> items;

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to that list
     * show through getItems() and through any serialized form of this bean.
     */
    public void setItems(ArrayList<Items> items) {
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public ArrayList<Items> getItems() {
        return items;
    }

    /**
     * Being a non-static inner class, an Items can only be created through an existing
     * ProjectTargetTimeAxisBean, and serializing one also writes that enclosing bean.
     */
    public class Items implements Serializable {
        private int id;
        private String name;
        private String event_name;
        /**
         * aim_id and project_id are plain ints separate from the nested Project object; nothing
         * keeps project_id equal to project.getId(), so the two may disagree, or one may be 0
         * while the other is set.
         */
        private int aim_id;
        private int project_id;

        private Project project;
        private String aim_hinder;
        private String implementation_plan;
        private String resource_application;
        private String real_result;
        private String status;
        private String status_name;
        private String expected_result;
        /**
         * The creator id is an int while audit_user_id on the next line is a String, so the two
         * cannot be compared directly without a conversion.
         */
        private int created_user_id;
        private String audit_user_id;
        private String updated_at;
        private String grade_name;

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setEvent_name(String event_name) {
            this.event_name = event_name;
        }

        public void setAim_id(int aim_id) {
            this.aim_id = aim_id;
        }

        public void setProject_id(int project_id) {
            this.project_id = project_id;
        }

        public void setProject(Project project) {
            this.project = project;
        }

        public void setAim_hinder(String aim_hinder) {
            this.aim_hinder = aim_hinder;
        }

        public void setImplementation_plan(String implementation_plan) {
            this.implementation_plan = implementation_plan;
        }

        public void setResource_application(String resource_application) {
            this.resource_application = resource_application;
        }

        public void setReal_result(String real_result) {
            this.real_result = real_result;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatus_name(String status_name) {
            this.status_name = status_name;
        }

        public void setExpected_result(String expected_result) {
            this.expected_result = expected_result;
        }

        public void setCreated_user_id(int created_user_id) {
            this.created_user_id = created_user_id;
        }

        public void setAudit_user_id(String audit_user_id) {
            this.audit_user_id = audit_user_id;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setGrade_name(String grade_name) {
            this.grade_name = grade_name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getEvent_name() {
            return event_name;
        }

        public int getAim_id() {
            return aim_id;
        }

        public int getProject_id() {
            return project_id;
        }

        public Project getProject() {
            return project;
        }

        public String getAim_hinder() {
            return aim_hinder;
        }

        public String getImplementation_plan() {
            return implementation_plan;
        }

        public String getResource_application() {
            return resource_application;
        }

        public String getReal_result() {
            return real_result;
        }

        public String getStatus() {
            return status;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getExpected_result() {
            return expected_result;
        }

        public int getCreated_user_id() {
            return created_user_id;
        }

        public String getAudit_user_id() {
            return audit_user_id;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getGrade_name() {
            return grade_name;
        }

        /**
         * Nested one level deeper, a Project needs an Items instance to be created, which in turn
         * needs an outer bean, and serializing it writes both enclosing objects.
         */
        public class Project implements Serializable {
            private int id;
            private String name;
            private String developer_name;
            private int province_id;
            private int city_id;
            private String address;

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setDeveloper_name(String developer_name) {
                this.developer_name = developer_name;
            }

            public void setProvince_id(int province_id) {
                this.province_id = province_id;
            }

            public void setCity_id(int city_id) {
                this.city_id = city_id;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDeveloper_name() {
                return developer_name;
            }

            public int getProvince_id() {
                return province_id;
            }

            public int getCity_id() {
                return city_id;
            }

            public String getAddress() {
                return address;
            }
        }
    }

}
