/*
 * Holds one career step of a leading figure: company, position, and start and end kept as strings.
 * Every field has a getter and a setter, so an entry can be filled in before use.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class LeaderCareers implements Serializable {
    private String company_engaged;
    /**
     * Start and end are plain strings, so nothing here checks their format or that start comes
     * before end.
     */
    private String occupation_end_at;
    private String occupation_start_at;
    private String position;

    public String getCompany_engaged() {
        return company_engaged;
    }

    public void setCompany_engaged(String company_engaged) {
        this.company_engaged = company_engaged;
    }

    public String getOccupation_end_at() {
        return occupation_end_at;
    }

    public void setOccupation_end_at(String occupation_end_at) {
        this.occupation_end_at = occupation_end_at;
    }

    public String getOccupation_start_at() {
        return occupation_start_at;
    }

    public void setOccupation_start_at(String occupation_start_at) {
        this.occupation_start_at = occupation_start_at;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
