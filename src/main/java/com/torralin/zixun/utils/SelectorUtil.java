/*
 * Stores a selection index and a chosen sale user's id and name in preferences through PrefUtils,
 * with the application instance as context, so the values survive restarts.
 */
package com.torralin.zixun.utils;

import com.torralin.zixun.core.CustomApplication;

public class SelectorUtil {

    public static void setSelectorIndex(int i) {
        PrefUtils.putInt(CustomApplication.getInstance(), "selector_index", i);
    }

    /**
     * Returns 0 both when nothing was stored and when 0 was stored, and the name getter likewise
     * returns an empty string for both cases.
     */
    public static int getSelectorIndex() {
        return PrefUtils.getInt(CustomApplication.getInstance(), "selector_index", 0);
    }

    public static void setSelectorSaleUserId(int i) {
        PrefUtils.putInt(CustomApplication.getInstance(), "selector_user_id", i);
    }

    public static int getSelectorSaleUserId() {
        return PrefUtils.getInt(CustomApplication.getInstance(), "selector_user_id", 0);
    }

    public static void setSelectorSaleUserName(String str) {
        PrefUtils.putString(CustomApplication.getInstance(), "selector_user_name", str);
    }

    public static String getSelectorSaleUserName() {
        return PrefUtils.getString(CustomApplication.getInstance(), "selector_user_name", "");
    }
}
