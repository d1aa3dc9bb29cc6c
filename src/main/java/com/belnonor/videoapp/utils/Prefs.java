/*
 * Wraps a single private SharedPreferences file, named after the package, behind static string and
 * boolean helpers. init must run first; until it does, preferences is null and every helper throws
 * NullPointerException.
 */
package com.belnonor.videoapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's SharedPreferences; the Application calls init once at start.
 */
public class Prefs {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() commits to memory at once, so the value can be read back immediately, but the
        // write to disk happens later.
        preferences.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
