/*
 * Holds a type code and its display name, both text and set-only; nothing here reads them back.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class ProjectType implements Serializable {
    private String type;
    private String type_name;

    public void setType(String type) {
        this.type = type;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
