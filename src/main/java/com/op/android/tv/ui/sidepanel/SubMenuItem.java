/*
 * A side-panel row that, when selected, asks the SideFragmentManager to show the fragment its
 * subclass builds in getFragment. Binding adds an optional icon on top of what ActionItem binds.
 */
package com.op.android.tv.ui.sidepanel;

import android.view.View;
import android.widget.ImageView;

import com.op.android.tv.R;

/**
 * A row that opens a nested side panel.
 */
public abstract class SubMenuItem extends ActionItem {
    private final int mIconId;
    private final SideFragmentManager mSideFragmentManager;

    public SubMenuItem(String title, String description, int iconId, SideFragmentManager fragmentManager) {
        super(title, description);
        mIconId = iconId;
        mSideFragmentManager = fragmentManager;
    }

    @Override
    protected void onBind(View view) {
        super.onBind(view);
        ImageView icon = view.findViewById(R.id.icon);
        // An icon id of 0 means no icon: the icon view is left as the layout has it.
        if (mIconId != 0) {
            icon.setImageResource(mIconId);
            icon.setVisibility(View.VISIBLE);
        }
    }

    protected abstract SideFragment getFragment();

    @Override
    protected void onSelected() {
        // getFragment is called on every selection, so a subclass may hand back a new fragment
        // each time.
        mSideFragmentManager.show(getFragment());
    }
}
