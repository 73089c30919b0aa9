/*
 * Shows the outcome of a cable scan as a leanback guided step: a positive count gives pluralised
 * "found" title and description, zero gives the "not found" strings, and both use the cable setup
 * breadcrumb. The outer fragment creates its CableContentFragment in onCreateView, before calling
 * super.onCreateView, and onCreateContentFragment returns that stored instance. The count fields
 * and mContentFragment are inherited from ScanResultFragment.
 */
package com.op.android.tv.setup.cable;

import android.content.res.Resources;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.op.android.tv.R;
import com.op.android.tv.setup.ScanResultFragment;
import com.op.android.tv.util.ui.setup.SetupGuidedStepFragment;

public class CableScanResultFragment extends ScanResultFragment{
    private static final String TAG = "CableScanResultFragment";


    public CableScanResultFragment() {
        // Android recreates fragments through the public no-argument constructor; this one starts
        // from a count of 0, the not-found case.
        this(0);
    }

    public CableScanResultFragment(int channelsFoundCount) {
        super(channelsFoundCount);
    }

    @Override
    protected SetupGuidedStepFragment onCreateContentFragment() {
        return mContentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created only when absent, so a result fragment that the activity reuses keeps its first
        // content fragment.
        if(mContentFragment == null) {
            mContentFragment = new CableContentFragment(channelsFoundCount);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public static class CableContentFragment extends ScanResultFragment.ContentFragment{

        public CableContentFragment() {
            super();
        }

        public CableContentFragment(int channelsFoundCount) {
            super(channelsFoundCount);
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            Log.d(TAG, "onCreateGuidance");
            String title, description, breadcrumb;
            // The branch reads mChannelCountOnPreference, not channelsFoundCount; for example, 5
            // picks the plural form for 5 and formats 5 into it, while 0 or a negative value takes
            // the not-found strings.
            if (mChannelCountOnPreference > 0) {
                final Resources res = getResources();
                title = res.getQuantityString(R.plurals.ut_result_found_title, mChannelCountOnPreference,
                        mChannelCountOnPreference);
                description = res.getQuantityString(R.plurals.ut_cable_result_found_description,
                        mChannelCountOnPreference, mChannelCountOnPreference);
                breadcrumb = getString(R.string.ut_cable_setup_breadcrumb);
            } else {
                title = getString(R.string.ut_result_not_found_title);
                description = getString(R.string.ut_cable_result_not_found_description);
                breadcrumb = getString(R.string.ut_cable_setup_breadcrumb);
            }
            return new GuidanceStylist.Guidance(title, description, breadcrumb, null /* icon */);
        }
    }
}
