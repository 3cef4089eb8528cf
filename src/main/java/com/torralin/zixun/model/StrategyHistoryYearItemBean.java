/*
 * Holds one year's figures for a developer group: two int ids, a nested developer group object, a
 * permissions object and thirteen text fields. The text fields cover the date, areas, counts,
 * amounts, land reserves, ranks, the information source and the last update. Every value passes
 * through a plain accessor with no parsing, so numeric-looking data stays text. Fields are
 * declared at several points between the methods, which Java accepts in any order.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class StrategyHistoryYearItemBean implements Serializable {
    /**
     * id and dg_centrally_id are ints that read 0 until set, unlike the text fields, which read
     * null.
     */
    private int id;

    public int getId() {
        return id;
    }

    public int getDg_centrally_id() {
        return dg_centrally_id;
    }

    public String getDate() {
        return date;
    }

    public SaleDetailBean.DeveloperGroup getDeveloper_group() {
        return developer_group;
    }

    public String getBuilding_acreage() {
        return building_acreage;
    }

    public String getProject_estimate_amount() {
        return project_estimate_amount;
    }

    public String getHardcover_set_number() {
        return hardcover_set_number;
    }

    public String getTotal_set_number() {
        return total_set_number;
    }

    public String getLand_reserve() {
        return land_reserve;
    }

    public String getLand_reserve_block() {
        return land_reserve_block;
    }

    public String getLand_occupation_acreage() {
        return land_occupation_acreage;
    }

    public String getSale_area_rank() {
        return sale_area_rank;
    }

    public String getSale_amount_rank() {
        return sale_amount_rank;
    }

    public String getInformation_source() {
        return information_source;
    }

    /**
     * Each item carries its own Permissionss, independent of the one on StrategyHistoryYearBean,
     * so rights can differ from item to item.
     */
    public StrategyProductBranchDetailBean.Permissionss getPermissions() {
        return permissions;
    }

    private int dg_centrally_id;

    /**
     * Stores the given DeveloperGroup by reference, so later changes made to that object through
     * another reference are visible here.
     */
    public void setDeveloper_group(SaleDetailBean.DeveloperGroup developer_group) {
        this.developer_group = developer_group;
    }

    public String getProject_num() {
        return project_num;
    }

    public void setProject_num(String project_num) {
        this.project_num = project_num;
    }

    /**
     * The year or date is plain text, so nothing here validates its format or compares it as a
     * date.
     */
    private String date;
    private SaleDetailBean.DeveloperGroup developer_group;
    /**
     * Area, amount, count and rank values are strings, so any arithmetic requires parsing first.
     * Comparing them as text orders by characters: "10".compareTo("9") is negative, so rank 10
     * would sort before rank 9.
     */
    private String building_acreage;
    private String project_num;

    private String project_estimate_amount;
    /**
     * hardcover_set_number and total_set_number are unrelated here; any share of one in the other
     * must be computed by the caller after parsing both.
     */
    private String hardcover_set_number;
    private String total_set_number;
    private String land_reserve;
    private String land_reserve_block;
    private String land_occupation_acreage;
    private String sale_area_rank;
    private String sale_amount_rank;
    private String information_source;
    private StrategyProductBranchDetailBean.Permissionss permissions;

    public String getUpdated_at_str() {
        return updated_at_str;
    }

    public void setUpdated_at_str(String updated_at_str) {
        this.updated_at_str = updated_at_str;
    }

    /**
     * updated_at_str is preformatted text, null until set, and not refreshed automatically when
     * other setters run.
     */
    private String updated_at_str;

    public void setId(int id) {
        this.id = id;
    }

    public void setDg_centrally_id(int dg_centrally_id) {
        this.dg_centrally_id = dg_centrally_id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setBuilding_acreage(String building_acreage) {
        this.building_acreage = building_acreage;
    }

    public void setProject_estimate_amount(String project_estimate_amount) {
        this.project_estimate_amount = project_estimate_amount;
    }

    public void setHardcover_set_number(String hardcover_set_number) {
        this.hardcover_set_number = hardcover_set_number;
    }

    public void setTotal_set_number(String total_set_number) {
        this.total_set_number = total_set_number;
    }

    public void setLand_reserve(String land_reserve) {
        this.land_reserve = land_reserve;
    }

    public void setLand_reserve_block(String land_reserve_block) {
        this.land_reserve_block = land_reserve_block;
    }

    public void setLand_occupation_acreage(String land_occupation_acreage) {
        this.land_occupation_acreage = land_occupation_acreage;
    }

    public void setSale_area_rank(String sale_area_rank) {
        this.sale_area_rank = sale_area_rank;
    }

    public void setSale_amount_rank(String sale_amount_rank) {
        this.sale_amount_rank = sale_amount_rank;
    }

    public void setInformation_source(String information_source) {
        this.information_source = information_source;
    }

    public void setPermissions(StrategyProductBranchDetailBean.Permissionss permissions) {
        this.permissions = permissions;
    }
}
