/*
 * Holds one city sales row, including a nested Areas object for the region, ids kept as ints, and
 * totals, ratios and rank kept as text. Every accessor reads or writes its field directly, with no
 * validation. Areas is a non-static inner class, so each instance is tied to an enclosing
 * CitySaleItemBean.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class CitySaleItemBean implements Serializable{

    private Areas area;
    private int city_id;
    private String city_total;
    private String date;
    private int developer_group_id;
    private int id;
    private String project_num;
    /**
     * rank is a String here, whereas CityProjectItemBean keeps rank as an int, so comparing ranks
     * across the two needs a conversion.
     */
    private String rank;
    /**
     * The numeric type and its display name are stored separately; setting one does not update the
     * other.
     */
    private int tendering_type;
    private String tendering_type_name;
    private String total;
    private String total_ratio;

    public Areas getArea() {
        return area;
    }

    public int getCity_id() {
        return city_id;
    }

    public String getCity_total() {
        return city_total;
    }

    public String getDate() {
        return date;
    }

    public int getDeveloper_group_id() {
        return developer_group_id;
    }

    public int getId() {
        return id;
    }

    public String getProject_num() {
        return project_num;
    }

    public String getRank() {
        return rank;
    }

    public int getTendering_type() {
        return tendering_type;
    }

    public String getTendering_type_name() {
        return tendering_type_name;
    }

    public String getTotal() {
        return total;
    }

    public String getTotal_ratio() {
        return total_ratio;
    }

    public void setArea(Areas area) {
        this.area = area;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public void setCity_total(String city_total) {
        this.city_total = city_total;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeveloper_group_id(int developer_group_id) {
        this.developer_group_id = developer_group_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProject_num(String project_num) {
        this.project_num = project_num;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setTendering_type(int tendering_type) {
        this.tendering_type = tendering_type;
    }

    public void setTendering_type_name(String tendering_type_name) {
        this.tendering_type_name = tendering_type_name;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setTotal_ratio(String total_ratio) {
        this.total_ratio = total_ratio;
    }

    /**
     * Being an inner class, an Areas instance can only be created through an existing
     * CitySaleItemBean, and serializing it also writes that enclosing bean.
     */
    public class Areas implements Serializable{
        private int id;
        private String name;

        public int getId() { return id; }

        public String getName() { return name; }

        public int getParent_id() { return parent_id; }

        /**
         * Declared after the getter that returns it; field order in the class body does not affect
         * access, and it reads 0 until set.
         */
        private int parent_id;

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }
    }
}
