/*
 * Side-panel submenu offering two radio choices for how channels are grouped: by source or by
 * HD/SD. The starting choice travels in the fragment arguments set by newInstance and is read back
 * when the item list is built. Picking an item records the new type, passes it to the optional
 * listener, then closes the panel.
 */
package com.op.android.tv.ui.sidepanel;

import android.os.Bundle;

import com.op.android.tv.R;

import java.util.ArrayList;
import java.util.List;

public class GroupBySubMenuFragment extends SideFragment {
    private static final String TRACKER_LABEL = "Group by";

    // Grouping types; also the index of the matching item in the list
    private static final int BY_SOURCE = 0;
    private static final int BY_HD_CHANNELS = 1;
    private static final String GROUP_BY_ARG = "group_by_arg";

    private GroupingTypeListener mGroupingTypeListener;
    private int mGroupingType;

    public static GroupBySubMenuFragment newInstance(int groupingType) {
        Bundle args = new Bundle();
        args.putInt(GROUP_BY_ARG, groupingType);
        GroupBySubMenuFragment fragment = new GroupBySubMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    interface GroupingTypeListener {
        void onGroupingType(int groupingType);
    }

    /**
     * A null listener is tolerated, and a choice is then only kept in mGroupingType; to hear about
     * a selection, the listener must be set before the item is picked.
     */
    void setGroupingTypeListener(GroupingTypeListener listener) {
        mGroupingTypeListener = listener;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.side_panel_title_group_by);
    }

    @Override
    protected List<Item> getItemList() {
        // This relies on the arguments from newInstance; a fragment built with the plain
        // constructor has no arguments, and this call would fail on null.
        mGroupingType = getArguments().getInt(GROUP_BY_ARG);
        // The stored type doubles as the list index used to check the matching radio button, so it
        // must be 0 or 1. For example, 1 checks the HD/SD item, and any other value throws when
        // the list is indexed.
        List<Item> items = new ArrayList<>();
        items.add(new RadioButtonItem(getString(R.string.edit_channels_group_by_sources)) {
            @Override
            protected void onSelected() {
                super.onSelected();
                // The field is set before the listener call, so it reflects the choice even when
                // no listener is set.
                mGroupingType = BY_SOURCE;
                if (mGroupingTypeListener != null) {
                    mGroupingTypeListener.onGroupingType(BY_SOURCE);
                }
                closeFragment();
            }
        });
        items.add(new RadioButtonItem(getString(R.string.edit_channels_group_by_hd_sd)) {
            @Override
            protected void onSelected() {
                super.onSelected();
                mGroupingType = BY_HD_CHANNELS;
                if (mGroupingTypeListener != null) {
                    mGroupingTypeListener.onGroupingType(BY_HD_CHANNELS);
                }
                closeFragment();
            }
        });
        ((RadioButtonItem) items.get(mGroupingType)).setChecked(true);
        return items;
    }

    @Override
    public String getTrackerLabel() {
        return TRACKER_LABEL;
    }

}
