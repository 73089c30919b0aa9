/*
 * Static helpers that copy between Map and Bundle, rebuild the CA message list with a new message
 * in front, and read the mailbox size setting from a properties file. Only updateMessageArray uses
 * the CA manager, which it asks first for the message count and then for that many messages.
 */
package com.obteria.util;

import android.os.Bundle;
import android.util.Log;

import com.obteria.amw.ca.CAManager;
import com.obteria.amw.ca.ObteriaMessage;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Utils {
    private static final String TAG = "Utils";
    private static final boolean DEBUG = true;
    private static final String PROPERTIES_FILEPATH = "/data/user/0/com.android.tv/files/ca-obteria3/obteria.properties";
    private static final String MAILBOX_SIZE_PROPERTY = "maxMailboxSize";

    /**
     * Every value must be a String: the raw map is cast to Map<String, String>, so a non-String
     * value throws ClassCastException inside the loop.
     */
    public static Bundle mapToBundle(Map map) {

        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : ((Map<String, String>) map)
                .entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    public static Map bundleToMap(Bundle bundle) {
        Map map = new HashMap();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }

    public static ObteriaMessage[] updateMessageArray(ObteriaMessage obteriaMessage) {
        int size = CAManager.getInstance().getCASystem("OBTERIA_CA").getMessageCount(null);

        ObteriaMessage[] reqMsg = CAManager.getInstance().getCASystem("OBTERIA_CA").getMessages(0, size, null);
        // Caps the list at 20 with the new message in front. A count of 5 becomes 6, and a count
        // of 20 stays 20, so the last fetched message (index 19) drops off. A count above 20
        // becomes 0 and yields null.
        if (size == 20) {
            // Do Nothing
        } else if (size < 20) {
            size++;
        } else {
            size  =  0;
        }

        if (size == 0) {
            return null;
        }
        Log.d(TAG, "Updated Message length : " + size);

        ObteriaMessage[] newArray = new ObteriaMessage[size];
        newArray[0] = obteriaMessage;

        // Shifts the fetched messages one slot right, so reqMsg must hold at least size - 1
        // entries.
        for (int i = 1 ; i < size; i++) {
            newArray[i] = reqMsg[i-1];
        }
        return newArray;
    }

    /**
     * Returns the raw string for maxMailboxSize, or null when the key is absent or reading the
     * file throws.
     */
    public static String getMailboxSize() {
        String mailBoxSize = null;
        Properties propertyReader = new Properties();
        try (FileInputStream in = new FileInputStream(PROPERTIES_FILEPATH)) {
            propertyReader.load(in);
            mailBoxSize = propertyReader.getProperty(MAILBOX_SIZE_PROPERTY);
        } catch (Exception e) {
            Log.e(TAG, "Exception while trying to read properties file " + e);
        }
        return mailBoxSize;
    }
}
