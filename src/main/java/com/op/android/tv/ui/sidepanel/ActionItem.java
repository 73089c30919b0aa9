/*
 * A side-panel row that binds a title and an optional description and leaves onSelected to
 * subclasses. The description is stored even while the row is unbound and applied on binding, so
 * setDescription works before, during and after the row exists.
 */
package com.op.android.tv.ui.sidepanel;

import android.view.View;
import android.widget.TextView;

import com.op.android.tv.R;

/**
 * A row with a title and a description that does something when selected.
 */
public abstract class ActionItem extends Item {
    private final String mTitle;
    private String mDescription;
    /**
     * Non-null only between onBind and onUnbind.
     */
    private TextView mDescriptionView;

    public ActionItem(String title, String description) {
        mTitle = title;
        mDescription = description;
    }

    @Override
    protected int getResourceId() {
        return R.layout.option_item_action;
    }

    @Override
    protected void onBind(View view) {
        super.onBind(view);
        ((TextView) view.findViewById(R.id.title)).setText(mTitle);
        mDescriptionView = view.findViewById(R.id.description);
        setDescription(mDescription);
    }

    @Override
    protected void onUnbind() {
        // Dropping the view means later setDescription calls only store the text and do not touch
        // a detached row.
        mDescriptionView = null;
    }

    public void setDescription(String description) {
        mDescription = description;
        if (mDescriptionView != null) {
            mDescriptionView.setText(description);
            // Null hides the line, so an item built with a null description shows only its title.
            mDescriptionView.setVisibility(description == null ? View.GONE : View.VISIBLE);
        }
    }
}
