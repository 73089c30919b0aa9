package com.op.android.tv.util.ui.setup;

import android.view.View;
import android.widget.EditText;

/**
 * Puts the caret at the end of the field when it gains the focus.
 */
public class EditTextFocusListener implements View.OnFocusChangeListener {
    private final EditText mEditText;

    public EditTextFocusListener(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            mEditText.setSelection(mEditText.getText().length());
        }
    }
}
