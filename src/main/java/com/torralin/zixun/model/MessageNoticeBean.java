/*
 * Holds seven int counters: unread messages, project shares, project tasks, sale tasks, untreated
 * sale tasks and two hinder task counts.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class MessageNoticeBean implements Serializable {
    /**
     * Every count is readable only and defaults to 0, so an absent value reads the same as zero.
     */
    private int centrally_hinder_task_count;
    private int hinder_task_count;
    private int project_share_count;
    private int project_task_count;
    private int sale_task_count;
    private int un_read_msg_count;
    private int untreated_sale_task_count;

    public int getCentrally_hinder_task_count() {
        return centrally_hinder_task_count;
    }

    public int getHinder_task_count() {
        return hinder_task_count;
    }

    public int getProject_share_count() {
        return project_share_count;
    }

    public int getProject_task_count() {
        return project_task_count;
    }

    public int getSale_task_count() {
        return sale_task_count;
    }

    public int getUn_read_msg_count() {
        return un_read_msg_count;
    }

    public int getUntreated_sale_task_count() {
        return untreated_sale_task_count;
    }
}
