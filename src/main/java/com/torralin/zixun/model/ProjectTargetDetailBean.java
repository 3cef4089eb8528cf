/*
 * Holds the full view of one target: an Aim and a list of hinders as ProjectTargetTimeAxisBean.
 * Aim mirrors what ProjectTargetCreateBean sends, but it reads images as
 * ProjectArchivesBean.ArchiveImage objects rather than strings, and product lines as
 * ProductMessages, which carry first_image_url in place of url. ProjectContractDeatailBean also
 * uses ProductMessages, so its fields feed contract details.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class ProjectTargetDetailBean implements Serializable {
    private Aim aim;
    /**
     * getHinders returns null when no list was filled.
     */
    private List<ProjectTargetTimeAxisBean> hinders;

    public Aim getAim() {
        return aim;
    }

    public List<ProjectTargetTimeAxisBean> getHinders() {
        return hinders;
    }

    public static class Aim implements Serializable {
        private List<ProjectArchivesBean.ArchiveImage> aim_images;
        private int centrally_id;
        private String created_at_str;
        private SaleDetailBean.CreatedUser created_user;
        private int dg_centrally_id;
        private int dg_centrally_tendering_plan_id;
        /**
         * grade is text and grade_name is its display text; both are kept as given with no mapping
         * here.
         */
        private String grade;
        private String grade_name;
        private int id;
        private String name;
        private String pain_analysis;
        private List<ProductMessages> product_messages;
        /**
         * project_id and centrally_id read 0 when absent.
         */
        private int project_id;
        private String rest;

        public List<ProjectArchivesBean.ArchiveImage> getAim_images() {
            return aim_images;
        }

        public int getCentrally_id() {
            return centrally_id;
        }

        public String getCreated_at_str() {
            return created_at_str;
        }

        public SaleDetailBean.CreatedUser getCreated_user() {
            return created_user;
        }

        public int getDg_centrally_id() {
            return dg_centrally_id;
        }

        public int getDg_centrally_tendering_plan_id() {
            return dg_centrally_tendering_plan_id;
        }

        public String getGrade() {
            return grade;
        }

        public String getGrade_name() {
            return grade_name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPain_analysis() {
            return pain_analysis;
        }

        public List<ProductMessages> getProduct_messages() {
            return product_messages;
        }

        public int getProject_id() {
            return project_id;
        }

        public String getRest() {
            return rest;
        }

        /**
         * product_id is an int here, the same type that ProjectProductInfoBean.setProduct_id
         * takes, while number and price stay text and need parsing before any arithmetic.
         */
        public static class ProductMessages implements Serializable {
            private String first_image_url;
            private String name;
            private String number;
            private String price;
            private int product_id;

            public String getFirst_image_url() {
                return first_image_url;
            }

            public String getName() {
                return name;
            }

            public String getNumber() {
                return number;
            }

            public String getPrice() {
                return price;
            }

            public int getProduct_id() {
                return product_id;
            }
        }
    }
}
