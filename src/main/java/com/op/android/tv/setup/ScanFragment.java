/*
 * Runs a satellite channel scan for the setup flow and shows its progress. When the view is
 * created, ScanTask works on a background thread: it creates or updates the satellite and
 * transponder in the service plan from the LNB and transponder settings, publishing progress at
 * 25, 50 and 75, then starts one of four discovery modes chosen by the network scan setting.
 * Discovery events come back through discoveryListener, which posts lock status lines and found
 * service names into ChannelAdapter through addChannel. On the final request result it fills the
 * bar and reports ACTION_FINISH. Satellite and transponder keys are kept in the default shared
 * preferences, and the settings must be supplied through the three-argument constructor or
 * updateParameters before onCreateView, since that is where the scan starts.
 */
package com.op.android.tv.setup;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obteria.amw.scan.SMATVController;
import com.obteria.amw.scan.SMATVListener;
import com.obteria.amw.scan.SMATVRequest;
import com.obteria.amw.scan.SatLNBParameters;
import com.obteria.amw.scan.SatelliteServicePlanDiscovery;
import com.obteria.amw.scan.SatelliteTransponderParameters;
import com.obteria.amw.scan.Service;
import com.obteria.amw.scan.ServicePlanDiscovery;
import com.obteria.amw.scan.ServicePlanDiscoveryEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryListener;
import com.obteria.amw.scan.ServicePlanDiscoveryRequest;
import com.obteria.amw.scan.ServicePlanDiscoveryRequestResultEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryResult;
import com.obteria.amw.scan.ServicePlanDiscoverySDTTimeoutEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryServicesFoundEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryTransponderLockStatusEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryTransponderLockingEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryTransportStreamsFoundEvent;
import com.obteria.amw.scan.ServicePlanEvent;
import com.obteria.amw.scan.ServicePlanListener;
import com.obteria.amw.scan.ServicePlanRequestResult;
import com.obteria.amw.scan.TerrestrialTransponderParameters;
import com.obteria.amw.scan.Transponder;
import com.obteria.amw.tvprovider.ObteriaTvContract;
import com.op.android.tv.R;
import com.op.android.tv.util.ui.setup.SetupFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A back press, received through BackKeyListener, stops discovery and reports ACTION_CANCEL. All
 * scan work is started from onCreateView.
 */
public class ScanFragment extends SetupFragment implements BackKeyListener {

    private static final String TAG = "ScanFragment";

    private static final boolean DEBUG = true;

    /**
     * ACTION_CATEGORY, ACTION_CANCEL and ACTION_FINISH are the category and ids passed to
     * onActionClick. Cancel is sent on a back press. Finish is sent when discovery reports its
     * request result, or when no satellite key was obtained.
     */
    public static final String ACTION_CATEGORY = "com.op.android.tv.setup.ScanFragment";

    public static final int ACTION_CANCEL = 1;

    public static final int ACTION_FINISH = 2;

    private ChannelAdapter mAdapter;
    /**
     * Set by startScan and null until onCreateView runs, so every caller that cancels it or sets
     * its progress checks for null first.
     */
    private ScanTask mScanTask;
    private LNBSettings lnbSettings;
    private TransponderSettings transponderSettings;
    private Button mCancelButton;
    private TextView mScanningMessage;
    private ProgressBar mProgressBar;
    private View mChannelHolder;
    /**
     * Wall-clock times in milliseconds. mStartTime is set when the scan starts and endTime when
     * the discovery request result arrives, and their difference is shown in a toast: 1000 and
     * 4500 give Scan took 3500ms.
     */
    private long mStartTime;
    private long endTime;

    /**
     * Only the three-argument constructor sets this. addChannel and the database checks in
     * ScanTask use it rather than getActivity(), and with no activity addChannel only logs.
     */
    private Activity mActivity;
    /**
     * Counts found service names only; lock status lines added to the list are not counted. Reset
     * to zero in onCreateView and read through getChannelCount.
     */
    private int channelsFoundCount;
    /**
     * Projection for the transponder table. compareTransponderToCursor reads columns by position:
     * 1 is fec_rate, 2 frequency, 4 modulation_system, 5 modulation_type, 6 polarization, 7
     * roll_off and 8 symbol_rate. Reordering this array changes what is compared.
     */
    private static final String[] TRANSPONDER_DATA_SELECTION_ARGS = {
            "_id",
            "fec_rate",
            "frequency",
            "imw_key",
            "modulation_system",
            "modulation_type",
            "polarization",
            "roll_off",
            "symbol_rate"
    };

    /**
     * Projection for the satellite table, read by position in compareSatelliteToCursor: 2 is
     * burst_22_khz, 3 diseqc, 4 lnb_power and 5 lnb_type. imw_key is looked up by name instead.
     */
    private static final String[] SATELLITE_DATA_SELECTION_ARGS = {
            "_id",
            "imw_key",
            "burst_22_khz",
            "diseqc",
            "lnb_power",
            "lnb_type"
    };

    /**
     * Values of lnbSettings.getNetworkScan() that pick the discovery call in ScanTask. Any other
     * value reaches the default branch, which shows a toast and finishes the activity.
     */
    final int SINGLE_TRANSPONDER_SELECTION_INDEX = 0;
    final int NIT_SDT_OTHERS_SELECTION_INDEX = 1;
    final int NIT_SDT_ACTUALS_SELECTION_INDEX = 2;
    final int CUSTOMER_1_SELECTION_INDEX = 3;

    /**
     * Keys in the default shared preferences. SAT_KEY is written by ScanTask after each satellite
     * create and TRANSPONDER_KEY by serviceplanListener. SMATVTest reads both, with -1 as the
     * default.
     */
    private final String satKey = "SAT_KEY";
    private final String transpKey = "TRANSPONDER_KEY";
    /**
     * Assigned in onCreateView before startScan, so it is set by the time ScanTask or
     * serviceplanListener writes to it.
     */
    private SharedPreferences sharedPref;

    /**
     * Registered in doInBackground just before discovery starts and removed in onPause. It reacts
     * only to event type 7 and keeps the first key the event carries.
     */
    private ServicePlanListener serviceplanListener = new ServicePlanListener() {
        @Override
        public void onServicePlanEvent(ServicePlanEvent servicePlanEvent) {
            // 7: transponders added
            if (7 == servicePlanEvent.getEventType()) {
                // Only key[0] is stored, and any further keys in the array are not kept. commit()
                // writes synchronously on the calling thread.
                long[] key = servicePlanEvent.getServicePlanItemKeys();
                Log.d(TAG, "TRANSPONDERS_ADDED key" + key[0]);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putLong(transpKey, key[0]);
                editor.commit();

            }
        }
    };

    /**
     * Receives every discovery event. The instanceof chain logs each kind and turns lock status
     * events into list lines. The later getEventType checks handle the final request result and
     * found services. Every UI change goes through addChannel or runOnUiThread.
     */
    private ServicePlanDiscoveryListener discoveryListener = new ServicePlanDiscoveryListener() {
        @Override
        public void onServicePlanDiscoveryEvent(ServicePlanDiscoveryEvent servicePlanDiscoveryEvent) {
            Log.i(TAG, "- onServicePlanDiscoveryResult event received: " + servicePlanDiscoveryEvent);

            if (servicePlanDiscoveryEvent instanceof ServicePlanDiscoveryRequestResultEvent) {
                Log.i(TAG, "ServicePlanDiscoveryRequestResultEvent");
            } else if (servicePlanDiscoveryEvent instanceof ServicePlanDiscoverySDTTimeoutEvent) {
                Log.i(TAG, "ServicePlanDiscoverySDTTimeoutEvent");

            } else if (servicePlanDiscoveryEvent instanceof ServicePlanDiscoveryServicesFoundEvent) {
                Log.i(TAG, "ServicePlanDiscoveryServicesFoundEvent");

            } else if (servicePlanDiscoveryEvent instanceof ServicePlanDiscoveryTransponderLockingEvent) {
                Log.i(TAG, "ServicePlanDiscoveryTransponderLockingEvent");

            } else if (servicePlanDiscoveryEvent instanceof ServicePlanDiscoveryTransponderLockStatusEvent) {
                Log.i(TAG, "ServicePlanDiscoveryTransponderLockStatusEvent");
                ServicePlanDiscoveryTransponderLockStatusEvent lockStatusEvent =
                        (ServicePlanDiscoveryTransponderLockStatusEvent) servicePlanDiscoveryEvent;
                Transponder transponder = lockStatusEvent.getTransponder();
                // Stays empty for transponder types other than satellite or terrestrial, so the
                // line then reads Transponder :Locked or Transponder :Unlocked.
                String frequency = "";
                if (transponder != null) {
                    // Only TUNER_LOCKED is shown as Locked. Every other value is shown as
                    // Unlocked.
                    String s = lockStatusEvent.getLockStatus() == ServicePlanDiscoveryTransponderLockStatusEvent.TUNER_LOCKED ?
                            "Locked" : "Unlocked";

                    // The parameter object is cast according to the type: SATELLITE to
                    // SatelliteTransponderParameters, TERRESTRIAL to
                    // TerrestrialTransponderParameters. A locked satellite transponder at
                    // frequency 12000 gives the line Transponder 12000:Locked.
                    int type = transponder.getType();
                    if (type == Transponder.SATELLITE) {
                        frequency = String.valueOf(((SatelliteTransponderParameters) (transponder.getParameters())).getFrequency());
                    } else if (type == Transponder.TERRESTRIAL) {
                        frequency = String.valueOf(((TerrestrialTransponderParameters) (transponder.getParameters())).getFrequency());
                    }

                    addChannel("Transponder " + frequency + ":" + s);
                }
            } else if (servicePlanDiscoveryEvent instanceof ServicePlanDiscoveryTransportStreamsFoundEvent) {
                Log.i(TAG, "ServicePlanDiscoveryTransportStreamsFoundEvent");
            }
            // Checked separately from the instanceof chain above, so a request result event is
            // first logged there and then handled here. The cast relies on
            // DISCOVERY_REQUEST_RESULT events being ServicePlanDiscoveryRequestResultEvent
            // instances.
            if (servicePlanDiscoveryEvent.getEventType() == ServicePlanDiscoveryEvent.DISCOVERY_REQUEST_RESULT) {
                ServicePlanDiscoveryRequestResultEvent evt =
                        (ServicePlanDiscoveryRequestResultEvent) servicePlanDiscoveryEvent;

                // Without a result object, progress, the finish action and the duration toast are
                // all skipped.
                if ( null ==evt.getResult()) {
                    return;
                }

                Log.i(TAG, "result : " + ServicePlanDiscoveryResult.getResultAsString(evt.getResult().getResultCode()));
                if (evt.getResult().getRequest() != null) {
                    Log.i(TAG, "request is not null and " + evt.getResult().getRequest().toString());
                }

                // setProgress forwards MAX_PROGRESS through publishProgress, so the bar itself is
                // updated in onProgressUpdate on the UI thread.
                if (null != mScanTask) {
                    mScanTask.setProgress(mScanTask.MAX_PROGRESS);
                }
                // ACTION_FINISH is reported to the host before endTime is taken and the duration
                // toast is posted.
                onActionClick(ScanFragment.ACTION_CATEGORY,
                        ScanFragment.ACTION_FINISH);
                endTime = System.currentTimeMillis();

                // endTime is a field, so the Runnable reads the value set just above when it runs
                // on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(),
                                "Scan took " + (endTime - mStartTime) + "ms",
                                Toast.LENGTH_LONG).show();
                    }

                });


            } else if (servicePlanDiscoveryEvent.getEventType() == ServicePlanDiscoveryEvent.SERVICES_FOUND) {

                // Each found service adds one to channelsFoundCount and one list line with its
                // name. Events with 3 services and then 2 leave the count at 5.
                ServicePlanDiscoveryServicesFoundEvent evt = (ServicePlanDiscoveryServicesFoundEvent) servicePlanDiscoveryEvent;

                Service[] service = evt.getFoundServices();
                for (int i = 0; i < service.length; ++i) {
                    Log.d(TAG, "Adding service=" + service[i]);
                    ++channelsFoundCount;
                    addChannel(service[i].getName());
                }
                Log.d(TAG, "Channels Found count " + channelsFoundCount);
            }
        }
    };
    /**
     * Only logs: the type of every event, and a success line when the event is a request result.
     * The result itself is not examined.
     */
    private ServicePlanDiscoveryListener mResetListener = new ServicePlanDiscoveryListener() {
        @Override
        public void onServicePlanDiscoveryEvent(ServicePlanDiscoveryEvent servicePlanDiscoveryEvent) {
            Log.i(TAG, "ResetServicePlan event :" + servicePlanDiscoveryEvent.getEventType());
            if(servicePlanDiscoveryEvent.getEventType() == ServicePlanDiscoveryEvent.DISCOVERY_REQUEST_RESULT){
                ServicePlanDiscoveryRequestResultEvent evt =
                        (ServicePlanDiscoveryRequestResultEvent) servicePlanDiscoveryEvent;
                Log.i(TAG, "Reset service plan request succeeded");


            }
        }
    };

    /**
     * Android re-creates fragments through a public no-argument constructor. With this one, the
     * settings and mActivity stay null unless set afterwards.
     */
    public ScanFragment() {
    }

    /**
     * Keeps the settings that onCreateView passes to the scan, and the activity used for UI posts
     * and content queries.
     */
    public ScanFragment(LNBSettings lnbSet, TransponderSettings setting, Activity act) {
        lnbSettings = lnbSet;
        transponderSettings = setting;
        mActivity = act;

    }

    /**
     * Appends one line to the scan list. The adapter change is posted to mActivity's UI thread
     * because discovery callbacks call this method. If mAdapter does not exist yet, the line is
     * dropped.
     */
    public void addChannel(final String channel) {

        if (mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    if (mAdapter != null) {
                        if (DEBUG) {
                            Log.d(TAG, "Adding channel scan information:"+channel+" to UI");
                        }
                        mAdapter.add(channel);
                        // ChannelAdapter.add already calls notifyDataSetChanged, so the list is
                        // notified twice for each line.
                        mAdapter.notifyDataSetChanged();
                    }
                });
        } else {
            Log.d(TAG,"mActivity is null ");
        }
    }


    public int getChannelCount() {
        return channelsFoundCount;
    }

    /**
     * Discovery is stopped first, then ACTION_CANCEL is reported to the host.
     */
    @Override
    public void onBackPressed() {
        stopServicePlanDiscovery();
        onActionClick(ACTION_CATEGORY, ACTION_CANCEL);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Removes serviceplanListener and cancels ScanTask with interruption allowed. Only
     * serviceplanListener is removed here; discoveryListener stays with the discovery request.
     */
    @Override
    public void onPause() {
        super.onPause();

        ServicePlanDiscovery spd = ServicePlanDiscovery.getInstance();
        if(spd != null){
            Log.d(TAG, "onPause: unregister listeners.");
            spd.removeServicePlanListener(serviceplanListener);
        }

        if( mScanTask!=null){
            mScanTask.cancel(true);
        }
    }

    /**
     * Replaces the settings used by the next startScan. A running ScanTask keeps the references it
     * took at construction.
     */
    public void updateParameters(LNBSettings lnbSet, TransponderSettings setting) {
        lnbSettings = lnbSet;
        transponderSettings = setting;
    }
    /**
     * Order matters here. sharedPref and the adapter must exist before startScan, because the task
     * writes to sharedPref and discovery callbacks add to mAdapter. Resetting the count here means
     * a re-created view starts a fresh count and an empty list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG,"onCreateView");
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        channelsFoundCount = 0;
        mAdapter = new ChannelAdapter();
        mProgressBar = (ProgressBar) layout.findViewById(R.id.tune_progress);
        mScanningMessage = (TextView) layout.findViewById(R.id.tune_description);
        ListView listView = (ListView) layout.findViewById(R.id.channel_list);
        listView.setAdapter(mAdapter);
        // Rows do not respond to clicks, and ChannelAdapter also reports every row as disabled.
        listView.setOnItemClickListener(null);
        ViewGroup parent = layout.findViewById(R.id.progress_holder);
        // CHANGING is off by default in LayoutTransition. Enabling it animates size changes inside
        // progress_holder, not only views being added or removed.
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        parent.setLayoutTransition(transition);

        mChannelHolder = layout.findViewById(R.id.channel_holder);

        mCancelButton = (Button) layout.findViewById(R.id.tune_cancel);
        // The cancel button cancels the task, stops discovery and finishes the activity directly,
        // without the ACTION_CANCEL report that the back key sends.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mScanTask != null) {
                    mScanTask.cancel(true);
                }
                stopServicePlanDiscovery();
                getActivity().finish();
            }
        });

        // The scan starts every time the view is created, using the settings held at that moment.
        startScan(lnbSettings, transponderSettings);

        TextView title = (TextView) layout.findViewById(R.id.tune_title);
        title.setText(R.string.ut_channel_scan);

        return layout;
    }

    /**
     * Records the start time used by the duration toast, then runs a new ScanTask on AsyncTask's
     * default serial executor.
     */
    private void startScan(LNBSettings lnbSettings, TransponderSettings transponderSettings) {
        mStartTime = System.currentTimeMillis();
        mScanTask = new ScanTask(lnbSettings, transponderSettings);
        mScanTask.execute();
    }

    /**
     * Cancelling again is harmless: cancel on an AsyncTask that has already finished or been
     * cancelled has no effect.
     */
    @Override
    public void onDetach() {
        if (mScanTask != null) {
            mScanTask.cancel(true);
        }
        super.onDetach();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.ut_channel_scan;
    }

    /**
     * Supplies progress_holder as the only parent id to SetupFragment's delay handling.
     */
    @Override
    protected int[] getParentIdsForDelay() {
        return new int[]{R.id.progress_holder};
    }


    /**
     * Logs only when DEBUG is set, and request must not be null because toString is called on it.
     */
    public void debugServicePlanDiscoveryRequest(ServicePlanDiscoveryRequest request) {
        if (DEBUG) {
            String debugMessage = request.toString();
            Log.d(TAG, debugMessage);
        }
    }

    /**
     * Logs the event type, each item key and the event's request. The keys array is read before
     * any DEBUG check, so it must be non-null even when logging is off.
     */
    public void debugServicePlanEvent(ServicePlanEvent evt) {
        long[] addedServiceKeys = evt.getServicePlanItemKeys();
        if (DEBUG) Log.d(TAG, "New ServicePlanEvent type : " + evt.getEventType());
        for (long k : addedServiceKeys) {
            if (DEBUG) Log.d(TAG, "addedServiceKeys " + k);
        }
        debugServicePlanDiscoveryRequest(evt.getRequest());
    }


    /**
     * Logs the result, the completion flag and the user data of an SMATV binding request that
     * SMATVTest starts.
     */
    public SMATVListener smatvListener = new SMATVListener() {

        public void onSMATVCompletion(SMATVRequest smatvRequest) {
            Log.d(TAG, "onSMATVCompletion : result "
                    + smatvRequest.getResult()
                    + " iscompleted "
                    + smatvRequest.isCompleted()
                    + " userData "
                    + smatvRequest.getUserData());
        }

    };


    /**
     * Reads the stored satellite and transponder keys, creates a second transponder on that
     * satellite with literal parameters, and binds the stored transponder to the new one through
     * SMATVController. The binding uses smatvListener and null user data. Keys absent from the
     * preferences come back as -1.
     */
    private void SMATVTest() {
        long satelliteKey = sharedPref.getLong(satKey,-1);
        Log.d(TAG, "Retrieved sat key from shared prefs : "+satelliteKey);

        long transponderKey = sharedPref.getLong(transpKey, -1);
        Log.d(TAG, "Retrieved transponder key from shared prefs : "+transponderKey);

        SatelliteServicePlanDiscovery p = SatelliteServicePlanDiscovery.getInstance();
        // Arguments follow the order used in commitTransponder: satellite key, frequency, symbol
        // rate, polarisation, roll-off, modulation system, modulation type and FEC rate.
        ServicePlanRequestResult servicePlanRequestResult = p.createTransponder(satelliteKey, 11150, 27500, 2, 0, 0, 1, 0x40);
        Log.d(TAG, "Create transponder for SMATV "+ ServicePlanRequestResult.getResultAsString(servicePlanRequestResult.getResultCode())+"  "+
                ServicePlanRequestResult.getFailureCauseAsString(servicePlanRequestResult.getFailureCause())+"  ServicePlanItemKey : "+String.valueOf(servicePlanRequestResult.getServicePlanItemKey()));
        long mTransponderKeySMATV = servicePlanRequestResult.getServicePlanItemKey();

        SMATVController smatvController = SMATVController.getInstance();
        // Binds the stored transponder key to the new transponder's key. The creation result code
        // is only logged, not checked before this call.
        smatvController.bindSMATVTransponderToNetwork(transponderKey, mTransponderKeySMATV, smatvListener, null);


    }

    /**
     * Holds the scan log lines shown in the list. Rows are display-only: every row is disabled,
     * and getItem returns the position rather than the string.
     */
    private class ChannelAdapter extends BaseAdapter {
        private final List<String> mChannels = new ArrayList<>();

        public ChannelAdapter() {
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getCount() {
            return mChannels.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the recycled row view when one is passed in and otherwise inflates
         * ut_channel_list. Either way, only the channel_name text is set.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Context context = parent.getContext();
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.ut_channel_list, parent, false);
            }

            TextView name = (TextView) view.findViewById(R.id.channel_name);

            name.setText(mChannels.get(position));
            return view;
        }

        /**
         * Appends the line and notifies the list view at once.
         */
        public void add(String channel) {
            mChannels.add(channel);
            notifyDataSetChanged();
        }
    }

    /**
     * Runs the service plan setup off the UI thread, in order: satellite, then transponder, then
     * discovery, publishing 25, 50 and 75 along the way. The discovery result later publishes
     * MAX_PROGRESS through setProgress.
     */
    private class ScanTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Published by discoveryListener when the request result arrives, and by doInBackground
         * when no satellite key was obtained.
         */
        public final int MAX_PROGRESS = 100;
        /**
         * References taken at construction, so a later updateParameters call does not affect a
         * task that is already running.
         */
        private final LNBSettings lnbSettings;
        private final TransponderSettings transponderSettings;

        public ScanTask(LNBSettings lnbSet, TransponderSettings setting) {
            lnbSettings = lnbSet;
            transponderSettings = setting;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (DEBUG) Log.d(TAG, "doInBackground ");

            // -1 serves as the no-key value. commitSatellite treats any key of 0 or less as a
            // request to create.
            long satelliteKey = -1;
            long transponderKey = -1;
            ServicePlanRequestResult updateResult;
            ServicePlanRequestResult createSatelliteResult = createSatellite();
            // Progress 25 is published before the create result is checked, so it shows even when
            // the create failed.
            publishProgress(25);
            satelliteKey = createSatelliteResult.getServicePlanItemKey();

            // The returned key is stored whatever the result code, so a failed create that carries
            // an existing key still saves that key for SMATVTest.
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putLong(satKey, createSatelliteResult.getServicePlanItemKey());
            editor.commit();

            Log.d(TAG, "Create satellite "+ ServicePlanRequestResult.getResultAsString(createSatelliteResult.getResultCode())+"  "+
                    ServicePlanRequestResult.getFailureCauseAsString(createSatelliteResult.getFailureCause())+"  ServicePlanItemKey : "+String.valueOf(createSatelliteResult.getServicePlanItemKey()));

            // Handle satellite parameters already exist in the database
            if (createSatelliteResult.getResultCode() == ServicePlanRequestResult.FAILURE &&
                    createSatelliteResult.getFailureCause() == ServicePlanRequestResult.ALREADY_EXISTS) {
                Log.d(TAG,"Updating already existing satellite");
                // update the existing entry.
                updateResult = updateSatellite(satelliteKey);
                // The key from the ALREADY_EXISTS result stays the satellite key for the
                // transponder step. updateResult is not read afterwards.
                satelliteKey = createSatelliteResult.getServicePlanItemKey();
            }

            publishProgress(50);
            ServicePlanRequestResult createTransponderResult = null;
            long singleTransponderKey = -1;
            // Without a satellite key no transponder can be attached, so the else branch jumps
            // straight to full progress and reports ACTION_FINISH.
            if (satelliteKey != -1) {
                createTransponderResult = createTransponder(satelliteKey);
                transponderKey = createTransponderResult.getServicePlanItemKey();
                // singleTransponderKey keeps the create result's key. That same key drives the
                // update below and is passed unchanged to whichever discovery call runs.
                singleTransponderKey = transponderKey;
                Log.d(TAG, "Create transponder "+ ServicePlanRequestResult.getResultAsString(createTransponderResult.getResultCode())+"  "+
                        ServicePlanRequestResult.getFailureCauseAsString(createTransponderResult.getFailureCause())
                        +"  ServicePlanItemKey : "+String.valueOf(createTransponderResult.getServicePlanItemKey()));

                // This is the same already-exists pattern as for the satellite: FAILURE with
                // cause ALREADY_EXISTS sends the returned key to updateTransponder.
                if (createTransponderResult.getResultCode() == ServicePlanRequestResult.FAILURE &&
                        createTransponderResult.getFailureCause() == ServicePlanRequestResult.ALREADY_EXISTS) {
                    Log.d(TAG,"Updating already existing transponder");
                    // update the existing entry.
                    updateResult = updateTransponder(transponderKey);
                }

                publishProgress(75);

                ServicePlanDiscovery pd = ServicePlanDiscovery.getInstance();

                // Registered before the discovery call, so type 7 events from it reach
                // serviceplanListener.
                pd.addServicePlanListener(serviceplanListener);

                // determine the scan to be done according to the network scan setting
                int selection = lnbSettings.getNetworkScan();
                // Only logged; the switch below uses selection itself. For example, selection 2
                // logs true and runs the NIT_SDT_ACTUALS branch.
                boolean isNitSdtOthers = selection != SINGLE_TRANSPONDER_SELECTION_INDEX;
                if (DEBUG)
                    Log.d(TAG, "Network Scan boolean value " + isNitSdtOthers);

                // 0 scans only the single transponder. 1 and 2 call discoverNetworkServicePlan
                // with true and false respectively. 3 calls discoverBouquetTransponders. Every
                // branch passes discoveryListener.
                switch (selection) {
                    case SINGLE_TRANSPONDER_SELECTION_INDEX:
                        if (DEBUG) Log.d(TAG, "Starting scan SINGLE_TRANSPONDER");
                        mOngoingRequest = ServicePlanDiscovery.getInstance().
                                discoverTransponderServicePlan(singleTransponderKey, discoveryListener);

                        break;
                    case NIT_SDT_OTHERS_SELECTION_INDEX:
                        if (DEBUG) Log.d(TAG, "Starting scan NIT_SDT_OTHERS");
                        mOngoingRequest = ServicePlanDiscovery.getInstance().
                                discoverNetworkServicePlan(singleTransponderKey, true, discoveryListener);
                        break;
                    case NIT_SDT_ACTUALS_SELECTION_INDEX:
                        Log.i(TAG, "Starting scan NIT_SDT_ACTUALS");
                        mOngoingRequest = ServicePlanDiscovery.getInstance().discoverNetworkServicePlan(singleTransponderKey, false, discoveryListener);
                        break;
                    case CUSTOMER_1_SELECTION_INDEX:
                        Log.i(TAG, "Starting scan CUSTOMER 1");
                        mOngoingRequest = ServicePlanDiscovery.getInstance().discoverBouquetTransponders(singleTransponderKey, discoveryListener);

                        break;
                    // This runs on the background thread, so the toast is posted to the UI thread,
                    // while finish is called on the activity directly.
                    default:
                        Log.e(TAG, "Unsupported scan mode");
                        final Activity activity = getActivity();
                        activity.runOnUiThread(() -> Toast.makeText(activity, "Unsupported scan mode. Please select a different one.", Toast.LENGTH_SHORT).show());
                        activity.finish();
                        break;
                }

            } else {
                publishProgress(MAX_PROGRESS);
                onActionClick(ScanFragment.ACTION_CATEGORY,
                        ScanFragment.ACTION_FINISH);
            }

            if (DEBUG) Log.d(TAG, "doInBackground ");

            return null;

        }

        /**
         * publishProgress is protected in AsyncTask, so this public wrapper lets discoveryListener
         * move the bar. onProgressUpdate still runs on the UI thread.
         */
        public void setProgress(int progress) {
            publishProgress(progress);
        }

        /**
         * createSatellite and updateSatellite share commitSatellite, which creates when the key is
         * 0 or less.
         */
        private ServicePlanRequestResult createSatellite() {
            return commitSatellite(-1);
        }

        private ServicePlanRequestResult updateSatellite(long satKey) {
            return commitSatellite(satKey);
        }

        /**
         * Builds LNB parameters from lnbSettings, then chooses an action. A non-positive key
         * creates a satellite. A positive key updates only when the stored row differs, and
         * otherwise null is returned, so callers of the update path must allow for a null result.
         */
        private ServicePlanRequestResult commitSatellite(long satKey) {
            final String satellite = lnbSettings.getSatelliteName();
            final int type = lnbSettings.getLnbType();
            final int tone22kHz = lnbSettings.getLnb22KHz();
            final int power = lnbSettings.getLnbPower();
            final int diseqc = lnbSettings.getLnbDiseqC();
            ServicePlanRequestResult response = null;
            SatLNBParameters parameters = SatelliteServicePlanDiscovery.getInstance()
                    .createLNBParameters(type, power, tone22kHz, diseqc);

            if (satKey <= 0) {
                response = SatelliteServicePlanDiscovery.getInstance().createSatellite(satellite, parameters);
            } else if (isSatelliteUpdateNeeded(satKey, type, tone22kHz, power, diseqc)) {
                Log.d(TAG, "Requesting update for satellite");
                response = SatelliteServicePlanDiscovery.getInstance().updateSatellite(satKey, satellite, parameters);
            } else {
                Log.d(TAG,"No satellite update is necessary.");
            }

            return response;
        }

        /**
         * Walks every satellite row looking for imw_key equal to satKey. Returns true only when
         * that row exists and one of its LNB values differs. An empty table, a missing row or a
         * null cursor all give false, so no update is requested. The cursor is closed in finally
         * even if reading throws.
         */
        private boolean isSatelliteUpdateNeeded(long satKey, int type, int tone22kHz, int power, int diseqc) {
            boolean isUpdateNeeded = false;
            final Cursor c = mActivity.getContentResolver().query(
                    ObteriaTvContract.Satellites.CONTENT_URI, SATELLITE_DATA_SELECTION_ARGS, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        Log.d(TAG, "Query to db for Satellite OK");
                        int index = c.getColumnIndex("imw_key");

                        boolean isFound = false;

                        do {
                            long key = c.getLong(index);
                            if (key == satKey) {
                                Log.d(TAG, "Match found for satellite in Obteria Database");
                                isFound = true;
                                // The cursor is still on the matching row here, which
                                // compareSatelliteToCursor reads by position.
                                isUpdateNeeded = !compareSatelliteToCursor(c, type, tone22kHz, power, diseqc);
                                break;
                            }
                        } while (c.moveToNext());
                        if (!isFound) {
                            Log.d(TAG, "Match could not be found for satellite in Obteria Database");
                        }
                    }
                } finally {
                    c.close();
                }

            }
            return isUpdateNeeded;
        }

        /**
         * Returns true only when all four stored LNB values equal the requested ones. Stored power
         * 1 against requested power 0 gives false, which leads to an update.
         */
        private boolean compareSatelliteToCursor(Cursor c, int type, int tone22kHz, int power, int diseqc) {
            boolean outcome = false;
            int availableTone22kHz = c.getInt(2);
            int availableDiseqc = c.getInt(3);
            int availablePower = c.getInt(4);
            int availableType = c.getInt(5);

            if ((availableTone22kHz == tone22kHz) &&
                    (availableDiseqc == diseqc) &&
                    (availablePower == power) &&
                    (availableType == type)) {
                outcome = true;
            }
            return outcome;
        }

        /**
         * One of the two keys is always -1. A positive satKey creates under that satellite;
         * otherwise transpKey drives the update check.
         */
        private ServicePlanRequestResult createTransponder(long satelliteKey) {
            return commitTransponder(satelliteKey, -1);
        }

        private ServicePlanRequestResult updateTransponder(long transponderKey) {
            return commitTransponder(-1, transponderKey);
        }

        /**
         * Gathers the transponder values once, so creation and the update check use the same
         * mapped polarisation and FEC rate. Returns null when an existing transponder needs no
         * update.
         */
        private ServicePlanRequestResult commitTransponder(long satKey, long transpKey) {
            final int frequency = transponderSettings.getFrequency();
            final int symbolRate = transponderSettings.getSymbolRate();
            // Maps UI polarization indexes 0 to 3 to the service plan's polarization values. Any
            // other index becomes 0. The same mapped value is used for both
            // the create and the update-check paths.
            final int polarisation = transponderSettings.getPolarization() == 0 ? SatelliteServicePlanDiscovery.HORIZONTAL :
                    transponderSettings.getPolarization() == 1 ? SatelliteServicePlanDiscovery.VERTICAL :
                            transponderSettings.getPolarization() == 2 ? SatelliteServicePlanDiscovery.CIRCULAR_LEFT :
                                    transponderSettings.getPolarization() == 3 ? SatelliteServicePlanDiscovery.CIRCULAR_RIGHT : 0;

            final int modulationSystem = transponderSettings.getModulationSystem();
            final int modulationType = transponderSettings.getModulationType();
            final int rollOff = transponderSettings.getRollOff();
            final int fecRate = getFecRate(transponderSettings.getFecRate());
            ServicePlanRequestResult transponderResponse = null;

            if (satKey > 0) {
                transponderResponse = SatelliteServicePlanDiscovery.getInstance().
                        createTransponder(
                                satKey,
                                frequency,
                                symbolRate,
                                polarisation,
                                rollOff,
                                modulationSystem,
                                modulationType,
                                fecRate);
            } else if (isTransponderUpdateNeeded(transpKey, frequency, symbolRate, polarisation,
                    modulationSystem, modulationType, rollOff, fecRate)) {
                Log.d(TAG, "Requesting update for transponder");
                transponderResponse = SatelliteServicePlanDiscovery.getInstance().
                        updateTransponder(
                                transpKey,
                                frequency,
                                symbolRate,
                                polarisation,
                                rollOff,
                                modulationSystem,
                                modulationType,
                                fecRate);
            } else {
                Log.d(TAG,"No transponder update is necessary.");
            }

            return transponderResponse;
        }

        /**
         * Same row search as isSatelliteUpdateNeeded, on the transponder table. Returns true only
         * when a row with imw_key equal to transpKey exists and any of its seven values differ.
         */
        private boolean isTransponderUpdateNeeded(long transpKey, int frequency, int symbolRate, int polarisation,
                                                  int modulationSystem, int modulationType, int rollOff, int fecRate) {
            boolean isUpdateNeeded = false;
            final Cursor c = mActivity.getContentResolver().query(
                    ObteriaTvContract.Transponders.CONTENT_URI, TRANSPONDER_DATA_SELECTION_ARGS, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        Log.d(TAG, "Query to db for Transponder OK");
                        Log.d(TAG,"transponderKey used to look into db :" +transpKey);
                        int index = c.getColumnIndex("imw_key");

                        boolean isFound = false;

                        do {
                            long key = c.getLong(index);
                            if (key == transpKey) {
                                Log.d(TAG, "Match found for transponder in Obteria Database");
                                isFound = true;
                                isUpdateNeeded = !compareTransponderToCursor(c, frequency, symbolRate, polarisation,
                                        modulationSystem, modulationType, rollOff, fecRate);
                                break;
                            }
                        } while (c.moveToNext());
                        if (!isFound) {
                            Log.d(TAG, "Match could not be found for transponder in Obteria Database");
                        }
                    }
                } finally {
                    c.close();
                }

            }
            return isUpdateNeeded;
        }

        /**
         * Compares all seven values against the positional columns of
         * TRANSPONDER_DATA_SELECTION_ARGS. Stored values match only in mapped form, for example
         * polarisation after the 0 to 3 mapping and the FEC rate after getFecRate.
         */
        private boolean compareTransponderToCursor(Cursor c, int frequency, int symbolRate, int polarisation,
                                                   int modulationSystem, int modulationType, int rollOff, int fecRate) {
            boolean outcome = false;
            int availableFecRate = c.getInt(1);
            int availableFrequency = c.getInt(2);
            int availableModulationSystem = c.getInt(4);
            int availableModulationType = c.getInt(5);
            int availablePolarisation = c.getInt(6);
            int availableRollOff = c.getInt(7);
            int availableSymbolRate = c.getInt(8);

            if ((availableFecRate == fecRate) &&
                    (availableFrequency == frequency) &&
                    (availableModulationSystem == modulationSystem) &&
                    (availableModulationType == modulationType) &&
                    (availablePolarisation == polarisation) &&
                    (availableRollOff == rollOff) &&
                    (availableSymbolRate == symbolRate)) {
                outcome = true;
            }
            return outcome;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the UI thread once doInBackground has returned and shows the channel list
         * holder. AsyncTask skips it when the task was cancelled.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mChannelHolder.setVisibility(View.VISIBLE);

        }

        /**
         * values[0] is the single value from each publishProgress call, for example 50 after the
         * satellite step.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            if (DEBUG) Log.d(TAG, "onProgressUpdate  " + values[0]);
            mProgressBar.setProgress(values[0]);
        }

        /* getFecRate
         * A simple function to get from UI representation of the FEC rate to detection engine
         * representation.
         */
        private int getFecRate(int value)
        {
            // Maps UI FEC indexes 1 to 10 to single-bit FEC rates. The order is not monotonic: 4
            // gives FECRATE_35, between FECRATE_34 and FECRATE_45. Any index outside 1 to 10
            // yields FECRATE_NONE.
            int ret = 0;
            // For example, UI index 8 returns FECRATE_78 and index 2 returns FECRATE_23.
            switch(value){
                case 1:
                    ret = SatelliteServicePlanDiscovery.FECRATE_12;
                    break;
                case 2:
                    ret = SatelliteServicePlanDiscovery.FECRATE_23;
                    break;
                case 3:
                    ret = SatelliteServicePlanDiscovery.FECRATE_34;
                    break;
                case 4:
                    ret = SatelliteServicePlanDiscovery.FECRATE_35;
                    break;
                case 5:
                    ret = SatelliteServicePlanDiscovery.FECRATE_45;
                    break;
                case 6:
                    ret = SatelliteServicePlanDiscovery.FECRATE_56;
                    break;
                case 7:
                    ret = SatelliteServicePlanDiscovery.FECRATE_67;
                    break;
                case 8:
                    ret = SatelliteServicePlanDiscovery.FECRATE_78;
                    break;
                case 9:
                    ret = SatelliteServicePlanDiscovery.FECRATE_89;
                    break;
                case 10:
                    ret = SatelliteServicePlanDiscovery.FECRATE_910;
                    break;
                default:
                    ret = SatelliteServicePlanDiscovery.FECRATE_NONE;
                    break;
            }
            return ret;

        }

    }
}
