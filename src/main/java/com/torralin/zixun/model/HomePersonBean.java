/*
 * Holds a list of UserInfoBean users, read through its only getter.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class HomePersonBean implements Serializable {
    private List<UserInfoBean> users;

    public List<UserInfoBean> getUsers() {
        return users;
    }
}
