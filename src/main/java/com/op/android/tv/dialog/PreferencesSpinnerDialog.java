/*
 * A dialog for choosing one preference value from a fixed list. The constructor stores the choices
 * and the start position; onCreate binds them to a Spinner and selects that position. OK passes
 * the selected item's text to the listener's ok; Cancel calls cancel. Both then dismiss the
 * dialog.
 */
package com.op.android.tv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.op.android.tv.R;

import java.util.List;

public class PreferencesSpinnerDialog extends Dialog {

    private PreferencesSpinnerDialog.PreferencesDialogListener mListener;
    private Context mContext;
    private Spinner mSpinner;
    private List<String> mList;
    private int mPosition;

    public interface PreferencesDialogListener {
        void ok(String value);
        void cancel();
    }

    /**
     * The position is expected to index into list. The fragment passes the index of the current
     * value there, or -1 when the value is absent.
     */
    public PreferencesSpinnerDialog(Context context, List<String> list, int position, PreferencesDialogListener listener){
        super(context);
        mListener = listener;
        mContext = context;
        mList = list;
        mPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ut_preferences_dialog_spinner);

        mSpinner = (Spinner)findViewById(R.id.dialog_spinner);
        // The adapter wraps the caller's list, so the choices and their order match it exactly.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item,mList);
        mSpinner.setAdapter(adapter);
        Button ok_button = (Button)findViewById(R.id.bt_dialog_OK);
        Button cancel_button = (Button)findViewById(R.id.bt_dialog_Cancel);
        // The selection is set after the adapter is attached, so the position refers to entries in
        // mList.
        mSpinner.setSelection(mPosition);

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen item's toString text is what the listener receives and what the
                // fragment compares against the old value.
                String value = mSpinner.getSelectedItem().toString();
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
