/*
 * A dialog for entering one preference value as free text. OK passes the EditText's current text
 * to the listener's ok and dismisses; Cancel calls cancel and dismisses.
 */
package com.op.android.tv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.op.android.tv.R;

public class PreferencesEditDialog extends Dialog {

    private PreferencesDialogListener mListener;
    private EditText mEdit;

    public interface PreferencesDialogListener {
        void ok(String value);
        void cancel();
    }

    public PreferencesEditDialog(Context context, PreferencesDialogListener listener){
        super(context);
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ut_preferences_dialog_edit);

        // The field starts with whatever the layout provides; the current preference value is not
        // filled in.
        mEdit = (EditText)findViewById(R.id.dialog_edit);

        Button ok_button = (Button)findViewById(R.id.bt_dialog_OK);
        Button cancel_button = (Button)findViewById(R.id.bt_dialog_Cancel);

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = mEdit.getText().toString();
                // The listener is called before dismiss(). Closing the dialog with the back key
                // calls neither ok nor cancel.
                mListener.ok(value);
                dismiss();
            }
        });

        cancel_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mListener.cancel();
                dismiss();
            }
        });

    }
}
