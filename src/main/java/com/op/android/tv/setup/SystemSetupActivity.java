/*
 * Hosts the satellite setup flow and moves between four screens in response to action callbacks:
 * antenna settings, transponder settings, scanning and scan result. Each screen is created once
 * and kept in a field, so moving forward again reuses the same instance and its entered values.
 * executeAction routes by category and action id, and mActualDisplayedFragment records the screen
 * now shown so that onKeyUp can forward the back key to it. The activity finishes on a cancel from
 * the first screen or from scanning, and it sets RESULT_OK only when the result screen reports
 * done.
 */
package com.op.android.tv.setup;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.op.android.tv.R;
import com.op.android.tv.util.ui.setup.SetupActivity;
import com.op.android.tv.util.ui.setup.SetupFragment;

public class SystemSetupActivity extends SetupActivity {
    private final String TAG = "SystemSetupActivity";

    private static final String SYSTEM_SETUP = "com.op.android.tv.action.LAUNCH_SYSTEM_SETUP";
    private static final int REQUEST_CODE_START_SETUP_ACTIVITY = 1;
    private static final int SHOW_RIPPLE_DURATION_MS = 266;
    /**
     * Must be updated on every screen change, because the back key is sent only to this fragment.
     */
    private SetupFragment mActualDisplayedFragment;
    private BackKeyListener mBackPressedListener;

    private LNBSettingsFragment mLastLNBSettingsFragment;
    private TransponderSettingsFragment mLastTransponderSettingsFragment;
    private ScanFragment mLastScanFragment;
    private ScanResultFragment mLastScanResultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate SystemSetupActivity");
    }

    @Override
    protected Fragment onCreateInitialFragment() {
        Log.d(TAG, "onCreateInitialFragment");

        // Reused when it already exists, so the result screen's default branch shows the same
        // instance with its current inputs.
        if (mLastLNBSettingsFragment == null) {
            mLastLNBSettingsFragment = new LNBSettingsFragment();
            mActualDisplayedFragment = mLastLNBSettingsFragment;

            mLastLNBSettingsFragment.setShortDistance(6);
        }

        return mLastLNBSettingsFragment;
    }

    @Override
    public boolean executeAction(final String actionCategory, int actionId, Bundle params) {

        switch (actionCategory) {
            case LNBSettingsFragment.ACTION_CATEGORY:
                switch (actionId) {
                    case LNBSettingsFragment.ACTION_FINISH:
                        if (mLastTransponderSettingsFragment == null) {
                            mLastTransponderSettingsFragment = new TransponderSettingsFragment();
                        }
                        mActualDisplayedFragment = mLastTransponderSettingsFragment;
                        showFragment(mActualDisplayedFragment, true);
                        return true;
                    case LNBSettingsFragment.ACTION_CANCEL:
                        Log.d(TAG, "LNBSettingsFragment.ACTION_CANCEL");
                        finish();
                        return true;
                }
                break;
            case TransponderSettingsFragment.ACTION_CATEGORY:
                switch (actionId) {
                    case TransponderSettingsFragment.ACTION_FINISH:
                        // Scan Started
                        if (mLastScanFragment == null) {
                            // The constructor receives the settings only on first creation;
                            // updateParameters below passes fresh values every time, so a repeated
                            // scan uses the latest input. Each getLNBSettings call also saves the
                            // antenna settings to preferences.
                            mLastScanFragment = new ScanFragment(mLastLNBSettingsFragment.getLNBSettings(),
                                    mLastTransponderSettingsFragment.getTransponderSettings(), this);
                        }
                        mActualDisplayedFragment = mLastScanFragment;
                        mLastScanFragment.updateParameters(mLastLNBSettingsFragment.getLNBSettings(),
                                mLastTransponderSettingsFragment.getTransponderSettings());
                        showFragment(mLastScanFragment, true);
                        return true;
                    case TransponderSettingsFragment.ACTION_CANCEL:
                        Log.d(TAG, "TransponderSettingsFragment.ACTION_CANCEL");
                        // Reset before popping so that the back key goes to the antenna screen
                        // again; popBackStack then returns to the previous screen.
                        mActualDisplayedFragment = mLastLNBSettingsFragment;
                        getFragmentManager().popBackStack();
                        return true;
                }
                break;
            case ScanFragment.ACTION_CATEGORY:
                switch (actionId) {
                    case ScanFragment.ACTION_FINISH:
                        // Scan Finish
                        if (mLastScanResultFragment == null) {
                            // Reused on later scans; the channel count is refreshed on the next
                            // line each time.
                            mLastScanResultFragment = new ScanResultFragment(mLastScanFragment.getChannelCount());
                            mLastScanResultFragment.setShortDistance(6);
                        }
                        mLastScanResultFragment.updateChannelsFoundCount(mLastScanFragment.getChannelCount());
                        mActualDisplayedFragment = mLastScanResultFragment;
                        showFragment(mActualDisplayedFragment, true);
                        return true;
                    case ScanFragment.ACTION_CANCEL:
                        finish();
                        return true;
                }
                break;
            case ScanResultFragment.ACTION_CATEGORY:
                switch (actionId) {
                    // Only ACTION_DONE ends setup with RESULT_OK. Any other id restarts from
                    // the first screen. Both still return false.
                    case ScanResultFragment.ACTION_DONE:
                        // finish Setup
                        setResult(RESULT_OK);
                        finish();
                        break;
                    default:
                        // Back to initial.
                        mActualDisplayedFragment = mLastLNBSettingsFragment;
                        showFragment(onCreateInitialFragment(), true);
                        break;
                }
                break;
        }

        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed whether or not the current screen implements BackKeyListener,
        // so Activity's default back handling in onKeyUp never runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mActualDisplayedFragment instanceof BackKeyListener) {
                ((BackKeyListener) mActualDisplayedFragment).onBackPressed();
            }

            Log.d(TAG, "back pressed");
            return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy SystemSetupActivity");
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_setup;
    }

}
