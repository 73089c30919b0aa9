/*
 * Runs the advanced satellite setup as a chain of fragments: DiSEqC config, DiSEqC discovery, home
 * transponder config, home transponder discovery, channel scan and scan result. Each fragment
 * reports through executeAction with its category and ACTION_CANCEL or ACTION_FINISH. A finish
 * branch creates or reuses the next fragment, gives it the extras as arguments and shows it. The
 * DiSEqC discovery extras are cloned into mScanParamsBundle, so its reachable satellites list can
 * be added to the scan fragment's arguments two steps later.
 */
package com.op.android.tv.setup.advanced;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;

import com.op.android.tv.R;
import com.op.android.tv.setup.ScanResultFragment;
import com.op.android.tv.util.ui.setup.SetupActivity;

public class MbcSetupActivity extends SetupActivity {

    private static final String TAG = "MbcSetupActivity";
    public static final String DISEQ_TP_CONF_LIST_KEY="transponder_list_conf_key";
    public static final String HOME_TP_CONF_LIST_KEY="transponder_list_conf_key";
    /**
     * These three keys are read back by MbcScanFragment from its arguments, so their strings must
     * stay in step with it.
     */
    public static final String HOME_TRANSPONDER_PARAMS_KEY="home_transponder_key";
    public static final String HOME_TRANSPONDER_SAT_WRAPPER_PARAMS_KEY = "home_transponder_sat_wrapper_params_key";
    public static final String REACHABLE_SATELLITES_KEY="reachable_satellites_key";

    public static final int ACTION_CANCEL = 1;
    public static final int ACTION_FINISH = 2;
    /**
     * MbcScanFragment puts its count under this same string when it reports ACTION_FINISH.
     */
    public static final String CHANNEL_FOUND_COUNT_KEY = "channel_found_count";


    private AutoDiseqcConfigFragment mAutoDiseqCFragment;
    private AutoDiseqcDiscoveryFragment mAutoDiseqDiscoveryFragment;
    private HomeTransponderConfigFragment mHomeTransponderConfigFragment;
    private HomeTransponderDiscoveryFragment mHomeTransponderDiscoveryFragment;
    private MbcScanFragment mMbcScanFragment;
    private ScanResultFragment mScanResutlFragment;
    /**
     * Set only in the DiSEqC discovery finish branch and read only in the home transponder
     * discovery finish branch, so that earlier step must have finished before the scan fragment is
     * built.
     */
    private Bundle mScanParamsBundle;


    @Override
    protected  Fragment onCreateInitialFragment() {
        Log.d(TAG, "onCreateInitialFragment");
        if(mAutoDiseqCFragment ==null) {
            mAutoDiseqCFragment = new AutoDiseqcConfigFragment();
            mAutoDiseqCFragment.setShortDistance(6);
        }
        return mAutoDiseqCFragment;
    }

    /**
     * Perform the specified action.
     *
     * @param category The calling fragment
     * @param action   The action to perform
     * @param extras   Optional extras for specifying parameters requried, results requested, etc
     * @return <code>true</code> if the action was executed, <code>false</code> otherwise
     */
    @Override
    public boolean executeAction(String category, int action, Bundle extras) {
        // Returns true for each handled category and action pair; any unmatched pair falls through
        // to false.
        switch (category) {
            case AutoDiseqcConfigFragment.ACTION_CATEGORY:
                switch (action) {
                    case ACTION_CANCEL:
                        finish();
                        return true;
                    case ACTION_FINISH:
                        mAutoDiseqDiscoveryFragment = new AutoDiseqcDiscoveryFragment();
                        mAutoDiseqDiscoveryFragment.setArguments(extras);
                        showFragment(mAutoDiseqDiscoveryFragment, true);
                        return true ;
                }
                break;
            case AutoDiseqcDiscoveryFragment.ACTION_CATEGORY:
                switch (action) {
                    case ACTION_CANCEL:
                        getFragmentManager().popBackStack();
                        return true;

                    case ACTION_FINISH:
                        if (mHomeTransponderConfigFragment == null) {
                            mHomeTransponderConfigFragment = new HomeTransponderConfigFragment();
                            mHomeTransponderConfigFragment.setShortDistance(6);
                        }
                        // Cloned before the extras are handed on as the next fragment's arguments,
                        // keeping this step's values for the scan step.
                        mScanParamsBundle = (Bundle) extras.clone();
                        mHomeTransponderConfigFragment.setArguments(extras);

                        showFragment(mHomeTransponderConfigFragment, true);

                        return true;
                }
                break;
            case HomeTransponderConfigFragment.ACTION_CATEGORY:
                switch (action) {
                    case ACTION_CANCEL:
                        getFragmentManager().popBackStack();
                        return true ;
                    case ACTION_FINISH:

                        mHomeTransponderDiscoveryFragment = new HomeTransponderDiscoveryFragment();
                        mHomeTransponderDiscoveryFragment.setShortDistance(6);
                        mHomeTransponderDiscoveryFragment.setArguments(extras);
                        showFragment(mHomeTransponderDiscoveryFragment,true);

                        return true ;

                }
            break;
            // Matched by literal string, so it must equal the category
            // HomeTransponderDiscoveryFragment passes with its actions.
            case "com.op.android.tv.setup.advanced.HomeTransponderDiscoveryFragment":
                switch (action) {
                    case ACTION_CANCEL:
                        getFragmentManager().popBackStack();
                        return true;
                    case ACTION_FINISH:
                        // Adds the reachable satellites list saved from DiSEqC discovery to the
                        // home transponder step's extras, so MbcScanFragment finds it in its
                        // arguments.
                        extras.putParcelableArrayList(REACHABLE_SATELLITES_KEY,mScanParamsBundle.getParcelableArrayList(REACHABLE_SATELLITES_KEY));

                        mMbcScanFragment = new MbcScanFragment();
                        mMbcScanFragment.setShortDistance(6);
                        mMbcScanFragment.setArguments(extras);
                        showFragment(mMbcScanFragment,false);

                        return true ;
                }
                break;
            case MbcScanFragment.ACTION_CATEGORY:

                switch (action) {
                    case MbcScanFragment.ACTION_CANCEL:
                        // The scan keeps running, leaving is done with the cancel button
                        return true;
                    case MbcScanFragment.ACTION_FINISH:

                        // Bundle.getInt yields 0 when the key is missing.
                        int channelFoundCount = extras.getInt(MbcSetupActivity.CHANNEL_FOUND_COUNT_KEY);

                        // The result fragment is built once with the first count; later scans
                        // reuse it and pass the new count through updateChannelsFoundCount.
                        if(mScanResutlFragment==null) {
                            mScanResutlFragment = new ScanResultFragment(channelFoundCount);
                            mScanResutlFragment.setShortDistance(6);
                        }
                        mScanResutlFragment.updateChannelsFoundCount(channelFoundCount);
                        showFragment(mScanResutlFragment, true);

                        return true ;
                }
            break;
            case ScanResultFragment.ACTION_CATEGORY:
                switch (action) {

                    // ACTION_DONE ends the flow with RESULT_OK; any other action restarts
                    // from the initial fragment. Both branches still fall through to return false.
                    case ScanResultFragment.ACTION_DONE:

                        setResult(Activity.RESULT_OK);
                        finish();
                        break;
                    default:
                        showFragment(onCreateInitialFragment(), true);
                        break;
                }
                break;
        }

        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.mbc_activity_setup;
    }
}
