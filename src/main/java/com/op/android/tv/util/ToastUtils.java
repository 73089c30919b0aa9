/*
 * Shows a text as a Toast, passing the duration straight through, normally Toast.LENGTH_SHORT or
 * Toast.LENGTH_LONG.
 */
package com.op.android.tv.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
