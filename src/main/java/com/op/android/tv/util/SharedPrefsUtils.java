/*
 * Reads and writes string values by key in the app's default SharedPreferences. save uses apply,
 * which writes to disk in the background, but a read in the same process already sees the new
 * value.
 */
package com.op.android.tv.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Strings kept in the app's default preferences.
 */
public final class SharedPrefsUtils {
    private SharedPrefsUtils() {
    }

    public static String getStringOrDefault(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void save(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
