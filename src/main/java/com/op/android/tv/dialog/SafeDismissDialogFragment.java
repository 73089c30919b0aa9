package com.op.android.tv.dialog;

import android.app.DialogFragment;

/**
 * Base of the app's dialogs: dismissing is safe from handler callbacks, also after the activity
 * saved its state or once the dialog is gone.
 */
public abstract class SafeDismissDialogFragment extends DialogFragment {

    /** Told when the dialog is done, so the caller can show what the dialog covered. */
    public interface ResultListener {
        void done();
    }

    public abstract String getTrackerLabel();

    @Override
    public void dismiss() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
