/*
 * Shows the result of a channel scan as a guided step inside a setup screen and passes the chosen
 * action up to it. The outer fragment keeps the channel count and saves it across recreation under
 * "channels_found_count". Each time its view is created, it places a new content fragment built
 * from that count in the scan_result_content container. The content fragment turns the count into
 * title and description texts, offers two actions, and reports a click to the parent's
 * onActionClick with ACTION_CATEGORY and the action id.
 */
package com.op.android.tv.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.op.android.tv.R;
import com.op.android.tv.util.ui.setup.SetupFragment;
import com.op.android.tv.util.ui.setup.SetupGuidedStepFragment;

import java.util.List;

/**
 * Last setup screen: the number of channels the scan found, with "Done" (action
 * Integer.MAX_VALUE) and "Scan again" (action 1).
 */
public class ScanResultFragment extends SetupFragment {
    public static final String ACTION_CATEGORY = "com.op.android.tv.setup.ScanResultFragment";
    public static final int ACTION_SCAN_AGAIN = 1;
    /**
     * The action id is a long that onGuidedActionClicked casts back to int, and the largest int
     * survives that cast unchanged.
     */
    public static final int ACTION_DONE = Integer.MAX_VALUE;

    /**
     * Zero when the fragment is built with the no-argument constructor and has no saved state,
     * which shows the not-found texts.
     */
    protected int channelsFoundCount;
    protected ContentFragment mContentFragment;

    public ScanResultFragment() {
    }

    public ScanResultFragment(int channelCount) {
        channelsFoundCount = channelCount;
    }

    /** A screen the framework recreates shows the count it had. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on first creation, so the count from the constructor stays in place.
        if (savedInstanceState != null) {
            channelsFoundCount = savedInstanceState.getInt("channels_found_count");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("channels_found_count", channelsFoundCount);
    }

    /** Also updates the content a subclass keeps between scans. */
    public void updateChannelsFoundCount(int channelCount) {
        channelsFoundCount = channelCount;
        // Null unless a subclass sets it. When set, the new count reaches the content's field
        // without building a new fragment, but the texts change only when onCreateGuidance runs
        // again.
        if (mContentFragment != null) {
            mContentFragment.mChannelCountOnPreference = channelCount;
        }
    }

    /**
     * Subclasses can override this to supply their own content; the default builds from the count
     * held at that moment.
     */
    protected SetupGuidedStepFragment onCreateContentFragment() {
        return new ContentFragment(channelsFoundCount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // replace leaves only one fragment in the container, so a recreated view does not stack a
        // second content fragment over the first.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.scan_result_content, onCreateContentFragment()).commit();
        return view;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.ut_scan_result;
    }

    public static class ContentFragment extends SetupGuidedStepFragment {
        protected int mChannelCountOnPreference;

        public ContentFragment() {
        }

        public ContentFragment(int channelCount) {
            mChannelCountOnPreference = channelCount;
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // For example, a count of 3 passes 3 both as the plural quantity and as the format
            // argument. A count of 0 or less selects the not-found strings instead.
            int count = mChannelCountOnPreference;
            String title = count > 0
                    ? getResources().getQuantityString(R.plurals.ut_result_found_title, count, count)
                    : getString(R.string.ut_result_not_found_title);
            String description = count > 0
                    ? getResources().getQuantityString(R.plurals.ut_satellite_result_found_description, count, count)
                    : getString(R.string.ut_satellite_result_not_found_description);
            return new GuidanceStylist.Guidance(title, description,
                    getString(R.string.ut_satellite_setup_breadcrumb), null);
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            // Done is added first, so it is listed above Scan again.
            actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_DONE)
                    .title(R.string.ut_result_done).build());
            actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_SCAN_AGAIN)
                    .title(R.string.ut_result_scan_again).build());
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            ((SetupFragment) getParentFragment()).onActionClick(ACTION_CATEGORY, (int) action.getId());
        }
    }
}
