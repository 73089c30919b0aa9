/*
 * Drives cable setup as three screens (settings form, scan, result), routing actions in
 * executeAction by category and id. Finishing the form flattens its settings into the scan
 * fragment's arguments and shows it. Finishing the scan builds or updates the result screen with
 * the scan's channel count. On the result screen, ACTION_CANCEL restarts from a new settings form
 * and any other id closes the activity. The scan and result fragments are kept in fields and
 * reused on later passes.
 */
package com.op.android.tv.setup.cable;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;

import com.op.android.tv.R;
import com.op.android.tv.setup.ScanResultFragment;
import com.op.android.tv.util.ui.setup.SetupActivity;

public class CableSetupActivity extends SetupActivity {
    private final String TAG = "CableSetupActivity";

    public static final int ACTION_CANCEL = 1;
    public static final int ACTION_FINISH = 2;

    private CableSetupFragment mCableSetupFragment;
    private CableScanFragment mCableScanFragment;
    private ScanResultFragment mScanResultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment onCreateInitialFragment() {
        Log.d(TAG, "onCreateInitialFragment");
        mCableSetupFragment = new CableSetupFragment();
        return mCableSetupFragment;
    }

    @Override
    public boolean executeAction(String category, int actionId, Bundle arguments) {
        // Returns true only for the handled settings and scan pairs; the result category acts and
        // then breaks, so it returns false like an unmatched pair.
        switch (category) {
            case CableSetupFragment.ACTION_CATEGORY:
                switch (actionId) {
                    case ACTION_CANCEL:
                        finish();
                        return true;
                    case ACTION_FINISH:
                        // The scan fragment is reused across passes, but it gets fresh arguments
                        // each time, so it always scans with the latest form values.
                        if (mCableScanFragment == null) {
                            mCableScanFragment = new CableScanFragment();
                        }
                        Bundle args = new Bundle();
                        // This key must match the one CableScanFragment.onCreateView reads; null
                        // settings flatten to null, which the scan screen turns back into null
                        // settings.
                        args.putString("last_cable_scanned_settings",
                                CableScanSettings.flattenToString(
                                        mCableSetupFragment.getCableScanSettings()));
                        mCableScanFragment.setArguments(args);
                        showFragment(mCableScanFragment, true);
                        return true;
                }
                break;
            case CableScanFragment.ACTION_CATEGORY:
                switch (actionId){
                    case ACTION_CANCEL:
                        Log.d(TAG, "TransponderSettingsFragment.ACTION_CANCEL");
                        // Pops the scan screen and returns to the previous one; CableScanFragment
                        // sends this id after stopping its discovery on Back.
                        getFragmentManager().popBackStack();
                        return true;
                    case ACTION_FINISH:
                        if (mScanResultFragment == null) {
                            // The count is read when the scan reports finish; a reused result
                            // fragment gets the new count through updateChannelsFoundCount rather
                            // than being rebuilt.
                            mScanResultFragment = new CableScanResultFragment(mCableScanFragment.getChannelCount());
                        } else {
                            mScanResultFragment.updateChannelsFoundCount(mCableScanFragment.getChannelCount());
                        }
                        showFragment(mScanResultFragment, true);
                        return true;
                }
                break;
            case ScanResultFragment.ACTION_CATEGORY:
                Log.d(TAG, "com.op.android.tv.setup.ScanResultFragment" + actionId);
                if (actionId == ACTION_CANCEL) {
                    // onCreateInitialFragment also replaces mCableSetupFragment, so the next
                    // settings finish reads the new form's values.
                    showFragment(onCreateInitialFragment(), true);
                } else {
                    finish();
                }
                break;
        }
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.cable_activity_setup;
    }
}
