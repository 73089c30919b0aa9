package com.obteria.amw.preferences;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contract of the preferences provider the TV input serves: one row per preference, its key
 * name and its value as text.
 */
public final class ObteriaPreferencesContract {
    public static final String AUTHORITY = "com.obteria.preferences";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/preference");
    public static final String COLUMN_KEY_NAME = "keyName";
    public static final String COLUMN_VALUE = "value";

    /**
     * Allowed values of the preferences that take one of a list; the others are free text.
     */
    private static final Map<String, List<String>> LIST_VALUES = new HashMap<>();

    static {
        LIST_VALUES.put("MHP_LANGUAGE_CODE", Arrays.asList("eng", "fra", "deu", "spa", "ita"));
    }

    private ObteriaPreferencesContract() {
    }

    /**
     * @param keyName a preference key, or "" for the whole table
     */
    public static Uri buildPreferenceUri(String keyName) {
        return TextUtils.isEmpty(keyName) ? CONTENT_URI : Uri.withAppendedPath(CONTENT_URI, keyName);
    }

    /**
     * @return the allowed values of the key, or null when it takes free text
     */
    public static List<String> getListValues(String keyName) {
        return LIST_VALUES.get(keyName);
    }
}
