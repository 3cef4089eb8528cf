/*
 * Holds one shareholder as a name and a shares_ratio, both kept as strings and readable only.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class CentrallyShareholders implements Serializable {
    private String name;
    private String shares_ratio;

    public String getName() {
        return name;
    }

    public String getShares_ratio() {
        return shares_ratio;
    }
}
