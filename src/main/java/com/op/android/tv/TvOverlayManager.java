package com.op.android.tv;

import android.app.DialogFragment;

import com.op.android.tv.ui.sidepanel.SideFragmentManager;

/**
 * What the main screen shows over the TV view: the side panels and the dialogs.
 */
public class TvOverlayManager {
    private final MainActivity mMainActivity;
    private final SideFragmentManager mSideFragmentManager;

    public TvOverlayManager(MainActivity mainActivity) {
        mMainActivity = mainActivity;
        mSideFragmentManager = new SideFragmentManager(mainActivity);
    }

    public SideFragmentManager getSideFragmentManager() {
        return mSideFragmentManager;
    }

    /**
     * Shows the dialog under the tag. Unless the side panel history is kept, the side panels
     * are closed.
     */
    public void showDialogFragment(String tag, DialogFragment dialog, boolean keepSidePanelHistory) {
        if (!keepSidePanelHistory) {
            mSideFragmentManager.hideAll();
        }
        dialog.show(mMainActivity.getFragmentManager(), tag);
    }
}
