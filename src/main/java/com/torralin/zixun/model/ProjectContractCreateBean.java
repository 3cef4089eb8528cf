/*
 * Collects the values for creating a project contract: name, numbers, amount, type, dates,
 * description, developer details, partner user ids and product entries, plus the project id. Every
 * value except project_id is text or a list, so amounts, dates and ids are kept exactly as given.
 * No parsing, range check or format check is done in this class.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class ProjectContractCreateBean implements Serializable{
    /**
     * Text rather than a number, so values such as an empty string or a non-numeric entry are
     * accepted unchanged.
     */
    private String amount;
    private String company_number;
    private String contract_type;
    /**
     * deliver_at, guarantee_money_at and sign_at are all Strings. Nothing checks their format or
     * that they fall in any order.
     */
    private String deliver_at;
    private String desc;
    /**
     * Kept as a String, unlike the int project_id.
     */
    private String developer_group_id;
    private String developer_name;
    private String guarantee_money_at;
    private String name;
    private String number;
    /**
     * Null until set. The setter keeps the caller's list without copying, so duplicates, nulls and
     * later changes to that list all pass through unchanged.
     */
    private List<String> partner_user_ids;
    /**
     * Same by-reference handling as partner_user_ids. ProjectProductInfoBean is declared outside
     * this file and must be serializable for this bean to serialize.
     */
    private List<ProjectProductInfoBean> product_messages;
    /**
     * The only int field here, so an unset project id reads as 0 rather than null.
     */
    private int project_id;
    private String sign_at;

    public String getAmount() {
        return amount;
    }

    public String getCompany_number() {
        return company_number;
    }

    public String getContract_type() {
        return contract_type;
    }

    public String getDeliver_at() {
        return deliver_at;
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

    public String getGuarantee_money_at() {
        return guarantee_money_at;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public List<String> getPartner_user_ids() {
        return partner_user_ids;
    }

    public List<ProjectProductInfoBean> getProduct_messages() {
        return product_messages;
    }

    public int getProject_id() {
        return project_id;
    }

    public String getSign_at() {
        return sign_at;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCompany_number(String company_number) {
        this.company_number = company_number;
    }

    public void setContract_type(String contract_type) {
        this.contract_type = contract_type;
    }

    public void setDeliver_at(String deliver_at) {
        this.deliver_at = deliver_at;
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

    public void setGuarantee_money_at(String guarantee_money_at) {
        this.guarantee_money_at = guarantee_money_at;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPartner_user_ids(List<String> partner_user_ids) {
        this.partner_user_ids = partner_user_ids;
    }

    public void setProduct_messages(List<ProjectProductInfoBean> product_messages) {
        this.product_messages = product_messages;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public void setSign_at(String sign_at) {
        this.sign_at = sign_at;
    }
}
