/*
 * Holds one token string, returned as stored by getToken.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class QiNiuBean implements Serializable {
    private String token;

    public String getToken() {
        return token;
    }
}
