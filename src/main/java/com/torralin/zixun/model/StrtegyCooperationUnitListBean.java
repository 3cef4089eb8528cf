/*
 * Holds one cooperation unit entry: contact details, a city given both as an id and as a
 * SaleDetailBean.City object, an int type with a separate type name, and a Permissionss flag pair.
 * Every field is set and read independently, so pairs that look related, such as city and city_id
 * or type and cooperation_unit_type_name, are not kept consistent by this class.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class StrtegyCooperationUnitListBean implements Serializable {
    private String desc;
    private String contact_name;
    /**
     * Stored apart from city_id; setting the City object does not change the id.
     */
    private SaleDetailBean.City city;
    private String cooperation_unit_type_name;
    /**
     * The int type and the String cooperation_unit_type_name are separate fields, and neither
     * setter updates the other.
     */
    private int type;
    private String position;
    /**
     * Reuses the Permissionss inner class of StrategyProductBranchDetailBean, so each instance
     * carries a reference to one of those beans; null until set.
     */
    private StrategyProductBranchDetailBean.Permissionss permissions;
    /**
     * Held as a String rather than a number, so numeric checks or arithmetic need a conversion
     * outside this class.
     */
    private String project_num;
    /**
     * Stored exactly as given, with no format check.
     */
    private String contact_phone;
    private int city_id;
    private int id;
    private String name;
    /**
     * An int here, unlike the String dg_centrally_id in StrategyProductBranchCreateBean.
     */
    private int dg_centrally_id;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public SaleDetailBean.City getCity() {
        return city;
    }

    public void setCity(SaleDetailBean.City city) {
        this.city = city;
    }

    public String getCooperation_unit_type_name() {
        return cooperation_unit_type_name;
    }

    public void setCooperation_unit_type_name(String cooperation_unit_type_name) {
        this.cooperation_unit_type_name = cooperation_unit_type_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public StrategyProductBranchDetailBean.Permissionss getPermissions() {
        return permissions;
    }

    public void setPermissions(StrategyProductBranchDetailBean.Permissionss permissions) {
        this.permissions = permissions;
    }

    public String getProject_num() {
        return project_num;
    }

    public void setProject_num(String project_num) {
        this.project_num = project_num;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDg_centrally_id() {
        return dg_centrally_id;
    }

    public void setDg_centrally_id(int dg_centrally_id) {
        this.dg_centrally_id = dg_centrally_id;
    }
}
