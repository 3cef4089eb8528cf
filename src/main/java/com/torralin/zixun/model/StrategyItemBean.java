/*
 * Holds one record of named, flagged values plus nested objects, as a serializable data holder
 * with no logic beyond plain field access. Callers fill it through the setters and read it back
 * through the getters, and each setter writes only its own field, so related values are never kept
 * in step automatically. Two inner classes, CentrallyInfo and Permissions, carry their own fields
 * and are reached through getCentrally_info and getPermission. The only shared state between
 * accessor pairs is created_at, which is read and written under two different names.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding, removing or retyping a field makes previously serialized instances fail to load.
 */
public class StrategyItemBean implements Serializable {
    private int centrally_number;
    private int developer_group_id;
    /**
     * Typed with the nested User class of SaleDetailBean, so changes to that class affect what
     * this bean can hold and serialize.
     */
    private SaleDetailBean.User user;
    private String dg_centrally_status_name;
    /**
     * Holds booleans under the same seven names as the int is_* fields below; the two sets are
     * stored separately, and nothing here copies one into the other.
     */
    private Permissions permission;
    /**
     * Like the other int is_* fields, this stays 0 until its setter is called, so an unset value
     * reads the same as an explicit 0.
     */
    private int is_cooperation_unit;
    private String developer_group_name;
    private String centrally_principle_name;
    private int is_growth_survey;
    private int is_year_data;
    private String name;
    private int is_tendering;
    private int is_product_grade;
    private int id;
    private int is_structure;
    /**
     * Backs two accessor pairs, getCreated_at/setCreated_at and getCreated_str/setCreated_str, so
     * both names always read the same value.
     */
    private String created_at;
    /**
     * Kept apart from developer_group_id and developer_group_name; setting the object does not
     * update either of those fields, nor the reverse.
     */
    private ProjectManagerDetailBean.DeveloperGroup developer_group;
    private CentrallyInfo centrally_info;
    private String updated_at_str;
    private int is_estate_grade;

    /**
     * Setters store the value as given, with no range or null checks, and never touch any other
     * field.
     */
    public void setCentrally_number(int centrally_number) {
        this.centrally_number = centrally_number;
    }

    public void setDeveloper_group_id(int developer_group_id) {
        this.developer_group_id = developer_group_id;
    }

    /**
     * Returns the stored reference itself, so changes made to the returned object show through
     * this bean.
     */
    public SaleDetailBean.User getUser() {
        return user;
    }

    public void setDg_centrally_status_name(String dg_centrally_status_name) {
        this.dg_centrally_status_name = dg_centrally_status_name;
    }

    public Permissions getPermission() {
        return permission;
    }

    /**
     * Stores the reference as given; passing null leaves getPermission returning null, and callers
     * must check for that before reading flags.
     */
    public void setPermission(Permissions permission) {
        this.permission = permission;
    }

    public void setUser(SaleDetailBean.User user) {
        this.user = user;
    }

    public void setIs_cooperation_unit(int is_cooperation_unit) {
        this.is_cooperation_unit = is_cooperation_unit;
    }

    public void setDeveloper_group_name(String developer_group_name) {
        this.developer_group_name = developer_group_name;
    }

    public void setCentrally_principle_name(String centrally_principle_name) {
        this.centrally_principle_name = centrally_principle_name;
    }

    public void setIs_growth_survey(int is_growth_survey) {
        this.is_growth_survey = is_growth_survey;
    }

    public void setIs_year_data(int is_year_data) {
        this.is_year_data = is_year_data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIs_tendering(int is_tendering) {
        this.is_tendering = is_tendering;
    }

    public void setIs_product_grade(int is_product_grade) {
        this.is_product_grade = is_product_grade;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_structure(int is_structure) {
        this.is_structure = is_structure;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * The object is stored by reference and is not checked against developer_group_id.
     */
    public void setDeveloper_group(ProjectManagerDetailBean.DeveloperGroup developer_group) {
        this.developer_group = developer_group;
    }

    public ProjectManagerDetailBean.DeveloperGroup getDeveloper_group() {
        return developer_group;
    }

    public CentrallyInfo getCentrally_info() {
        return centrally_info;
    }

    /**
     * A CentrallyInfo can only be created through an enclosing StrategyItemBean instance, but the
     * one passed here need not be this bean.
     */
    public void setCentrally_info(CentrallyInfo centrally_info) {
        this.centrally_info = centrally_info;
    }

    /**
     * Stored as given and returned unchanged by getUpdated_at_str, with no parsing or formatting.
     */
    public void setUpdated_at_str(String updated_at_str) {
        this.updated_at_str = updated_at_str;
    }

    public String getUpdated_at_str() {
        return updated_at_str;
    }

    public void setIs_estate_grade(int is_estate_grade) {
        this.is_estate_grade = is_estate_grade;
    }

    public int getCentrally_number() {
        return centrally_number;
    }

    public int getDeveloper_group_id() {
        return developer_group_id;
    }

    public String getDg_centrally_status_name() {
        return dg_centrally_status_name;
    }

    public int getIs_cooperation_unit() {
        return is_cooperation_unit;
    }

    public String getDeveloper_group_name() {
        return developer_group_name;
    }

    public String getCentrally_principle_name() {
        return centrally_principle_name;
    }

    public int getIs_growth_survey() {
        return is_growth_survey;
    }

    public int getIs_year_data() {
        return is_year_data;
    }

    public String getName() {
        return name;
    }

    public int getIs_tendering() {
        return is_tendering;
    }

    public int getIs_product_grade() {
        return is_product_grade;
    }

    public int getId() {
        return id;
    }

    public int getIs_structure() {
        return is_structure;
    }

    /**
     * Reads created_at; the same value comes back from getCreated_str.
     */
    public String getCreated_at() {
        return created_at;
    }


    /**
     * Alias of getCreated_at, returning the same created_at field.
     */
    public String getCreated_str() {
        return created_at;
    }

    /**
     * Writes created_at, so the later of setCreated_at and setCreated_str wins; for example,
     * setCreated_at("a") followed by setCreated_str("b") makes getCreated_at return "b".
     */
    public void setCreated_str(String created_str) {
        this.created_at = created_str;
    }

    public int getIs_estate_grade() {
        return is_estate_grade;
    }

    /**
     * As a non-static inner class, each instance holds a reference to an enclosing
     * StrategyItemBean, which Java serialization writes along with it. Its id and is_structure are
     * separate from the outer bean's fields of the same names.
     */
    public class CentrallyInfo implements Serializable {
        private int is_archive;
        private int is_aim;
        private int is_analysis;
        private int is_purchase;
        private int id;
        /**
         * The cooperation start and end values are plain Strings; no parsing or ordering check
         * between them happens here.
         */
        private String cooperation_start_at;
        private String cooperation_end_at;
        /**
         * Stays 0 until setIs_structure is called, independently of the outer bean's is_structure.
         */
        private int is_structure;

        public void setIs_archive(int is_archive) {
            this.is_archive = is_archive;
        }

        public void setIs_aim(int is_aim) {
            this.is_aim = is_aim;
        }

        public void setIs_analysis(int is_analysis) {
            this.is_analysis = is_analysis;
        }

        public void setIs_purchase(int is_purchase) {
            this.is_purchase = is_purchase;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setCooperation_start_at(String cooperation_start_at) {
            this.cooperation_start_at = cooperation_start_at;
        }

        public void setCooperation_end_at(String cooperation_end_at) {
            this.cooperation_end_at = cooperation_end_at;
        }

        public int getIs_archive() {
            return is_archive;
        }

        public int getIs_aim() {
            return is_aim;
        }

        public int getIs_analysis() {
            return is_analysis;
        }

        public int getIs_purchase() {
            return is_purchase;
        }

        public int getId() {
            return id;
        }

        public String getCooperation_start_at() {
            return cooperation_start_at;
        }

        public String getCooperation_end_at() {
            return cooperation_end_at;
        }

        public void setIs_structure(int is_structure) {
            this.is_structure = is_structure;
        }

        public int getIs_structure() {
            return is_structure;
        }
    }

    /**
     * Also a non-static inner class, so it needs and serializes an enclosing StrategyItemBean.
     * Each flag is false until set.
     */
    public class Permissions implements Serializable {
        private boolean is_cooperation_unit;
        private boolean is_growth_survey;
        private boolean is_year_data;
        private boolean is_tendering;
        private boolean is_product_grade;
        private boolean is_structure;
        private boolean is_estate_grade;

        public void setIs_cooperation_unit(boolean is_cooperation_unit) {
            this.is_cooperation_unit = is_cooperation_unit;
        }

        public void setIs_growth_survey(boolean is_growth_survey) {
            this.is_growth_survey = is_growth_survey;
        }

        public void setIs_year_data(boolean is_year_data) {
            this.is_year_data = is_year_data;
        }

        public void setIs_tendering(boolean is_tendering) {
            this.is_tendering = is_tendering;
        }

        public void setIs_product_grade(boolean is_product_grade) {
            this.is_product_grade = is_product_grade;
        }

        public void setIs_structure(boolean is_structure) {
            this.is_structure = is_structure;
        }

        public void setIs_estate_grade(boolean is_estate_grade) {
            this.is_estate_grade = is_estate_grade;
        }

        /**
         * The getter names put the JavaBeans "is" prefix before the field name, which is why each
         * reads as isIs_ followed by the rest of the name.
         */
        public boolean isIs_cooperation_unit() {
            return is_cooperation_unit;
        }

        public boolean isIs_growth_survey() {
            return is_growth_survey;
        }

        public boolean isIs_year_data() {
            return is_year_data;
        }

        public boolean isIs_tendering() {
            return is_tendering;
        }

        public boolean isIs_product_grade() {
            return is_product_grade;
        }

        public boolean isIs_structure() {
            return is_structure;
        }

        public boolean isIs_estate_grade() {
            return is_estate_grade;
        }
    }
}
