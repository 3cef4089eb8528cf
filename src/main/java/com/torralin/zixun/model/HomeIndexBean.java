/*
 * Holds one row of home figures for a named data_id and data_type: project counts, sale counts,
 * contract counts and amounts, and three progress values.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class HomeIndexBean implements Serializable {
    /**
     * Counts and amounts are all strings, so any sum or comparison needs parsing first; only the
     * three progress fields are ints.
     */
    private String contract_need_return_num;
    private String data_id;
    private String data_type;
    private String name;
    /**
     * plan_return_amount goes with plan_return_amount_progress, return_amount with
     * return_amount_progress and sign_contract_amount with sign_contract_progress;
     * real_return_amount and real_sign_contract_amount have no progress field of their own.
     */
    private String plan_return_amount;
    /**
     * Progress is an int, so a fractional value cannot be held.
     */
    private int plan_return_amount_progress;
    private String project_hand_num;
    private String project_lose_num;
    private String project_not_follow_num;
    private String project_num;
    private String project_sign_num;
    private String real_return_amount;
    private String real_sign_contract_amount;
    private String return_amount;
    private int return_amount_progress;
    /**
     * sale_to_be_claimed_num and sale_to_be_confirmed_num are strings, like the project counts.
     */
    private String sale_to_be_claimed_num;
    private String sale_to_be_confirmed_num;
    private String sign_contract_amount;
    private int sign_contract_progress;

    public String getContract_need_return_num() {
        return contract_need_return_num;
    }

    public String getData_id() {
        return data_id;
    }

    public String getData_type() {
        return data_type;
    }

    public String getName() {
        return name;
    }

    public String getPlan_return_amount() {
        return plan_return_amount;
    }

    public int getPlan_return_amount_progress() {
        return plan_return_amount_progress;
    }

    public String getProject_hand_num() {
        return project_hand_num;
    }

    public String getProject_lose_num() {
        return project_lose_num;
    }

    public String getProject_not_follow_num() {
        return project_not_follow_num;
    }

    public String getProject_num() {
        return project_num;
    }

    public String getProject_sign_num() {
        return project_sign_num;
    }

    public String getReal_return_amount() {
        return real_return_amount;
    }

    public String getReal_sign_contract_amount() {
        return real_sign_contract_amount;
    }

    public String getReturn_amount() {
        return return_amount;
    }

    public int getReturn_amount_progress() {
        return return_amount_progress;
    }

    public String getSale_to_be_claimed_num() {
        return sale_to_be_claimed_num;
    }

    public String getSale_to_be_confirmed_num() {
        return sale_to_be_confirmed_num;
    }

    public String getSign_contract_amount() {
        return sign_contract_amount;
    }

    public int getSign_contract_progress() {
        return sign_contract_progress;
    }
}
