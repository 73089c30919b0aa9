/*
 * Stores a long under a key in the app's default SharedPreferences, writing it in the background
 * with apply.
 */
package com.op.android.tv.util;

import android.content.Context;
import android.preference.PreferenceManager;

public final class Utils {
    private Utils() {
    }

    public static void saveSharedPreference(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }
}
