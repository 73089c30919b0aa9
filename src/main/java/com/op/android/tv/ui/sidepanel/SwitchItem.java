/*
 * A side-panel row whose on/off state lives in mChecked and is kept whether or not a view is
 * bound. onBind takes the title and switch views and pushes the stored state into them, onUnbind
 * drops them, and selecting the row flips the state. setChecked may be called at any time and
 * touches the views only while they are bound.
 */
package com.op.android.tv.ui.sidepanel;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.op.android.tv.R;

/**
 * A row with an on/off switch; its title follows the state.
 */
public class SwitchItem extends Item {
    private final String mCheckedTitle;
    private final String mUncheckedTitle;
    private final String mDescription;
    private boolean mChecked;
    private TextView mTitleView;
    private CompoundButton mSwitch;

    public SwitchItem(String checkedTitle, String uncheckedTitle, String description) {
        mCheckedTitle = checkedTitle;
        mUncheckedTitle = uncheckedTitle;
        mDescription = description;
    }

    @Override
    protected int getResourceId() {
        return R.layout.option_item_switch;
    }

    @Override
    protected void onBind(View view) {
        super.onBind(view);
        mTitleView = view.findViewById(R.id.title);
        mSwitch = view.findViewById(R.id.toggle);
        ((TextView) view.findViewById(R.id.description)).setText(mDescription);
        // Reapplies the stored state so that the switch and the matching title show it as soon as
        // the row is bound.
        setChecked(mChecked);
    }

    @Override
    protected void onUnbind() {
        // With the views cleared, later setChecked calls only store the state and leave alone
        // views this item no longer holds.
        mTitleView = null;
        mSwitch = null;
    }

    @Override
    protected void onSelected() {
        setChecked(!mChecked);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        // mSwitch and mTitleView are set and cleared together, so checking one guards both.
        if (mSwitch != null) {
            mSwitch.setChecked(checked);
            mTitleView.setText(checked ? mCheckedTitle : mUncheckedTitle);
        }
    }

    public boolean isChecked() {
        return mChecked;
    }
}
