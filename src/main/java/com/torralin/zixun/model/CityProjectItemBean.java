/*
 * Holds one city project row as nine plain fields, each read and written only through its matching
 * getter and setter with no checks or conversions. Number-like values such as total_ratio and
 * volume are kept as text, while id, is_hundred and rank are ints.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

/**
 * 投标 -> 城市项目信息
 */
public class CityProjectItemBean implements Serializable {

    private String decoration_name;
    private String developer_name;
    private int id;
    /**
     * Stored as an int with no range check; any value set is returned unchanged, and an unset bean
     * reports 0.
     */
    private int is_hundred;
    private String name;
    private int rank;
    private String tendering_type_name;
    /**
     * Kept as a String; nothing here parses it, so code that does arithmetic on it must handle
     * null or non-numeric text.
     */
    private String total_ratio;
    private String volume;

    public String getDecoration_name() {
        return decoration_name;
    }

    public String getDeveloper_name() {
        return developer_name;
    }

    public int getId() {
        return id;
    }

    public int getIs_hundred() {
        return is_hundred;
    }

    public String getName() {
        return name;
    }

    public int getRank() {
        return rank;
    }

    public String getTendering_type_name() {
        return tendering_type_name;
    }

    public String getTotal_ratio() {
        return total_ratio;
    }

    public String getVolume() {
        return volume;
    }

    public void setDecoration_name(String decoration_name) {
        this.decoration_name = decoration_name;
    }

    public void setDeveloper_name(String developer_name) {
        this.developer_name = developer_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_hundred(int is_hundred) {
        this.is_hundred = is_hundred;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTendering_type_name(String tendering_type_name) {
        this.tendering_type_name = tendering_type_name;
    }

    public void setTotal_ratio(String total_ratio) {
        this.total_ratio = total_ratio;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
