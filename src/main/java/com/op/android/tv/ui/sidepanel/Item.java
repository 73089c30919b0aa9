package com.op.android.tv.ui.sidepanel;

import android.view.View;

/**
 * One row of a side panel: the layout it inflates, how it binds to that layout and what selecting
 * it does.
 */
public abstract class Item {
    private View mItemView;
    private boolean mEnabled = true;

    protected abstract int getResourceId();

    protected abstract void onSelected();

    protected void onBind(View view) {
        mItemView = view;
        view.setEnabled(mEnabled);
        view.setOnClickListener(v -> {
            if (mEnabled) {
                onSelected();
            }
        });
    }

    protected void onUnbind() {
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (mItemView != null) {
            mItemView.setEnabled(enabled);
        }
    }

    final void unbind() {
        onUnbind();
        mItemView = null;
    }
}
