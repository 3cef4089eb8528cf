/*
 * Gathers the values for creating a strategy record: ids and text fields as Strings, multi-select
 * choices as lists of String ids, and shareholders as ShareholderBean entries. Every accessor
 * reads or writes its field directly. Lists are kept by reference, so a list edited after it is
 * set changes what the getter returns. No field has an initial value, so unset fields read as
 * null.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class CreateStrategyBean implements Serializable {

    /**
     * Ids are held as String values, not ints, so category_ids keeps whatever text each element
     * was given, including empty strings.
     */
    private List<String> category_ids;
    private String centrally_principle_id;
    /**
     * city_id and province_id are Strings here, while CitySaleItemBean keeps city_id as an int, so
     * values moving between the two need a conversion.
     */
    private String city_id;
    /**
     * company_nature and company_nature_type are two separate fields; setting one leaves the other
     * unchanged.
     */
    private String company_nature;
    private String company_nature_type;
    private String desc;
    /**
     * The group id and the group name are stored separately, and nothing here keeps them in step,
     * so a caller that changes the group must set both.
     */
    private String developer_group_id;
    private String developer_group_name;
    private List<String> dg_centrally_pay_type_ids;
    /**
     * The only list here whose elements are objects rather than String ids.
     */
    private List<ShareholderBean> dg_centrally_shareholders;
    /**
     * Kept as text; no date format is parsed or checked here.
     */
    private String found_at;
    private String negative_credit_info;
    private List<String> partner_user_ids;
    private String province_id;
    /**
     * A String, so any number format the caller supplies is kept unchanged.
     */
    private String registered_capital;
    /**
     * Separate from the single centrally_principle_id; nothing here stops the same id from
     * appearing in both.
     */
    private List<String> secondary_centrally_principle_ids;
    private String terms_payment;

    public List<String> getCategory_ids() {
        return category_ids;
    }

    public String getCentrally_principle_id() {
        return centrally_principle_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCompany_nature() {
        return company_nature;
    }

    public String getCompany_nature_type() {
        return company_nature_type;
    }

    public String getDesc() {
        return desc;
    }

    public String getDeveloper_group_id() {
        return developer_group_id;
    }

    public String getDeveloper_group_name() {
        return developer_group_name;
    }

    public List<String> getDg_centrally_pay_type_ids() {
        return dg_centrally_pay_type_ids;
    }

    public List<ShareholderBean> getDg_centrally_shareholders() {
        return dg_centrally_shareholders;
    }

    public String getFound_at() {
        return found_at;
    }

    public String getNegative_credit_info() {
        return negative_credit_info;
    }

    public List<String> getPartner_user_ids() {
        return partner_user_ids;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getRegistered_capital() {
        return registered_capital;
    }

    public List<String> getSecondary_centrally_principle_ids() {
        return secondary_centrally_principle_ids;
    }

    public String getTerms_payment() {
        return terms_payment;
    }

    public void setCategory_ids(List<String> category_ids) {
        this.category_ids = category_ids;
    }

    public void setCentrally_principle_id(String centrally_principle_id) {
        this.centrally_principle_id = centrally_principle_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setCompany_nature(String company_nature) {
        this.company_nature = company_nature;
    }

    public void setCompany_nature_type(String company_nature_type) {
        this.company_nature_type = company_nature_type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDeveloper_group_id(String developer_group_id) {
        this.developer_group_id = developer_group_id;
    }

    public void setDeveloper_group_name(String developer_group_name) {
        this.developer_group_name = developer_group_name;
    }

    public void setDg_centrally_pay_type_ids(List<String> dg_centrally_pay_type_ids) {
        this.dg_centrally_pay_type_ids = dg_centrally_pay_type_ids;
    }

    public void setDg_centrally_shareholders(List<ShareholderBean> dg_centrally_shareholders) {
        this.dg_centrally_shareholders = dg_centrally_shareholders;
    }

    public void setFound_at(String found_at) {
        this.found_at = found_at;
    }

    public void setNegative_credit_info(String negative_credit_info) {
        this.negative_credit_info = negative_credit_info;
    }

    public void setPartner_user_ids(List<String> partner_user_ids) {
        this.partner_user_ids = partner_user_ids;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public void setRegistered_capital(String registered_capital) {
        this.registered_capital = registered_capital;
    }

    public void setSecondary_centrally_principle_ids(List<String> secondary_centrally_principle_ids) {
        this.secondary_centrally_principle_ids = secondary_centrally_principle_ids;
    }

    /**
     * Like the other setters, it performs no validation and accepts null.
     */
    public void setTerms_payment(String terms_payment) {
        this.terms_payment = terms_payment;
    }
}
