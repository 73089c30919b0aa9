package com.op.android.tv.ui.sidepanel;

import com.op.android.tv.R;
import com.op.android.tv.ui.sidepanel.irdetosidefragments.ScanSideFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The side panel that MENU opens: one entry for each panel and tool of the app.
 */
public class RootSideFragment extends SideFragment {
    private static final String TRACKER_LABEL = "Root";

    private int mGroupingType;

    @Override
    protected String getTitle() {
        return getString(R.string.side_panel_title_root);
    }

    @Override
    protected List<Item> getItemList() {
        SideFragmentManager sideFragmentManager = getMainActivity().getOverlayManager().getSideFragmentManager();
        List<Item> items = new ArrayList<>();
        items.add(new SubMenuItem(getString(R.string.side_panel_title_group_by), null, 0, sideFragmentManager) {
            @Override
            protected SideFragment getFragment() {
                GroupBySubMenuFragment fragment = GroupBySubMenuFragment.newInstance(mGroupingType);
                fragment.setGroupingTypeListener(groupingType -> mGroupingType = groupingType);
                return fragment;
            }
        });
        items.add(new SubMenuItem("Scan", null, 0, sideFragmentManager) {
            @Override
            protected SideFragment getFragment() {
                return new ScanSideFragment();
            }
        });
        return items;
    }

    @Override
    public String getTrackerLabel() {
        return TRACKER_LABEL;
    }
}
