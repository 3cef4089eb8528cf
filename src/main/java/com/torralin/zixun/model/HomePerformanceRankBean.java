/*
 * Both rankings share RankPage, so departments and people arrive in the same item shape, a name
 * and an int sign_contract_progress, with a Pager for each page.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

/**
 * Sign-contract ranking, one page of departments and one of people.
 */
public class HomePerformanceRankBean implements Serializable {
    private RankPage departs;
    private RankPage users;

    public RankPage getDeparts() {
        return departs;
    }

    public RankPage getUsers() {
        return users;
    }

    public static class RankPage implements Serializable {
        private List<DepartBean> items;
        private Pager pager;

        public List<DepartBean> getItems() {
            return items;
        }

        public Pager getPager() {
            return pager;
        }
    }

    /**
     * DepartBean serves the users page as well, so a person entry has only a name and a progress,
     * with no id.
     */
    public static class DepartBean implements Serializable {
        private String name;
        private int sign_contract_progress;

        public String getName() {
            return name;
        }

        public int getSign_contract_progress() {
            return sign_contract_progress;
        }
    }
}
