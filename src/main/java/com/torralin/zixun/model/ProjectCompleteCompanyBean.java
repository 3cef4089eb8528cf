/*
 * Holds one page of CompleteCompany entries together with a Pager. Each entry links a company to a
 * project and a centrally id, keeping both the company id and a ProductBean.Company object. The id
 * and the object are set separately and never reconciled.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class ProjectCompleteCompanyBean implements Serializable {
    private List<CompleteCompany> items;
    private Pager pager;

    public List<CompleteCompany> getItems() {
        return items;
    }

    public Pager getPager() {
        return pager;
    }

    public void setItems(List<CompleteCompany> items) {
        this.items = items;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    /**
     * Non-static inner class, so entries are created as page.new CompleteCompany() and serializing
     * one also writes the enclosing page with its whole list.
     */
    public class CompleteCompany implements Serializable {
        private int centrally_id;
        /**
         * setCompany leaves company_id unchanged, so the object may be null, or may describe
         * another company, while company_id is set.
         */
        private ProductBean.Company company;
        private int company_id;
        private int id;
        private int project_id;

        public int getCentrally_id() {
            return centrally_id;
        }

        public ProductBean.Company getCompany() {
            return company;
        }

        public int getCompany_id() {
            return company_id;
        }

        public int getId() {
            return id;
        }

        public int getProject_id() {
            return project_id;
        }

        public void setCentrally_id(int centrally_id) {
            this.centrally_id = centrally_id;
        }

        public void setCompany(ProductBean.Company company) {
            this.company = company;
        }

        public void setCompany_id(int company_id) {
            this.company_id = company_id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setProject_id(int project_id) {
            this.project_id = project_id;
        }
    }
}
