package com.op.android.tv.ui.sidepanel;

import android.os.Bundle;

import com.op.android.tv.BOTAInputTest;
import com.op.android.tv.R;
import com.op.android.tv.dialog.DynamicDataStreamFragment;
import com.op.android.tv.ui.TunableTvView;
import com.op.android.tv.ui.sidepanel.irdetosidefragments.CISideFragment;
import com.op.android.tv.ui.sidepanel.irdetosidefragments.DvbOverIpSideFragment;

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
        items.add(new SubMenuItem(getString(R.string.side_panel_title_ci), null, 0, sideFragmentManager) {
            @Override
            protected SideFragment getFragment() {
                return new CISideFragment();
            }
        });
        items.add(new SubMenuItem("DVB over IP", null, 0, sideFragmentManager) {
            @Override
            protected SideFragment getFragment() {
                return new DvbOverIpSideFragment();
            }
        });
        items.add(new ActionItem("Dynamic data streams", null) {
            @Override
            protected void onSelected() {
                sideFragmentManager.hideSidePanel(true);
                DynamicDataStreamFragment fragment = new DynamicDataStreamFragment(() -> sideFragmentManager.showSidePanel(true));
                Bundle args = new Bundle();
                args.putInt(DynamicDataStreamFragment.VIEW_WIDTH_KEY, TunableTvView.getViewWidth());
                args.putInt(DynamicDataStreamFragment.VIEW_HEIGHT_KEY, TunableTvView.getViewHeight());
                fragment.setArguments(args);
                getMainActivity().getOverlayManager().showDialogFragment(DynamicDataStreamFragment.DIALOG_TAG, fragment, true);
            }
        });
        items.add(new ActionItem("BOTA test", null) {
            @Override
            protected void onSelected() {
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
