/*
 * Builds the root list of rows that the menu opens. Each row either opens a nested panel through
 * SideFragmentManager or runs an action. SubMenuItem rows create a new panel through getFragment
 * each time they are selected. The preferences and dynamic data stream actions hide the side panel
 * but keep its stack, then show a dialog whose completion callback shows the panel again at the
 * same level. The grouping type chosen in the group-by panel is stored here and passed to the next
 * group-by panel.
 */
package com.op.android.tv.ui.sidepanel;

import android.os.Bundle;

import com.op.android.tv.BOTAInputTest;
import com.op.android.tv.MainActivity;
import com.op.android.tv.R;
import com.op.android.tv.dialog.DynamicDataStreamFragment;
import com.op.android.tv.dialog.PreferencesContentProviderFragment;
import com.op.android.tv.ui.TunableTvView;
import com.op.android.tv.ui.sidepanel.irdetosidefragments.CASideFragment;
import com.op.android.tv.ui.sidepanel.irdetosidefragments.CISideFragment;
import com.op.android.tv.ui.sidepanel.irdetosidefragments.DvbOverIpSideFragment;
import com.op.android.tv.ui.sidepanel.irdetosidefragments.WatermarkDebugSideFragment;
import com.op.android.tv.ui.sidepanel.irdetosidefragments.ScanSideFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The side panel that MENU opens: one entry for each panel and tool of the app.
 */
public class RootSideFragment extends SideFragment {
    private static final String TRACKER_LABEL = "Root";

    /**
     * Exists only in this fragment instance. It starts at 0 and is set by the group-by panel's
     * listener, so a newly created root fragment starts from 0 again.
     */
    private int mGroupingType;

    @Override
    protected String getTitle() {
        return getString(R.string.side_panel_title_root);
    }

    @Override
    protected List<Item> getItemList() {
        // Looked up once when the list is built; the anonymous items capture it for later clicks.
        SideFragmentManager sideFragmentManager = getMainActivity().getOverlayManager().getSideFragmentManager();
        List<Item> items = new ArrayList<>();
        items.add(new SubMenuItem(getString(R.string.side_panel_title_group_by), null, 0, sideFragmentManager) {
            @Override
            protected SideFragment getFragment() {
                // Created on each selection with the latest grouping type, so the panel opens on
                // the current choice.
                GroupBySubMenuFragment fragment = GroupBySubMenuFragment.newInstance(mGroupingType);
                // The listener writes back into this root fragment, so the choice carries over to
                // later openings.
                fragment.setGroupingTypeListener(groupingType -> mGroupingType = groupingType);
                return fragment;
            }
        });
        items.add(new SubMenuItem(getString(R.string.root_entry_scan), null, 0, sideFragmentManager) {
            @Override
            protected SideFragment getFragment() {
                return new ScanSideFragment();
            }
        });
        items.add(new SubMenuItem(getString(R.string.root_entry_ca), null, 0, sideFragmentManager) {
            @Override
            protected SideFragment getFragment() {
                // Fetches the TV view from the activity at the moment of selection.
                return new CASideFragment(getMainActivity().getTvView());
            }
        });
        items.add(new SubMenuItem(getString(R.string.side_panel_title_ci), null, 0, sideFragmentManager) {
            @Override
            protected SideFragment getFragment() {
                return new CISideFragment();
            }
        });
        items.add(new SubMenuItem(getString(R.string.root_entry_watermark_debug), null, 0, sideFragmentManager) {
            @Override
            protected SideFragment getFragment() {
                return new WatermarkDebugSideFragment();
            }
        });
        items.add(new ActionItem(getString(R.string.root_entry_preferences), null) {
            @Override
            protected void onSelected() {
                MainActivity activity = getMainActivity();
                // Only the visibility is hidden, not hideAll, so the stack stays and done can
                // bring this root panel back.
                sideFragmentManager.hideSidePanel(true);
                PreferencesContentProviderFragment fragment = new PreferencesContentProviderFragment(
                        new PreferencesContentProviderFragment.ResultListener() {
                            @Override
                            public void done() {
                                sideFragmentManager.showSidePanel(true);
                            }

                            @Override
                            public void updateMessageIcon() {
                                activity.getTvView().updateMessageIconDisplay();
                            }
                        });
                Bundle args = new Bundle();
                // For example, a 1920x1080 view gives a 1152x648 dialog; the int cast drops the
                // fraction.
                args.putInt(PreferencesContentProviderFragment.PREFERENCES_VIEW_WIDTH_KEY, (int) (TunableTvView.getViewWidth() * 0.6));
                args.putInt(PreferencesContentProviderFragment.PREFERENCES_VIEW_HEIGHT_KEY, (int) (TunableTvView.getViewHeight() * 0.6));
                fragment.setArguments(args);
                // Passing true stops showDialogFragment from closing the side panel stack with
                // hideAll.
                activity.getOverlayManager().showDialogFragment(PreferencesContentProviderFragment.DIALOG_TAG, fragment, true);
            }
        });
        items.add(new SubMenuItem(getString(R.string.root_entry_dvb_over_ip), null, 0, sideFragmentManager) {
            @Override
            protected SideFragment getFragment() {
                return new DvbOverIpSideFragment();
            }
        });
        items.add(new ActionItem(getString(R.string.root_entry_dynamic_data_streams), null) {
            @Override
            protected void onSelected() {
                sideFragmentManager.hideSidePanel(true);
                // The lambda is the completion callback and reopens the panel at the level where
                // it was left.
                DynamicDataStreamFragment fragment = new DynamicDataStreamFragment(() -> sideFragmentManager.showSidePanel(true));
                Bundle args = new Bundle();
                // The full view size is passed here, unlike the 60 percent used for preferences.
                args.putInt(DynamicDataStreamFragment.VIEW_WIDTH_KEY, TunableTvView.getViewWidth());
                args.putInt(DynamicDataStreamFragment.VIEW_HEIGHT_KEY, TunableTvView.getViewHeight());
                fragment.setArguments(args);
                getMainActivity().getOverlayManager().showDialogFragment(DynamicDataStreamFragment.DIALOG_TAG, fragment, true);
            }
        });
        items.add(new ActionItem(getString(R.string.root_entry_bota_test), null) {
            @Override
            protected void onSelected() {
                // The instance is not kept, and the side panel stays open because nothing here
                // hides it.
                new BOTAInputTest(getMainActivity());
            }
        });
        return items;
    }

    @Override
    public String getTrackerLabel() {
        return TRACKER_LABEL;
    }
}
