/*
 * Gathers the fields of one project entry: location, contact, developer, decoration and schedule
 * details, plus lists of category ids, partner user ids and project types. Every scalar is a
 * String, ids and volume included, so values pass through unchanged and no numeric or date
 * validation is done here. The lists are null until set and are stored by reference.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class ProjectPostBean implements Serializable{

    private String address;
    private String appointment_at;
    /**
     * A single category_id and the category_ids list are separate fields; setting one leaves the
     * other untouched, and nothing here keeps them in step.
     */
    private String category_id;
    /**
     * city_id and province_id are set independently; nothing here checks that the city belongs to
     * the province.
     */
    private String city_id;
    private String contact_name;
    /**
     * Held as a String, so leading zeros, spaces and separators are kept exactly as given.
     */
    private String contact_phone;
    private String contact_position;
    private String decoration_type;
    private String desc;
    private String developer_group_id;
    private String developer_name;
    /**
     * Date kept as a String; no format is imposed or checked here.
     */
    private String estimated_return_at;
    private String hardcover_standard;
    private String name;
    private String province_id;
    private String stage;
    /**
     * A String, so no numeric range or unit is enforced by this class.
     */
    private String volume;
    private List<String> category_ids;//需求分类
    /**
     * Ids as Strings in a List; order and duplicates stay as the setter's list holds them.
     */
    private List<String> partner_user_ids;
    private List<ProjectType> project_types;//竞争产品类型

    public String getAddress() {
        return address;
    }

    public String getAppointment_at() {
        return appointment_at;
    }

    public String getCategory_id() {
        return category_id;
    }


    public List<String> getCategory_ids() {
        return category_ids;
    }

    public String getCity_id() {
        return city_id;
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

    public String getDecoration_type() {
        return decoration_type;
    }

    public String getDesc() {
        return desc;
    }

    public String getDeveloper_group_id() {
        return developer_group_id;
    }

    public String getDeveloper_name() {
        return developer_name;
    }

    public String getEstimated_return_at() {
        return estimated_return_at;
    }

    public String getHardcover_standard() {
        return hardcover_standard;
    }

    public String getName() {
        return name;
    }

    public List<String> getPartner_user_ids() {
        return partner_user_ids;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this bean.
     */
    public List<ProjectType> getProject_types() {
        return project_types;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getStage() {
        return stage;
    }

    public String getVolume() {
        return volume;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAppointment_at(String appointment_at) {
        this.appointment_at = appointment_at;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }


    public void setCategory_ids(List<String> category_ids) {
        this.category_ids = category_ids;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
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

    public void setDecoration_type(String decoration_type) {
        this.decoration_type = decoration_type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDeveloper_group_id(String developer_group_id) {
        this.developer_group_id = developer_group_id;
    }

    public void setDeveloper_name(String developer_name) {
        this.developer_name = developer_name;
    }

    public void setEstimated_return_at(String estimated_return_at) {
        this.estimated_return_at = estimated_return_at;
    }

    public void setHardcover_standard(String hardcover_standard) {
        this.hardcover_standard = hardcover_standard;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartner_user_ids(List<String> partner_user_ids) {
        this.partner_user_ids = partner_user_ids;
    }

    public void setProject_types(List<ProjectType> project_types) {
        this.project_types = project_types;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }


}
