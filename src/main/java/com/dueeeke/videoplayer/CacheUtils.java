/*
 * Static getters and setters over one private SharedPreferences file opened by setContext. Every
 * call before setContext throws NullPointerException, since sp is still null. Setters write with
 * apply, and getters return "", 0, false, 0f or 0L for a missing key.
 */
package com.dueeeke.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's small persisted values (token, login state, the book being played, settings),
 * kept in one SharedPreferences file. setContext runs once in ReadApplication.
 */
public class CacheUtils {

    private static final String NAME = "laoweiread_cache";
    /**
     * Holds the application context's preferences, so no activity is kept alive by it.
     */
    private static SharedPreferences sp;

    public static void setContext(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp.getString(key, "");
    }

    public static void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * Stores value under key exactly as setString does.
     */
    public static void clearString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public static void setInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static float getFloat(String key) {
        return sp.getFloat(key, 0f);
    }

    public static void setFloat(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public static long getLong(String key) {
        return sp.getLong(key, 0L);
    }
}
