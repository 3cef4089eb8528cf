/*
 * Holds one scored SWOT entry: a name, an event description, a type code and two float scores, our
 * and competitive, which read 0.0 when absent.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class ProjectSwotAnalysisBean implements Serializable {
    private float competitive;
    private String event_desc;
    private String name;
    private float our;
    private int type;

    public float getCompetitive() {
        return competitive;
    }

    public String getEvent_desc() {
        return event_desc;
    }

    public String getName() {
        return name;
    }

    public float getOur() {
        return our;
    }

    public int getType() {
        return type;
    }
}
