/*
 * Holds one named entry with api, code and web strings, all readable only.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class DomainNameBean implements Serializable {
    private String api;
    private String code;
    private String name;
    private String web;

    public String getApi() {
        return api;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getWeb() {
        return web;
    }

    /**
     * toString yields the name alone, so a list or picker that prints the object shows that name,
     * or null when name is unset.
     */
    @Override
    public String toString() {
        return name;
    }
}
