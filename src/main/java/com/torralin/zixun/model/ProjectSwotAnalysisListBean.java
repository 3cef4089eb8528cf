/*
 * Holds a page of SWOT entries with the shared Pager. Each Item carries the same two scores as
 * ProjectSwotAnalysisBean, but under the names our_score and competitive_score, plus an id, a
 * desc, a type code and link ids to a project, a company and plans.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class ProjectSwotAnalysisListBean implements Serializable {
    private List<Item> items;
    private Pager pager;

    public List<Item> getItems() {
        return items;
    }

    public Pager getPager() {
        return pager;
    }

    public static class Item implements Serializable {
        private int centrally_id;
        private int company_id;
        /**
         * Scores are floats, so a decimal such as 0.1 is held inexactly, and a sum of scores
         * compared with == against an expected decimal may not match.
         */
        private float competitive_score;
        private String desc;
        private int dg_centrally_id;
        private int dg_centrally_tendering_plan_id;
        private String event_desc;
        private int id;
        private float our_score;
        private int project_id;
        private int type;

        public int getCentrally_id() {
            return centrally_id;
        }

        public int getCompany_id() {
            return company_id;
        }

        public float getCompetitive_score() {
            return competitive_score;
        }

        public String getDesc() {
            return desc;
        }

        public int getDg_centrally_id() {
            return dg_centrally_id;
        }

        public int getDg_centrally_tendering_plan_id() {
            return dg_centrally_tendering_plan_id;
        }

        public String getEvent_desc() {
            return event_desc;
        }

        public int getId() {
            return id;
        }

        public float getOur_score() {
            return our_score;
        }

        public int getProject_id() {
            return project_id;
        }

        public int getType() {
            return type;
        }
    }
}
