/*
 * Pairs a ProjectTargetDetailBean.Aim with a ProjectManagerDetailBean as two independent
 * references. Both start null, and nothing here validates or links them.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class ProjectContractBaseBean implements Serializable {
    private ProjectTargetDetailBean.Aim aim;
    private ProjectManagerDetailBean project;

    public ProjectTargetDetailBean.Aim getAim() {
        return aim;
    }

    public ProjectManagerDetailBean getProject() {
        return project;
    }

    public void setAim(ProjectTargetDetailBean.Aim aim) {
        this.aim = aim;
    }

    public void setProject(ProjectManagerDetailBean project) {
        this.project = project;
    }

}
