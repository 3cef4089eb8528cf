/*
 * Holds one branch record: its numeric type and ids, the related ProductBean.Company, a
 * Permissionss flag pair and a list of ProductGradeBean entries. The class also defines
 * Permissionss, which other beans reuse for their own edit and store flags.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class StrategyProductBranchDetailBean implements Serializable {
    /**
     * An int here, while StrategyProductBranchCreateBean carries the same name as a String.
     */
    private int type;
    private int company_id;
    /**
     * Stored separately from company_id; setting one never updates the other.
     */
    private ProductBean.Company company;
    private int dg_centrally_id;
    private int id;
    /**
     * Stays null until setPermissions is called, so callers must check it before calling isEdit or
     * isStore.
     */
    private Permissionss permissions;
    /**
     * Returned by reference; an unset list reads as null rather than as an empty list.
     */
    private List<ProductGradeBean> dg_centrally_product_grading_products;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public int getDg_centrally_id() {
        return dg_centrally_id;
    }

    public void setDg_centrally_id(int dg_centrally_id) {
        this.dg_centrally_id = dg_centrally_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ProductBean.Company getCompany() {
        return company;
    }

    public void setCompany(ProductBean.Company company) {
        this.company = company;
    }

    public Permissionss getPermissions() {
        return permissions;
    }

    public void setPermissions(Permissionss permissions) {
        this.permissions = permissions;
    }

    public List<ProductGradeBean> getDg_centrally_product_grading_products() {
        return dg_centrally_product_grading_products;
    }

    public void setDg_centrally_product_grading_products(List<ProductGradeBean> dg_centrally_product_grading_products) {
        this.dg_centrally_product_grading_products = dg_centrally_product_grading_products;
    }


    /**
     * A non-static inner class, so creating one needs an enclosing
     * StrategyProductBranchDetailBean, and Java serialization writes that enclosing bean too.
     * Several other beans hold this type as their permissions field.
     */
    public class Permissionss implements Serializable{
        /**
         * Both flags default to false when never set.
         */
        private boolean edit;
        private boolean store;


        public boolean isEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }

        public boolean isStore() {
            return store;
        }

        public void setStore(boolean store) {
            this.store = store;
        }
    }
}
