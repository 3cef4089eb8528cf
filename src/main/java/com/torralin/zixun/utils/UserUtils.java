/*
 * Stores the user's token, id, manager flag and push registration id in preferences through
 * PrefUtils, with the application instance as context.
 */
package com.torralin.zixun.utils;

import com.torralin.zixun.core.CustomApplication;

public class UserUtils {

    public static void setUserToken(String token) {
        PrefUtils.putString(CustomApplication.getInstance(), "KEY_PREF_USER_TOKEN", token);
    }

    public static String getUserToken() {
        // Strings default to an empty string and ints to 0, so a stored empty or 0 value reads the
        // same as one never stored.
        return PrefUtils.getString(CustomApplication.getInstance(), "KEY_PREF_USER_TOKEN", "");
    }

    public static void setUserId(int userId) {
        PrefUtils.putInt(CustomApplication.getInstance(), "KEY_PREF_USER_ID", userId);
    }

    public static int getUserId() {
        return PrefUtils.getInt(CustomApplication.getInstance(), "KEY_PREF_USER_ID", 0);
    }

    /**
     * The manager flag is kept as an int rather than a boolean, and no value of it is treated
     * specially here.
     */
    public static void setIsManager(int is) {
        PrefUtils.putInt(CustomApplication.getInstance(), "KEY_PREF_USER_MANAGER", is);
    }

    public static int getIsManager() {
        return PrefUtils.getInt(CustomApplication.getInstance(), "KEY_PREF_USER_MANAGER", 0);
    }

    public static void setRegId(String RegId) {
        PrefUtils.putString(CustomApplication.getInstance(), "KEY_PREF_PUSH_REG_ID", RegId);
    }

    public static String getRegId() {
        return PrefUtils.getString(CustomApplication.getInstance(), "KEY_PREF_PUSH_REG_ID", "");
    }
}
