/*
 * Holds one row of CityCustomerBean: an id, three amount or ratio strings, a tendering type name,
 * and a developer group kept both as an int id and as a ProductBean.Company object.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class CityCustomerItemBean implements Serializable{

    private int id;
    /**
     * Amounts and ratios are text, so they must be parsed before any numeric comparison.
     */
    private String total;
    private String total_ratio;
    private String city_total;
    private String tendering_type_name;
    /**
     * The id and the developer_group object are set through separate setters and never checked
     * against each other, so after setDeveloper_group_id the object may still describe another
     * group.
     */
    private int developer_group_id;
    private ProductBean.Company developer_group;

    public int getId() {
        return id;
    }

    public String getTotal() {
        return total;
    }

    public String getTotal_ratio() {
        return total_ratio;
    }

    public String getCity_total() {
        return city_total;
    }

    public String getTendering_type_name() {
        return tendering_type_name;
    }

    public int getDeveloper_group_id() {
        return developer_group_id;
    }

    public ProductBean.Company getDeveloper_group() {
        return developer_group;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setTotal_ratio(String total_ratio) {
        this.total_ratio = total_ratio;
    }

    public void setCity_total(String city_total) {
        this.city_total = city_total;
    }

    public void setTendering_type_name(String tendering_type_name) {
        this.tendering_type_name = tendering_type_name;
    }

    public void setDeveloper_group_id(int developer_group_id) {
        this.developer_group_id = developer_group_id;
    }

    public void setDeveloper_group(ProductBean.Company developer_group) {
        this.developer_group = developer_group;
    }

}
