package com.op.android.tv.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the dialogs shown over the TV view.
 */
public class TvDialog extends Dialog {
    public TvDialog(Context context, int theme) {
        super(context, theme);
    }
}
