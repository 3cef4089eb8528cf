/*
 * Collects the values for creating a tendering plan target: its name, the ids of its two owning
 * records, a grade, a pain analysis, image entries, product messages and a rest field. It has
 * setters only, and nothing in the class reads the values back.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class TenderingPlanTargetCreateBean implements Serializable {
    private List<String> aim_images;
    private int dg_centrally_id;
    private int dg_centrally_tendering_plan_id;
    private String grade;
    private String name;
    private String pain_analysis;
    private List<ProjectProductInfoBean> product_messages;
    private String rest;

    /**
     * Stores the caller's list reference, so later edits to that list show up in this bean.
     */
    public void setAim_images(List<String> aim_images) {
        this.aim_images = aim_images;
    }

    public void setDg_centrally_id(int dg_centrally_id) {
        this.dg_centrally_id = dg_centrally_id;
    }

    public void setDg_centrally_tendering_plan_id(int dg_centrally_tendering_plan_id) {
        this.dg_centrally_tendering_plan_id = dg_centrally_tendering_plan_id;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPain_analysis(String pain_analysis) {
        this.pain_analysis = pain_analysis;
    }

    public void setProduct_messages(List<ProjectProductInfoBean> product_messages) {
        this.product_messages = product_messages;
    }

    public void setRest(String rest) {
        this.rest = rest;
    }
}
