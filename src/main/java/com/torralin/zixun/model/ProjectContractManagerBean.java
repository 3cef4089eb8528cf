/*
 * Holds one row of a contract list: id, name, amount as text, progress, delivery, an is_overdue
 * flag and the last update time as text.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class ProjectContractManagerBean implements Serializable {
    private String amount;
    private int delivery;
    private int id;
    /**
     * is_overdue is an int rather than a boolean, so callers test its value, which reads 0 when
     * absent.
     */
    private int is_overdue;
    private String name;
    private int progress;
    private String updated_at_str;

    public String getAmount() {
        return amount;
    }

    public int getDelivery() {
        return delivery;
    }

    public int getId() {
        return id;
    }

    public int getIs_overdue() {
        return is_overdue;
    }

    public String getName() {
        return name;
    }

    public int getProgress() {
        return progress;
    }

    public String getUpdated_at_str() {
        return updated_at_str;
    }
}
