/*
 * Reads and writes the app's default SharedPreferences.
 */
package com.brarenor.pos.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Values in the app's default SharedPreferences.
 */
public class SharedPrefsUtil {

    public static Object get(Context context, String key, Object defaultValue) {
        // Reading through getAll returns a stored value of any type as it is. A missing key, or
        // one stored as null, yields defaultValue.
        Object value = PreferenceManager.getDefaultSharedPreferences(context).getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public static void put(Context context, String key, String value) {
        // apply writes to disk asynchronously, but a get that follows sees the new value in memory
        // at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
