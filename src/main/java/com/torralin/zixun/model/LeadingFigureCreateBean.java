/*
 * Holds a leading figure's fields, filled by setters and read back by getters: name, age, native
 * place, permanent city, marital status, children, fortune industry, a description, two int group
 * ids and a list of career steps. LeadingFigureBean extends it with an id and permissions, so both
 * classes share this one set of fields.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class LeadingFigureCreateBean implements Serializable {
    /**
     * age is a string, not a number, so it takes whatever text is set and any check has to happen
     * before setAge.
     */
    private String age;
    private String children_condition;
    private String desc;
    /**
     * developer_group_id and dg_centrally_id are ints and stay 0 when never set.
     */
    private int developer_group_id;
    private int dg_centrally_id;
    private List<LeaderCareers> dg_centrally_leader_careers;
    private String fortune_industry;
    private String marital_status;
    private String name;
    private String native_place;
    private String permanent_city;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getChildren_condition() {
        return children_condition;
    }

    public void setChildren_condition(String children_condition) {
        this.children_condition = children_condition;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getDeveloper_group_id() {
        return developer_group_id;
    }

    public void setDeveloper_group_id(int developer_group_id) {
        this.developer_group_id = developer_group_id;
    }

    public int getDg_centrally_id() {
        return dg_centrally_id;
    }

    public void setDg_centrally_id(int dg_centrally_id) {
        this.dg_centrally_id = dg_centrally_id;
    }

    public List<LeaderCareers> getDg_centrally_leader_careers() {
        return dg_centrally_leader_careers;
    }

    /**
     * The setter stores the list reference as given, so later changes to that list show through
     * getDg_centrally_leader_careers.
     */
    public void setDg_centrally_leader_careers(List<LeaderCareers> dg_centrally_leader_careers) {
        this.dg_centrally_leader_careers = dg_centrally_leader_careers;
    }

    public String getFortune_industry() {
        return fortune_industry;
    }

    public void setFortune_industry(String fortune_industry) {
        this.fortune_industry = fortune_industry;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNative_place() {
        return native_place;
    }

    public void setNative_place(String native_place) {
        this.native_place = native_place;
    }

    public String getPermanent_city() {
        return permanent_city;
    }

    public void setPermanent_city(String permanent_city) {
        this.permanent_city = permanent_city;
    }
}
