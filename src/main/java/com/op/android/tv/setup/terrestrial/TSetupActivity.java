/*
 * Drives the terrestrial setup flow by routing fragment action codes in executeAction: setup form,
 * then scan screen, then result screen. The setup fragment is the initial fragment, while the scan
 * and result fragments are created on first need and reused afterwards, with the result's channel
 * count refreshed from the scan fragment. The cancel code (1) and the finish code (2) lead to
 * different transitions depending on which fragment's category sent them.
 */
package com.op.android.tv.setup.terrestrial;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.op.android.tv.R;
import com.op.android.tv.setup.ScanResultFragment;
import com.op.android.tv.util.ToastUtils;
import com.op.android.tv.util.ui.setup.SetupActivity;
import com.op.android.tv.util.ui.setup.SetupFragment;

public class TSetupActivity extends SetupActivity {

    /**
     * These values are compared with the int action code that fragments pass to executeAction.
     */
    public static final int ACTION_CANCEL = 1;
    public static final int ACTION_FINISH = 2;
    /**
     * Holds the fragment most recently chosen for display; it is only written in this class.
     */
    private SetupFragment mActualDisplayedFragment;
    private TerrestrialSetupFragment mTerrestrialSetupFragment;
    private TerrestrialScanFragment mTerrestrialScanFragment;
    private ScanResultFragment mScanResultFragment;
    private final String TAG = "TerrestrialSetupActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate TSetupActivity");
    }

    @Override
    protected Fragment onCreateInitialFragment() {
        Log.d(TAG, "onCreateInitialFragment");
        mTerrestrialSetupFragment = new TerrestrialSetupFragment();
        return mTerrestrialSetupFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy SystemSetupActivity");
    }

    @Override
    public boolean executeAction(String category, int action, Bundle extras) {

        switch (category) {
            case TerrestrialSetupFragment.ACTION_CATEGORY:
                switch (action) {
                    case ACTION_CANCEL:
                        this.finish();
                        return true;
                    case ACTION_FINISH:
                        // The scan fragment is reused on later scans, and its arguments are
                        // replaced each time.
                        if (mTerrestrialScanFragment == null) {
                            mTerrestrialScanFragment = new TerrestrialScanFragment();
                        }
                        mActualDisplayedFragment = mTerrestrialScanFragment;
                        Bundle b = new Bundle();

                        // A null result means the form failed its check; no fragment is shown and
                        // false is returned.
                        TerrestrialScanSettings settings = mTerrestrialSetupFragment.getTerrestrialScanSettings();
                        if (settings == null) {
                            ToastUtils.show(this, "Please fill the parameters correctly.", Toast.LENGTH_LONG);
                            return false;
                        }

                        // The scan fragment receives the settings as a flattened string under this
                        // key.
                        b.putString("last_ter_scanned_settings",
                                TerrestrialScanSettings.flattenToString(settings));

                        mTerrestrialScanFragment.setArguments(b);
                        showFragment(mTerrestrialScanFragment, true);
                        return true;
                }
                return false;

            case TerrestrialScanFragment.ACTION_CATEGORY:
                switch (action) {
                    case ACTION_CANCEL:
                        Log.d(TAG, "TransponderSettingsFragment.ACTION_CANCEL");
                        // Cancel on the scan screen pops the back stack to go back one screen.
                        getFragmentManager().popBackStack();
                        return true;
                    case ACTION_FINISH:
                        if (mScanResultFragment == null) {
                            // The first finish creates the result fragment with the count; on
                            // later finishes the same fragment just has its count updated.
                            mScanResultFragment = new TerrestrialScanResultFragment(
                                    mTerrestrialScanFragment.getChannelCount());
                        } else {
                            mScanResultFragment
                                    .updateChannelsFoundCount(mTerrestrialScanFragment.getChannelCount());
                        }
                        mActualDisplayedFragment = mScanResultFragment;
                        showFragment(mActualDisplayedFragment, true);
                        return true;
                }
                return false;

            case ScanResultFragment.ACTION_CATEGORY:
                Log.d(TAG, "com.op.android.tv.setup.ScanResultFragment" + action);
                if (action == ACTION_CANCEL) {
                    // Cancel on the results builds a new setup fragment and reassigns
                    // mTerrestrialSetupFragment, so the next finish reads settings from that new
                    // form.
                    Fragment frag = onCreateInitialFragment();
                    showFragment(frag, true);
                } else {
                    this.finish();
                }
                return false;
        }
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.terre_activity_setup;
    }
}
