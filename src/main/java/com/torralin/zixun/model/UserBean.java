/*
 * Holds a token string and a numeric user id, both readable only through getters.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class UserBean implements Serializable {
    private String token;
    private int user_id;

    public String getToken() {
        return token;
    }

    public int getUser_id() {
        return user_id;
    }
}
