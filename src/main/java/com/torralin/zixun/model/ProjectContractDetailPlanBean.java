/*
 * Holds one planned return payment of a project contract together with the records made against
 * it, as a serializable holder with plain getters and setters. Amounts and dates are kept as
 * Strings, so nothing here parses, rounds or compares them. Each Record repeats a contract_id and
 * names a plan_id beside the plan's own contract_id and id, and nothing here checks that they
 * match.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

/**
 *  项目合同返款计划详情
 */

public class ProjectContractDetailPlanBean implements Serializable{

    /**
     * Primitive int, so it reads 0 until setContract_id is called.
     */
    private int contract_id;
    private String desc;
    private int id;
    private String plan_return_at_str;
    /**
     * A String rather than a number, so its precision and format are exactly what the setter was
     * given.
     */
    private String plan_return_price;
    /**
     * Null until setRecords is called; the setter stores the caller's list itself, so later
     * changes to that list show through getRecords.
     */
    private List<Record> records;
    /**
     * Numeric period code paired with return_period_name; the two are set separately and nothing
     * keeps them consistent.
     */
    private int return_period;
    private String return_period_name;

    public int getContract_id() {
        return contract_id;
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public String getPlan_return_at_str() {
        return plan_return_at_str;
    }

    public String getPlan_return_price() {
        return plan_return_price;
    }

    public List<Record> getRecords() {
        return records;
    }

    public int getReturn_period() {
        return return_period;
    }

    public String getReturn_period_name() {
        return return_period_name;
    }

    public void setContract_id(int contract_id) {
        this.contract_id = contract_id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPlan_return_at_str(String plan_return_at_str) {
        this.plan_return_at_str = plan_return_at_str;
    }

    public void setPlan_return_price(String plan_return_price) {
        this.plan_return_price = plan_return_price;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    public void setReturn_period(int return_period) {
        this.return_period = return_period;
    }

    public void setReturn_period_name(String return_period_name) {
        this.return_period_name = return_period_name;
    }

    /**
     * Non-static inner class, so each Record is tied to an enclosing plan instance, and Java
     * serialization of a Record also writes that enclosing plan.
     */
    public class Record implements Serializable{

        private int contract_id;
        private String desc;
        private int id;
        /**
         * Kept apart from the enclosing plan's id; a caller grouping records by plan has to
         * compare the two itself.
         */
        private int plan_id;
        private String price;
        private String return_at_str;

        public int getContract_id() {
            return contract_id;
        }

        public String getDesc() {
            return desc;
        }

        public int getId() {
            return id;
        }

        public int getPlan_id() {
            return plan_id;
        }

        public String getPrice() {
            return price;
        }

        public String getReturn_at_str() {
            return return_at_str;
        }

        public void setContract_id(int contract_id) {
            this.contract_id = contract_id;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPlan_id(int plan_id) {
            this.plan_id = plan_id;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setReturn_at_str(String return_at_str) {
            this.return_at_str = return_at_str;
        }
    }
}
