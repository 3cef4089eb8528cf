/*
 * Holds an int id, a text name, an int logo and a text Num through plain accessors. logo is
 * numeric rather than text, and setNum writes the capitalized field Num.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class SalekitBean implements Serializable{
    private int id;
    private String name;
    private int logo;
    private String Num;

    public int getLogo() {
        return logo;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return Num;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        Num = num;
    }
}
