/*
 * Reads and writes simple values in one private preferences file, opening it from the given
 * context on each call. The list helpers turn a string list into JSON text on write and parse it
 * back on read.
 */
package com.torralin.zixun.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * All settings live in one SharedPreferences file. Lists are stored as JSON strings.
 */
public class PrefUtils {
    private static final String PREF_NAME = "config";
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file to this app.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, without returning a
        // result.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setDataList(Context context, String key, List<String> list) {
        // A list is saved as a JSON array such as ["a","b"]; getDataList reads back the same
        // strings.
        putString(context, key, GSON.toJson(list));
    }

    /**
     * The stored list, or an empty one when nothing is stored.
     */
    public static List<String> getDataList(Context context, String key) {
        // Text that is empty or not an array also yields null here, so the caller gets an empty
        // list in both cases.
        List<String> list = fromJsonList(getDataLists(context, key), String.class);
        return list != null ? list : new ArrayList<String>();
    }

    /**
     * The stored JSON text of a list, "" when nothing is stored.
     */
    public static String getDataLists(Context context, String key) {
        return getString(context, key, "");
    }

    public static void removeDataList(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /**
     * Parses a JSON array into a list of clazz, or returns null for empty or non-array text.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        if (StringUtils.isNullOrEmpty(json)) {
            return null;
        }
        // Malformed text makes the parser throw rather than return null.
        JsonElement element = new JsonParser().parse(json);
        if (!element.isJsonArray()) {
            return null;
        }
        List<T> list = new ArrayList<>();
        for (JsonElement item : element.getAsJsonArray()) {
            // Each element is converted on its own with the shared Gson, so the list keeps the
            // array's order and length.
            list.add(GSON.fromJson(item, clazz));
        }
        return list;
    }
}
