/*
 * Holds a company code, a type number and a permissions object whose single flag,
 * see_dg_centrally, is read through isSee_dg_centrally.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class UserLoginInfoBean implements Serializable {
    private String company_code;
    private Permissions permissions;
    private int type;

    public String getCompany_code() {
        return company_code;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public int getType() {
        return type;
    }

    /**
     * This class must also be Serializable, or serializing the outer bean fails on this field.
     */
    public static class Permissions implements Serializable {
        private boolean see_dg_centrally;

        public boolean isSee_dg_centrally() {
            return see_dg_centrally;
        }
    }
}
