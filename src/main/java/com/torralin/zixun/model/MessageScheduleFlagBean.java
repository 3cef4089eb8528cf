/*
 * Holds a date string with an int status, both readable only.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class MessageScheduleFlagBean implements Serializable {
    private String date;
    private int status;

    public String getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }
}
