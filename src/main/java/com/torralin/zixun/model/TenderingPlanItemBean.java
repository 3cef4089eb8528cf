/*
 * Holds one tendering plan as a read-only record: agreement and other timestamps as ready-made
 * text, contact details, the related developer group, the creating and last-updating users,
 * participating and signing brands, a status name and a permissions object. Brands are held three
 * ways: as objects, as id lists and as joined company names. Every field has only a getter, so
 * nothing in the class changes a value once it is filled.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class TenderingPlanItemBean implements Serializable {
    /**
     * Kept as already formatted text; the class does no date parsing, so it returns whatever
     * string it received.
     */
    private String agreement_end_at_str;
    private String agreement_start_at_str;
    private String benchmarking_brand;
    private String contact_name;
    private String contact_phone;
    private String contact_position;
    private String created_at_str;
    /**
     * Nested types from SaleDetailBean, SearchCompanyBean and CentrallyItemBean are reused rather
     * than declared here, so changing those classes changes the shape of this record.
     */
    private SaleDetailBean.CreatedUser created_user;
    private String desc;
    private SaleDetailBean.DeveloperGroup developer_group;
    private int dg_centrally_id;
    /**
     * Brand ids are kept as strings beside the brand objects in participating_brands; the two are
     * stored independently, and nothing here keeps them in step.
     */
    private List<String> dg_centrally_participating_brand_ids;
    private List<String> dg_centrally_sign_brand_ids;
    private String evaluate;
    private int id;
    private String lt_updated_at;
    private SaleDetailBean.User lt_user;
    private int lt_user_id;
    private String next_agreement_start_at_str;
    private List<SearchCompanyBean.SaleCompanyBean> participating_brands;
    private String participating_company_names;
    private CentrallyItemBean.Permissions permissions;
    private List<SearchCompanyBean.SaleCompanyBean> sign_brands;
    private String sign_company_names;
    private String status_name;

    public String getAgreement_end_at_str() {
        return agreement_end_at_str;
    }

    public String getAgreement_start_at_str() {
        return agreement_start_at_str;
    }

    public String getBenchmarking_brand() {
        return benchmarking_brand;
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

    public String getCreated_at_str() {
        return created_at_str;
    }

    public SaleDetailBean.CreatedUser getCreated_user() {
        return created_user;
    }

    public String getDesc() {
        return desc;
    }

    public SaleDetailBean.DeveloperGroup getDeveloper_group() {
        return developer_group;
    }

    public int getDg_centrally_id() {
        return dg_centrally_id;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it edits this bean; the
     * result is null if the field was never filled.
     */
    public List<String> getDg_centrally_participating_brand_ids() {
        return dg_centrally_participating_brand_ids;
    }

    public List<String> getDg_centrally_sign_brand_ids() {
        return dg_centrally_sign_brand_ids;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public int getId() {
        return id;
    }

    public String getLt_updated_at() {
        return lt_updated_at;
    }

    public SaleDetailBean.User getLt_user() {
        return lt_user;
    }

    public int getLt_user_id() {
        return lt_user_id;
    }

    public String getNext_agreement_start_at_str() {
        return next_agreement_start_at_str;
    }

    public List<SearchCompanyBean.SaleCompanyBean> getParticipating_brands() {
        return participating_brands;
    }

    public String getParticipating_company_names() {
        return participating_company_names;
    }

    public CentrallyItemBean.Permissions getPermissions() {
        return permissions;
    }

    public List<SearchCompanyBean.SaleCompanyBean> getSign_brands() {
        return sign_brands;
    }

    public String getSign_company_names() {
        return sign_company_names;
    }

    public String getStatus_name() {
        return status_name;
    }
}
