/*
 * Groups a company profile: a list of DevelopmenthistoryBean entries, a LeadingFigureBean leader
 * and an enterprise_overview text. All three are null until their setters run.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class StrategyDevelopmentBean implements Serializable {
    /**
     * The history list is kept in whatever order the setter received, because nothing here sorts
     * or copies it.
     */
    private List<DevelopmenthistoryBean> development_history;
    private LeadingFigureBean leader;
    private String enterprise_overview;

    public List<DevelopmenthistoryBean> getDevelopment_history() {
        return development_history;
    }

    public LeadingFigureBean getLeader() {
        return leader;
    }

    public String getEnterprise_overview() {
        return enterprise_overview;
    }

    public void setDevelopment_history(List<DevelopmenthistoryBean> development_history) {
        this.development_history = development_history;
    }

    public void setLeader(LeadingFigureBean leader) {
        this.leader = leader;
    }

    public void setEnterprise_overview(String enterprise_overview) {
        this.enterprise_overview = enterprise_overview;
    }
}
