/*
 * Holds one user's profile: name, age as text, sex code, phone, email, image URL, and joined area,
 * department and position names, all read-only.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    private String age;
    private String area_names;
    private String depart_names;
    private String email;
    private int id;
    private String image_url;
    private String name;
    private String phone;
    private String position_names;
    /**
     * An int code; the edit screen checks the male button for 1 and the female button for 2, and
     * checks neither for any other value.
     */
    private int sex;

    public String getAge() {
        return age;
    }

    public String getArea_names() {
        return area_names;
    }

    public String getDepart_names() {
        return depart_names;
    }

    public String getEmail() {
        return email;
    }

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPosition_names() {
        return position_names;
    }

    public int getSex() {
        return sex;
    }
}
