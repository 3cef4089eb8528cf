/*
 * Serializable type holding one private int id that no accessor exposes.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class ProjectTypeBean implements Serializable {

    private int id;

}
