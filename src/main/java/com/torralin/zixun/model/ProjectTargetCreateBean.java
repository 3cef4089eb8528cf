/*
 * Collects what the client sends to create a target: name, grade, pain_analysis, rest, image
 * strings, the project and centrally ids, and product lines as ProjectProductInfoBean. It has
 * setters only, so its values cannot be read back through its methods.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class ProjectTargetCreateBean implements Serializable {
    private List<String> aim_images;
    private int centrally_id;
    private String grade;
    private String name;
    private String pain_analysis;
    private List<ProjectProductInfoBean> product_messages;
    private int project_id;
    private String rest;

    /**
     * The list is stored as given, so later changes to the caller's list show up here too.
     */
    public void setAim_images(List<String> aim_images) {
        this.aim_images = aim_images;
    }

    public void setCentrally_id(int centrally_id) {
        this.centrally_id = centrally_id;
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

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public void setRest(String rest) {
        this.rest = rest;
    }
}
