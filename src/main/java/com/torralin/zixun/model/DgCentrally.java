/*
 * Holds an int id and a developer group name as serializable fields.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class DgCentrally implements Serializable {
    private int id;
    private String developer_group_name;

}
