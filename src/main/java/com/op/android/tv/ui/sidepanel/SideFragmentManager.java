/*
 * Manages side panels as fragment transactions in the side_panel container and, separately, the
 * visibility of the panel view. show replaces the current panel and adds a back stack entry only
 * when a panel is already present. The first panel therefore has no entry: popSideFragment cannot
 * pop it and closes everything with hideAll instead. isActive requires both a visible panel and a
 * fragment in the container.
 */
package com.op.android.tv.ui.sidepanel;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.View;

import com.op.android.tv.R;

/**
 * The stack of side panels shown in the main screen's side panel container. Hiding the panel
 * keeps the stack, so it can be shown again where the user left it.
 */
public class SideFragmentManager {
    private final Activity mActivity;
    private final View mPanel;

    public SideFragmentManager(Activity activity) {
        mActivity = activity;
        mPanel = activity.findViewById(R.id.side_panel);
    }

    public void show(SideFragment sideFragment) {
        FragmentManager manager = mActivity.getFragmentManager();
        // For example, opening root and then scan gives root no entry and scan one entry. Back
        // from scan pops to root; back from root calls hideAll.
        boolean first = manager.findFragmentById(R.id.side_panel) == null;
        android.app.FragmentTransaction transaction = manager.beginTransaction()
                .replace(R.id.side_panel, sideFragment);
        if (!first) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        // Runs the commit now, so findFragmentById sees the new panel on the next call.
        manager.executePendingTransactions();
        showSidePanel(false);
    }

    /** Goes up one level; closes the panel from the first level. */
    public void popSideFragment() {
        FragmentManager manager = mActivity.getFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate();
        } else {
            hideAll();
        }
    }

    public void hideAll() {
        FragmentManager manager = mActivity.getFragmentManager();
        // Pops every back stack entry and leaves the base panel, which the plain transaction below
        // then removes.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        android.app.Fragment current = manager.findFragmentById(R.id.side_panel);
        if (current != null) {
            manager.beginTransaction().remove(current).commit();
            manager.executePendingTransactions();
        }
        hideSidePanel(false);
    }

    public boolean isActive() {
        // hideSidePanel keeps the fragment but hides the view, so this is false while a dialog
        // covers the panel.
        return mPanel.getVisibility() == View.VISIBLE
                && mActivity.getFragmentManager().findFragmentById(R.id.side_panel) != null;
    }

    public void hideSidePanel(boolean withAnimation) {
        mPanel.setVisibility(View.GONE);
    }

    public void showSidePanel(boolean withAnimation) {
        mPanel.setVisibility(View.VISIBLE);
        // Null when no panel fragment is in the container.
        View list = mPanel.findViewById(R.id.side_panel_list);
        if (list != null) {
            list.requestFocus();
        }
    }
}
