/*
 * A side-panel row with a radio button whose checked state lives in the item, so it survives the
 * row being unbound and rebound. Selecting the row checks it. Nothing in this class unchecks other
 * rows; callers do that through setChecked(false).
 */
package com.op.android.tv.ui.sidepanel;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.op.android.tv.R;

/**
 * A row with a radio button; selecting it checks it.
 */
public class RadioButtonItem extends Item {
    private final String mTitle;
    private boolean mChecked;
    private CompoundButton mRadioButton;

    public RadioButtonItem(String title) {
        mTitle = title;
    }

    @Override
    protected int getResourceId() {
        return R.layout.option_item_radio_button;
    }

    @Override
    protected void onBind(View view) {
        super.onBind(view);
        ((TextView) view.findViewById(R.id.title)).setText(mTitle);
        mRadioButton = view.findViewById(R.id.radio_button);
        // Reapplies the stored state to the newly inflated button.
        setChecked(mChecked);
    }

    @Override
    protected void onUnbind() {
        mRadioButton = null;
    }

    @Override
    protected void onSelected() {
        // Item's click listener calls this only while the item is enabled.
        setChecked(true);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        if (mRadioButton != null) {
            mRadioButton.setChecked(checked);
        }
    }
}
