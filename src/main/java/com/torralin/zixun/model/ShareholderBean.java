/*
 * Pairs a name with shares_ratio, both stored as text, so the ratio is never parsed or
 * range-checked here and keeps whatever format the setter received.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class ShareholderBean  implements Serializable{
    private String name;
    private String shares_ratio;

    public String getName() {
        return name;
    }

    public String getShares_ratio() {
        return shares_ratio;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShares_ratio(String shares_ratio) {
        this.shares_ratio = shares_ratio;
    }
}
