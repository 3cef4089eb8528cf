package com.torralin.zixun.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUtils {

    /**
     * The device's ANDROID_ID, or a random UUID when it has none. ApiUtil stores the result.
     */
    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return StringUtils.isNullOrEmpty(id) ? UUID.randomUUID().toString() : id;
    }
}
