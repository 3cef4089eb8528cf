/*
 * Holds the data for one sales lead as plain mutable state: seventeen String fields and two lists,
 * each read and written through its own getter and setter with no validation or conversion. Every
 * field is null until its setter runs, and a getter returns exactly what was last stored. The
 * class implements Serializable without a serialVersionUID, so Java derives the stream version
 * from the class shape. Adding, removing or renaming a field or public method therefore makes
 * previously serialized instances fail to load.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class SaleLeadsPostBean implements Serializable {

    private String name;
    private String stage;

    /**
     * Even values whose names suggest quantities or times, such as volume and the _at fields, are
     * kept as text, so nothing here parses them and any format a caller supplies is kept
     * unchanged.
     */
    private String volume;
    private String estimated_return_at;
    private String hardcover_standard;
    private String decoration_type;
    /**
     * developer_name and developer_group_id are set independently, and nothing here keeps the name
     * consistent with the id.
     */
    private String developer_name;
    private String developer_group_id;
    private String contact_name;
    private String contact_phone;
    private String contact_position;
    /**
     * city_id and province_id are separate strings with no check that they belong together; a
     * caller that changes one must update the other itself.
     */
    private String city_id;
    private String address;
    private String appointment_at;
    private String desc;
    private String province_id;

    private List<ProjectType> project_types;
    /**
     * category_ids and category_id are independent: setting the list does not touch the single
     * value or the reverse, so a caller that fills both must keep them in agreement.
     */
    private List<String> category_ids;
    private String category_id;

    public String getProvince_id() {
        return province_id;
    }
    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getName() {
        return name;
    }

    public String getStage() {
        return stage;
    }

    public String getVolume() {
        return volume;
    }

    public String getEstimated_return_at() {
        return estimated_return_at;
    }

    public String getHardcover_standard() {
        return hardcover_standard;
    }

    public String getDecoration_type() {
        return decoration_type;
    }

    public String getDeveloper_name() {
        return developer_name;
    }

    public String getDeveloper_group_id() {
        return developer_group_id;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public String getContact_position() {
        return contact_position;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getAddress() {
        return address;
    }

    public String getAppointment_at() {
        return appointment_at;
    }

    public String getDesc() {
        return desc;
    }

    public List<ProjectType> getProject_types() {
        return project_types;
    }

    public List<String> getCategory_ids() {
        return category_ids;
    }


    public void setName(String name) {
        this.name = name;
    }



    public void setStage(String stage) {
        this.stage = stage;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setEstimated_return_at(String estimated_return_at) {
        this.estimated_return_at = estimated_return_at;
    }

    public void setHardcover_standard(String hardcover_standard) {
        this.hardcover_standard = hardcover_standard;
    }

    public void setDecoration_type(String decoration_type) {
        this.decoration_type = decoration_type;
    }

    public void setDeveloper_name(String developer_name) {
        this.developer_name = developer_name;
    }

    public void setDeveloper_group_id(String developer_group_id) {
        this.developer_group_id = developer_group_id;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public void setContact_position(String contact_position) {
        this.contact_position = contact_position;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAppointment_at(String appointment_at) {
        this.appointment_at = appointment_at;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes the caller makes to
     * that list show up through getProject_types.
     */
    public void setProject_types(List<ProjectType> project_types) {
        this.project_types = project_types;
    }

    /**
     * Keeps the given list by reference, like setProject_types, and a null argument leaves
     * getCategory_ids returning null.
     */
    public void setCategory_ids(List<String> category_ids) {
        this.category_ids = category_ids;
    }
}
