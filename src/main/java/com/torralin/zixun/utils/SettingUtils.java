/*
 * Stores one on/off setting, whether images load only over Wi-Fi, in preferences.
 */
package com.torralin.zixun.utils;

import com.torralin.zixun.core.CustomApplication;

public class SettingUtils {
    //是否只在wifi下加载
    public static boolean getOnlyWifiLoadImage() {
        // The getter and setter share the key "getOnlyWifiLoadImage", and an unset value reads as
        // false.
        return PrefUtils.getBoolean(CustomApplication.getInstance(), "getOnlyWifiLoadImage", false);
    }

    public static void setOnlyWifiLoadImage(boolean isOnliWifiLoad) {
        PrefUtils.putBoolean(CustomApplication.getInstance(), "getOnlyWifiLoadImage", isOnliWifiLoad);
    }
}
