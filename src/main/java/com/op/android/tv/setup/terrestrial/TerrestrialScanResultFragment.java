/*
 * Shows the outcome of a terrestrial scan as a guided step. The channel count is handed to a
 * TerrestrialContentFragment, which shows plural "found" texts for a positive count and "not
 * found" texts otherwise.
 */
package com.op.android.tv.setup.terrestrial;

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

public class TerrestrialScanResultFragment extends ScanResultFragment {
    private static final String TAG = "TerrestrialScanResultF";

    public TerrestrialScanResultFragment() {
    }

    public TerrestrialScanResultFragment(int channelCount) {
        super(channelCount);
    }

    @Override
    protected SetupGuidedStepFragment onCreateContentFragment() {
        return mContentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The content fragment is created before super.onCreateView, so onCreateContentFragment
        // returns it rather than null. A content fragment that already exists is kept, along with
        // its count.
        if (null == mContentFragment) {
            mContentFragment = new TerrestrialContentFragment(channelsFoundCount);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public static class TerrestrialContentFragment extends ScanResultFragment.ContentFragment {



        public TerrestrialContentFragment(int channelCount) {
            super(channelCount);
        }

        public TerrestrialContentFragment() {

        }


        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            Log.d(TAG,"onCreateGuidance");
            String title, description;
            String breadcrumb = null;
            // A count of 1 or 5 picks the matching plural form and also fills its placeholder.
            // Zero or a negative count uses the not-found strings instead. The breadcrumb is the
            // same in both branches, and no icon is passed.
            if (mChannelCountOnPreference > 0) {
                Resources resources = getResources();
                title = resources.getQuantityString(R.plurals.ut_result_found_title,
                        mChannelCountOnPreference, mChannelCountOnPreference);
                description = resources.getQuantityString(
                        R.plurals.ut_terrestrial_result_found_description,
                        mChannelCountOnPreference,
                        mChannelCountOnPreference);
                breadcrumb = getString(R.string.ut_terrestrial_setup_breadcrumb);
            } else {
                title = getString(R.string.ut_result_not_found_title);
                description = getString(R.string.ut_terrestrial_result_not_found_description);
                breadcrumb = getString(R.string.ut_terrestrial_setup_breadcrumb);
            }
            return new GuidanceStylist.Guidance(title, description, breadcrumb, null);
        }

    }
}
