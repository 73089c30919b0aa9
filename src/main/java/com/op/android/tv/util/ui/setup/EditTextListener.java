/*
 * A key listener for a field driven by a remote. It acts only on key-down events, and returning
 * true marks a key as consumed, so the EditText's own handling and focus navigation never see it.
 */
package com.op.android.tv.util.ui.setup;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Text entry with a remote control: DPAD_LEFT deletes the last character, DPAD_UP leaves the
 * field upwards, and digits are refused once the field holds maxCharacters characters.
 */
public class EditTextListener implements View.OnKeyListener {
    private final EditText mEditText;
    private final int mMaxCharacters;

    public EditTextListener(EditText editText, int maxCharacters) {
        mEditText = editText;
        mMaxCharacters = maxCharacters;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-up events are not consumed, so the field's default handling still gets them.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            CharSequence text = mEditText.getText();
            if (text.length() > 0) {
                mEditText.setText(text.subSequence(0, text.length() - 1));
                // Puts the caret back after the last character once the shortened text has
                // replaced the old one.
                mEditText.setSelection(mEditText.getText().length());
            }
            // Left is consumed even on an empty field, so focus never moves left out of it.
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            View up = mEditText.focusSearch(View.FOCUS_UP);
            if (up != null) {
                up.requestFocus();
            }
            return true;
        }
        // A digit is swallowed only when the length equals the limit exactly: with a limit of 4
        // and "1234" typed, a fifth digit is dropped. Every other key goes on to the field.
        return keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9
                && mEditText.getText().length() == mMaxCharacters;
    }
}
