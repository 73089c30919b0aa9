/*
 * Runs a cable channel scan and lists each found service as a numbered row while a progress bar
 * advances. onCreateView unflattens the settings passed in the "last_cable_scanned_settings"
 * argument and starts ScanTask, whose background thread issues the discovery request through
 * CableServicePlanDiscovery and then steps the bar on a timer. The discovery listener counts found
 * services and posts rows to the adapter on the UI thread. On a request result or an SDT timeout,
 * it fills the bar and reports ACTION_FINISH through onActionClick. mOngoingRequest is shared by
 * the task, the Back and Cancel paths and onDestroy, which all stop discovery through
 * stopServicePlanDiscovery.
 */
package com.op.android.tv.setup.cable;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obteria.amw.scan.CableServicePlanDiscovery;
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
import com.op.android.tv.R;
import com.op.android.tv.setup.BackKeyListener;
import com.op.android.tv.util.ui.setup.SetupFragment;

import java.util.ArrayList;

/**
 * Implements BackKeyListener so that Back stops the running discovery and reports a cancel to the
 * host rather than leaving the request running.
 */
public class CableScanFragment extends SetupFragment implements BackKeyListener {
    private final String TAG = "CableScanFragment";
    /**
     * CableSetupActivity.executeAction matches on this exact string to route the finish and cancel
     * actions coming from this screen.
     */
    public static final String ACTION_CATEGORY = "com.op.android.tv.setup.terrestrial.CableScanFragment";
    /**
     * Its value 2 equals CableSetupActivity.ACTION_FINISH, the id that executeAction compares
     * against in this category.
     */
    public static final int ACTION_FINISH = 2;

    private ChannelAdapter mAdapter;
    private ProgressBar mProgressBar;
    private View mChannelHolder;

    /**
     * Running number of services found, reset in onCreateView and startScan; it labels each new
     * row and is read by the activity through getChannelCount to build the result screen.
     */
    private int channelsFoundCount;
    /**
     * Handle returned by the discovery start call; stopServicePlanDiscovery needs it to stop the
     * request and sets it back to null afterwards.
     */
    private ServicePlanDiscoveryRequest mOngoingRequest;

    private ScanTask mScanTask;

    /**
     * Each found service is handed to addChannel, which posts the row through runOnUiThread, so
     * adapter changes happen on the UI thread whichever thread delivers the event.
     */
    private ServicePlanDiscoveryListener discoveryListener = new ServicePlanDiscoveryListener() {

        @Override
        public void onServicePlanDiscoveryEvent(ServicePlanDiscoveryEvent servicePlanDiscoveryEvent) {
            Log.i(TAG, "- onServicePlanDiscoveryResult event received: " + servicePlanDiscoveryEvent);

            // This instanceof chain only logs the event class; every decision below is made on
            // getEventType instead.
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
            } else if (servicePlanDiscoveryEvent instanceof ServicePlanDiscoveryTransportStreamsFoundEvent) {
                Log.i(TAG, "ServicePlanDiscoveryTransportStreamsFoundEvent");
            }

            // Collects both ending cases, request result and SDT timeout, so the progress fill and
            // the finish action are done in one place.
            boolean shouldFinish = false;

            if (servicePlanDiscoveryEvent.getEventType() == ServicePlanDiscoveryEvent.DISCOVERY_REQUEST_RESULT) {
                ServicePlanDiscoveryRequestResultEvent requestResultEvent =
                        (ServicePlanDiscoveryRequestResultEvent) servicePlanDiscoveryEvent;
                // A result event without a result returns here without finishing, so the screen
                // keeps waiting for another ending event; the result of the request that Back
                // stopped returns too: the form stays.
                if (requestResultEvent.getResult() == null || requestResultEvent.getResult()
                        .getFailureCause() == ServicePlanDiscoveryResult.INTERRUPTED) {
                    return;
                }
                int resultCode = requestResultEvent.getResult().getResultCode();
                String resultText = ServicePlanDiscoveryResult.getResultAsString(resultCode);
                Log.i(TAG, "result : " + resultText);
                if (requestResultEvent.getResult().getRequest() != null) {
                    Log.i(TAG, "request is not null and " + requestResultEvent.getResult().getRequest().toString());
                }

                shouldFinish = true;
            }

            // An SDT timeout also ends the scan
            if (servicePlanDiscoveryEvent.getEventType() == ServicePlanDiscoveryEvent.SERVICES_FOUND) {
                long[] addedServiceKeys = ((ServicePlanDiscoveryServicesFoundEvent)
                        servicePlanDiscoveryEvent).getFoundServiceKeys();
                // Rows are numbered in the order found, and the key itself is only logged; for
                // example, a first event with three keys adds "1", "2", "3" and a later one with
                // two keys adds "4", "5", since the count is not reset between events.
                for (int i = 0; i < addedServiceKeys.length; i++) {
                    Log.d(TAG, "addedServiceKeys " + addedServiceKeys[i]);
                    channelsFoundCount++;
                    addChannel(String.valueOf(channelsFoundCount));
                }
                Log.d(TAG, "Channels Found count " + channelsFoundCount);
            } else if (servicePlanDiscoveryEvent.getEventType() == ServicePlanDiscoveryEvent.SDT_TIMEOUT) {
                shouldFinish = true;
            }

            if(shouldFinish) {
                // Pushes MAX_PROGRESS (100) so the bar shows complete even when the timed steps in
                // doInBackground have not got that far; the null check covers an event arriving
                // without a task.
                if (mScanTask != null) {
                    mScanTask.setProgress(mScanTask.MAX_PROGRESS);
                }
                // The category and id pair matches the branch in CableSetupActivity.executeAction
                // that builds or updates the result screen from getChannelCount.
                onActionClick(ACTION_CATEGORY, ACTION_FINISH);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The request is stopped and its handle cleared first; then ACTION_CANCEL is reported,
        // which the activity handles for this category by popping the back stack.
        stopServicePlanDiscovery();
        onActionClick(ACTION_CATEGORY, CableSetupActivity.ACTION_CANCEL);
    }

    public int getChannelCount() {
        return channelsFoundCount;
    }

    /**
     * Holds the row labels as strings; every row is disabled, so the list is for display only.
     */
    private class ChannelAdapter extends BaseAdapter {

        private final ArrayList<String> mChannels = new ArrayList<String>();

        public ChannelAdapter() {
        }

        @Override
        public int getCount() {
            return mChannels.size();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Together with isEnabled returning false and the null item click listener set in
            // onCreateView, no row can be selected or clicked.
            return false;
        }

        @Override
        public boolean isEnabled(final int position) {
            return false;
        }

        @Override
        public Object getItem(final int position) {
            // Returns the position itself rather than the stored label; getView reads labels
            // straight from mChannels.
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {

            final Context context = parent.getContext();
            // Reuses the recycled row when the list offers one, so a row is inflated from
            // ut_channel_list only when none is available.
            View v = convertView;
            if (v == null) {
                final LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.ut_channel_list, parent, false);
            }
            TextView number = (TextView) v.findViewById(R.id.channel_num);
            number.setText(mChannels.get(position));

            TextView name = (TextView) v.findViewById(R.id.channel_name);
            // The name column always shows the same fixed text; only the number column varies
            // between rows.
            name.setText("Channel");
            return v;
        }

        public void add(final String channelNumber) {
            mChannels.add(channelNumber);
            notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.ut_channel_scan;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {
        final View mRootView = super.onCreateView(inflater, parent, savedInstanceState);
        // Resets the count whenever the view is built, matching the fresh adapter created on the
        // next line.
        channelsFoundCount = 0;
        mAdapter = new ChannelAdapter();
        mProgressBar = ((ProgressBar) mRootView.findViewById(R.id.tune_progress));
        final ListView channelList = ((ListView) mRootView.findViewById(R.id.channel_list));
        channelList.setAdapter(mAdapter);
        channelList.setOnItemClickListener(null);
        final ViewGroup progressHolder = (ViewGroup) mRootView.findViewById(R.id.progress_holder);
        // Enabling CHANGING makes the progress holder animate layout changes of its children as
        // they change size.
        final LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        progressHolder.setLayoutTransition(transition);
        mChannelHolder = mRootView.findViewById(R.id.channel_holder);

        final Button cancelButton = (Button) mRootView.findViewById(R.id.tune_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel(true) interrupts the background thread during its sleep, so
                // doInBackground catches the InterruptedException and returns; discovery is then
                // stopped and the whole activity closes instead of going back a step.
                if (mScanTask != null)
                    mScanTask.cancel(true);

                stopServicePlanDiscovery();
                getActivity().finish();
            }
        });

        // start scanning
        String cableSettingsString = getArguments().getString("last_cable_scanned_settings");
        // The string is the one CableSetupActivity flattens; a null or malformed string gives null
        // settings, and ScanTask then logs and starts no request, although its timed progress
        // steps still run.
        CableScanSettings settings = CableScanSettings.unflattenFromString(cableSettingsString);
        // The scan starts while the view is created, so each new view starts a new task and a new
        // discovery request.
        startScan(settings);

        TextView titleText = (TextView) mRootView.findViewById(R.id.tune_title);
        titleText.setText(R.string.ut_cable_setup_breadcrumb);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The count is kept on each resume, like the rows already in the adapter.
    }

    private void startScan(CableScanSettings scanSettings) {
        // Reset here as well as in onCreateView, so any caller of startScan begins numbering rows
        // from 1.
        channelsFoundCount = 0;
        mScanTask = new ScanTask(scanSettings);
        mScanTask.execute();
    }

    /**
     * Starts discovery off the UI thread and then moves the bar on a timer; the scan actually ends
     * through the listener, not when this task returns.
     */
    private class ScanTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Public so the listener can set the bar to full through setProgress.
         */
        public final int MAX_PROGRESS = 100;
        private CableScanSettings mSettings;

        public ScanTask(CableScanSettings settings) {
            mSettings = settings;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            startCableDiscovery();
            // Runs MAX_PROGRESS / 5 = 20 steps of 100 ms, about two seconds, publishing i * 2,
            // that is 0, 2, 4 up to 38; the jump to 100 comes only from the listener.
            for (int i = 0; i < MAX_PROGRESS / 5; i++) {
                try {
                    Thread.sleep(100);
                    publishProgress(i * 2);
                } catch (InterruptedException e) {
                    Log.e(TAG, "Interrupted exception", e);
                    // Reached after cancel(true); a cancelled AsyncTask gets onCancelled instead
                    // of onPostExecute, so the channel holder is not made visible.
                    return null;
                }
            }

            return null;
        }

        private void startCableDiscovery() {
            if (mSettings != null) {
                Log.d(TAG, "Starting cable scan for " + mSettings);

                int frequencyHz = mSettings.getFrequency();
                int symbolRateBaud = mSettings.getSymbolRate();
                // The settings hold list indexes, and these helpers map them to the values the
                // discovery API takes, each with a fallback for an unknown index.
                int fecInner = getFecRateInner(mSettings.getFecInnerIndex());
                int fecOuter = getFecRateOuter(mSettings.getFecOuterIndex());
                int modulationType = getModulationType(mSettings.getModulationTypeIndex());
                int scanMode = mSettings.getScanMode();

                // TRANSPONDER_MODE scans one channel through discoverServicePlanByChannel; the two
                // network modes both call discoverServicePlanByNetwork and differ only in the
                // boolean, true for SDT others; any other mode throws IllegalStateException.
                switch (scanMode) {
                    case CableScanSettings.TRANSPONDER_MODE:
                        Log.d(TAG, "Starting a cable transponder discovery");
                        mOngoingRequest =
                                CableServicePlanDiscovery.getInstance().discoverServicePlanByChannel(frequencyHz,
                                        symbolRateBaud,
                                        fecInner,
                                        fecOuter,
                                        modulationType, discoveryListener);
                        break;
                    case CableScanSettings.NETWORK_WITH_SDT_OTHERS_MODE:
                        Log.d(TAG, "Starting a cable network discovery with sdt others");
                        mOngoingRequest =
                                CableServicePlanDiscovery.getInstance().discoverServicePlanByNetwork(frequencyHz, symbolRateBaud, fecInner,
                                        fecOuter, modulationType, true, discoveryListener);
                        break;
                    case CableScanSettings.NETWORK_WITHOUT_SDT_OTHERS_MODE:
                        Log.d(TAG, "Starting a cable network discovery without sdt others");
                        mOngoingRequest =
                                CableServicePlanDiscovery.getInstance().discoverServicePlanByNetwork(frequencyHz, symbolRateBaud, fecInner,
                                        fecOuter, modulationType, false, discoveryListener);
                        break;
                    default:
                        throw new IllegalStateException("Unsupported scan mode =" + scanMode);
                }

            } else {
                Log.e(TAG, "Can't start scan. Cable scan settings are null.");
            }
        }

        /**
         * Wraps publishProgress, which is protected, so the listener can push a value; the bar is
         * then set in onProgressUpdate on the UI thread.
         */
        public void setProgress(int percentageFinished) {
            publishProgress(percentageFinished);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Shows the channel list holder once the timed steps are done, on the UI thread.
            mChannelHolder.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Log.d(TAG, "onProgressUpdate  " + progress[0]);
            mProgressBar.setProgress(progress[0]);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.d(TAG, "ScanTask: onCancelled");
        }
    }

    private int getModulationType(int modulationType) {
        // Maps the modulation index from the scan settings to the discovery API value
        switch (modulationType) {
            // Example: index 3 gives 64; an index outside 0 to 5, such as 6, logs an error and
            // returns 0, the same value as index 0.
            case 0:
                return 0;
            case 1:
                return 16;
            case 2:
                return 32;
            case 3:
                return 64;
            case 4:
                return 128;
            case 5:
                return 256;
        }

        Log.e(TAG, "Modulation type not supported for code " + modulationType);
        return 0;
    }

    private int getFecRateOuter(int fecRateOuter) {
        // Maps the outer FEC index from the scan settings to the discovery API value
        switch (fecRateOuter) {
            // Index and returned value are equal for 0, 1 and 2; any other index logs and falls
            // back to 0.
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }
        Log.e(TAG, "Fec rate Outer not supported for code " + fecRateOuter);
        return 0;
    }

    /**
     * Returned values don't follow index order: index 4 gives FECRATE_INNER_35, between
     * FECRATE_INNER_34 and FECRATE_INNER_45.
     */
    private int getFecRateInner(int fecRateInner) {
        // Maps the inner FEC index from the scan settings to the discovery API value; FECRATE_INNER_NONE is the fallback
        switch (fecRateInner) {
            case 0:
                return CableServicePlanDiscovery.FECRATE_INNER_NONE;
            case 1:
                return CableServicePlanDiscovery.FECRATE_INNER_12;
            case 2:
                return CableServicePlanDiscovery.FECRATE_INNER_23;
            case 3:
                return CableServicePlanDiscovery.FECRATE_INNER_34;
            case 4:
                return CableServicePlanDiscovery.FECRATE_INNER_35;
            case 5:
                return CableServicePlanDiscovery.FECRATE_INNER_45;
            case 6:
                return CableServicePlanDiscovery.FECRATE_INNER_56;
            case 7:
                return CableServicePlanDiscovery.FECRATE_INNER_67;
            case 8:
                return CableServicePlanDiscovery.FECRATE_INNER_78;
            case 9:
                return CableServicePlanDiscovery.FECRATE_INNER_89;
            case 10:
                return CableServicePlanDiscovery.FECRATE_INNER_910;
        }
        Log.e(TAG, "Fec rate Inner not supported for code " + fecRateInner);
        return CableServicePlanDiscovery.FECRATE_INNER_NONE;
    }

    public void addChannel(final String channelNumber) {
        // Rows are posted to the UI thread; the mAdapter check skips a row that arrives before
        // onCreateView has built the adapter.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    Log.d(TAG, "adding channel number : " + channelNumber + "to UI ");
                    mAdapter.add(channelNumber);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    protected void stopServicePlanDiscovery() {
        Log.d(TAG, "Stopping service plan discovery");
        // This listener only logs whether the stop succeeded; the stop result does not change the
        // screen or the count.
        ServicePlanDiscoveryListener stopListener = new ServicePlanDiscoveryListener() {
            @Override
            public void onServicePlanDiscoveryEvent(ServicePlanDiscoveryEvent servicePlanDiscoveryEvent) {
                if (servicePlanDiscoveryEvent.getEventType() == ServicePlanDiscoveryEvent.DISCOVERY_REQUEST_RESULT) {
                    ServicePlanDiscoveryRequestResultEvent event =
                            (ServicePlanDiscoveryRequestResultEvent) servicePlanDiscoveryEvent;
                    if (event.getResult() == null) {
                        Log.i(TAG, "Stop discovery returned no result");
                        return;
                    }
                    int result = event.getResult().getResultCode();
                    if (result == ServicePlanDiscoveryResult.SUCCESS) {
                        Log.i(TAG, "Stop discovery succeeded");
                    } else {
                        Log.i(TAG, "Stop discovery failed");
                    }
                }
            }
        };
        if (mOngoingRequest != null) {
            // The handle is cleared right after asking for the stop, without waiting for its
            // result, so a later call such as the one in onDestroy takes the else branch.
            ServicePlanDiscovery.getInstance().stopServicePlanDiscovery(mOngoingRequest, stopListener);
            mOngoingRequest = null;
        } else {
            Log.wtf(TAG, "Ongoing request is null, nothing to stop");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Discovery is stopped only while a handle is still held, so a screen already stopped by
        // Back or Cancel is not stopped twice.
        if (mScanTask != null)
            mScanTask.cancel(true);
        if (mOngoingRequest != null)
            stopServicePlanDiscovery();
    }
}
