/*
 * Runs the terrestrial channel-scan screen. It parses the scan settings passed in the fragment
 * arguments, then starts a band discovery request from a background AsyncTask and lists one row
 * for each service the discovery reports. The discovery library calls discoveryListener, which
 * counts the found services and posts rows to ChannelAdapter on the UI thread. When it sees a
 * final result or an SDT timeout, it fills the progress bar and reports ACTION_FINISH. Back and
 * the cancel button stop the ongoing request through stopServicePlanDiscovery. mOngoingRequest and
 * mStopRequested are shared between the UI thread and the task thread, so a stop issued before the
 * request exists is still applied once the request is created.
 */
package com.op.android.tv.setup.terrestrial;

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
import android.widget.Toast;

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
import com.obteria.amw.scan.TerrestrialServicePlanDiscovery;
import com.op.android.tv.R;
import com.op.android.tv.setup.BackKeyListener;
import com.op.android.tv.util.ui.setup.SetupFragment;

import java.util.ArrayList;

public class TerrestrialScanFragment extends SetupFragment implements BackKeyListener {
    private final String TAG = "TerrestrialScanFragment";

    /**
     * Action id reported when the scan ends. onBackPressed reports ACTION_FINISH - 1, that is 1,
     * under the same ACTION_CATEGORY, so the two outcomes arrive as different ids.
     */
    public static final int ACTION_FINISH = 2;

    public static final String ACTION_CATEGORY = "com.op.android.tv.setup.terrestrial."
            + "TerrestrialScanFragment";

    private ChannelAdapter mAdapter;
    private ProgressBar mProgressBar;
    /**
     * Request returned by discoverServicePlanByBand. It is written on the task thread and read by
     * stopServicePlanDiscovery from the UI thread, hence volatile. It stays null when the settings
     * were null.
     */
    private volatile ServicePlanDiscoveryRequest mOngoingRequest;
    /**
     * Set by stopServicePlanDiscovery and cleared by startScan. The task reads it right after
     * creating the request, so a stop that ran while mOngoingRequest was still null is not lost.
     */
    private volatile boolean mStopRequested;
    private View mChannelHolder;
    private ScanTask mScanTask;
    /**
     * Running number of services reported by SERVICES_FOUND events since the last startScan. Each
     * found key adds one, and the new value becomes that row's label.
     */
    private volatile int channelsFoundCount;

    /**
     * Single listener for the whole scan, handed to discoverServicePlanByBand. The instanceof
     * chain only logs the subclass. Only three event types change state: SERVICES_FOUND adds rows,
     * while DISCOVERY_REQUEST_RESULT or SDT_TIMEOUT set scanFinished.
     */
    private ServicePlanDiscoveryListener discoveryListener  = new ServicePlanDiscoveryListener() {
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
            }  else if (servicePlanDiscoveryEvent instanceof ServicePlanDiscoveryTransportStreamsFoundEvent) {
                    Log.i(TAG, "ServicePlanDiscoveryTransportStreamsFoundEvent");
            }


            boolean scanFinished=false;

            // A request result or an SDT timeout finishes the scan
            if (servicePlanDiscoveryEvent.getEventType() == ServicePlanDiscoveryEvent.DISCOVERY_REQUEST_RESULT) {
                final ServicePlanDiscoveryRequestResultEvent event = (ServicePlanDiscoveryRequestResultEvent) servicePlanDiscoveryEvent;
                // A result event with no result returns early, so it does not end the scan; nor
                // does the result of the request that Back stopped: the form stays.
                if (event.getResult() == null
                        || event.getResult().getFailureCause() == ServicePlanDiscoveryResult.INTERRUPTED) {
                    return;
                }
                event.getResult();
                Log.i(TAG, "result : "
                        + ServicePlanDiscoveryResult.getResultAsString(event.getResult().getResultCode()));

                if (event.getResult().getRequest() != null) {
                    Log.i(TAG, "request is not null and " + event.getResult().getRequest().toString());
                }

                scanFinished = true;
            } else if (servicePlanDiscoveryEvent.getEventType() == ServicePlanDiscoveryEvent.SERVICES_FOUND) {
                ServicePlanDiscoveryServicesFoundEvent servicesFoundEvent = (ServicePlanDiscoveryServicesFoundEvent) servicePlanDiscoveryEvent;

                // Each key yields one row labelled with the running count, not with the key
                // itself. For example, 3 keys in a first event and 2 in a second give the rows 1,
                // 2, 3, 4, 5.
                long[] addedServiceKeys = servicesFoundEvent.getFoundServiceKeys();
                for (int i = 0; i < addedServiceKeys.length; i++) {
                    Log.d(TAG, "addedServiceKeys " + addedServiceKeys[i]);

                    channelsFoundCount++;

                    addChannel("" + channelsFoundCount);
                }
                Log.d(TAG, "Channels Found count "+(channelsFoundCount));
            } else if (servicePlanDiscoveryEvent.getEventType() == ServicePlanDiscoveryEvent.SDT_TIMEOUT) {
                scanFinished = true;
            }


            // The bar is set to MAX_PROGRESS (100) through the task before ACTION_FINISH is
            // reported, so it shows full even though the task's own timer loop stops at 38.
            if (scanFinished) {
                if (mScanTask != null) {
                    mScanTask.setProgress(mScanTask.MAX_PROGRESS);
                }
                onActionClick(ACTION_CATEGORY, ACTION_FINISH);
            }
        }
    };

    @Override
    public void onBackPressed() {
        stopServicePlanDiscovery();
        onActionClick(ACTION_CATEGORY, ACTION_FINISH - 1);
    }

    public int getChannelCount() {
        return channelsFoundCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        channelsFoundCount = 0;

        mAdapter = new ChannelAdapter();
        mProgressBar = (ProgressBar) view.findViewById(R.id.tune_progress);
        ListView channelList = (ListView) view.findViewById(R.id.channel_list);
        channelList.setAdapter(mAdapter);
        // Rows are informational only: item clicks are cleared here, and ChannelAdapter reports
        // every row as disabled.
        channelList.setOnItemClickListener(null);
        ViewGroup progressHolder = (ViewGroup) view.findViewById(R.id.progress_holder);
        // LayoutTransition leaves CHANGING off by default. Enabling it animates size changes of
        // the children inside progress_holder.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        progressHolder.setLayoutTransition(layoutTransition);

        mChannelHolder = view.findViewById(R.id.channel_holder);

        Button cancel = (Button) view.findViewById(R.id.tune_cancel);
        // Cancels the task with an interrupt, stops the request, then closes the hosting activity
        // instead of reporting an action through onActionClick.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mScanTask != null) {
                    mScanTask.cancel(true);
                }
                stopServicePlanDiscovery();
                // Cancel just finish the current page
                getActivity()
                        .finish();
            }
        });

        // getArguments() must be non-null here. If the key is missing, or the string has the wrong
        // number of parts, unflattenFromString returns null. The task then still runs its timer
        // and reveals the list, but no request is created.
        startScan(TerrestrialScanSettings.unflattenFromString(getArguments().getString(
                "last_ter_scanned_settings")));



        TextView mBreadCrumb = (TextView) view.findViewById(R.id.tune_title);
        mBreadCrumb.setText(R.string.ut_terrestrial_setup_breadcrumb);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The count is reset when a scan starts, not on resume, so it stays in step with the rows
        // already added to the adapter.
    }

    /**
     * The count and the stop flag are reset before the task is created, so a stop left over from
     * an earlier scan does not stop the new request at once. Each call builds a fresh ScanTask
     * because an AsyncTask can execute only once.
     */
    private void startScan(TerrestrialScanSettings accessory ) {
        channelsFoundCount =0;
        mStopRequested = false;
        mScanTask = new ScanTask(accessory);
        mScanTask.execute();
    }

    /**
     * Posts the row to the UI thread, so the adapter changes only there, whichever thread
     * discoveryListener runs on. When the fragment is detached the row is dropped, although
     * channelsFoundCount has already been raised.
     */
    public void addChannel(String status) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {



                    // mAdapter is null until onCreateView has run.
                    if(mAdapter != null){
                        Log.d(TAG, "adding channel number : " + status+"to UI ");
                        mAdapter.add(status);
                        mAdapter.notifyDataSetChanged();
                    }


                }
            });
        } else {
            Log.d(TAG, "mActivity is null ");
        }
    }

    @Override
    protected void stopServicePlanDiscovery() {

        Log.d(TAG, "Stopping service plan discovery");
        mStopRequested = true;
        // This listener only logs whether the stop request itself succeeded; a result event with a
        // null result is logged as a failure.
        ServicePlanDiscoveryListener listener = new ServicePlanDiscoveryListener() {
            @Override
            public void onServicePlanDiscoveryEvent(
                    ServicePlanDiscoveryEvent servicePlanDiscoveryEvent) {
                if (servicePlanDiscoveryEvent.getEventType() == ServicePlanDiscoveryEvent.DISCOVERY_REQUEST_RESULT) {

                    ServicePlanDiscoveryRequestResultEvent requestResultEvent =
                            (ServicePlanDiscoveryRequestResultEvent) servicePlanDiscoveryEvent;

                    if (requestResultEvent.getResult() != null
                            && requestResultEvent.getResult().getResultCode() == ServicePlanDiscoveryResult.SUCCESS) {
                        Log.i(TAG, "Stop discovery succeeded");
                    } else {
                        Log.i(TAG, "Stop discovery failed");
                    }
                }
            }
        };

        // If no request was created yet, only a log line is written here; a request assigned
        // after this stop is stopped by the background thread once it is assigned.
        if (mOngoingRequest != null) {
            ServicePlanDiscovery.getInstance()
                    .stopServicePlanDiscovery(mOngoingRequest, listener);
        } else {
            Log.i(TAG, "Request is null");

        }
    }


    /**
     * Shows a long toast on the UI thread. It needs the fragment attached, because getActivity()
     * is dereferenced without a check.
     */
    private void showToastMessage(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the sleep in doInBackground, so the progress loop ends early.
        if(mScanTask != null) {
            mScanTask.cancel(true);
        }
    }

    /**
     * Background half of the scan: it creates the discovery request, then drives a timer-based
     * progress bar for about two seconds. It does not wait for discovery to finish; the end of the
     * scan arrives separately through discoveryListener.
     */
    private class ScanTask extends AsyncTask<Void, Integer, Void> {

        /**
         * May be null, in which case startTerrestrialDiscovery logs an error and creates no
         * request.
         */
        private TerrestrialScanSettings mSettings;


        public final int MAX_PROGRESS =100;

        public ScanTask(TerrestrialScanSettings accessory){
            mSettings=accessory;
        }



        @Override
        protected Void doInBackground(Void... params) {




            startTerrestrialDiscovery();

            // Twenty sleeps of 100 ms, about two seconds in all, publish 0, 2, 4 and so on up to
            // 38.
            for(int i = 0; i < 20; i++) {
                try {
                    Thread.sleep(100l);

                    publishProgress(i * 2);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else {
                        Log.d(TAG, "mActivity is null ");

                    }
                } catch (InterruptedException e) {
                    // cancel(true) interrupts the sleep; the interrupt is kept and the loop ends.
                    Log.e(TAG, "Interrupted exception", e);
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            // A normal return leads to onPostExecute. After the interrupt break the task is
            // cancelled, so onCancelled runs instead and channel_holder stays hidden.
            return null;
        }

        /**
         * Runs on the background thread, so mOngoingRequest is assigned off the UI thread. A stop
         * issued before the assignment is applied here once the request exists.
         */
        private void startTerrestrialDiscovery() {

            if(mSettings != null ) {

                Log.d(TAG, "Starting " + " terrestrial scan for " + mSettings);
                // All seven values are passed on unchanged; this class applies no conversion to
                // them.
                int operatorNetworkId = mSettings.getOperatorNetworkId();
                int beginFrequency = mSettings.getStartFrequency();
                int endFrequency = mSettings.getEndFrequency();
                int stepFrequency = mSettings.getStepFrequency();
                int bandwidth = mSettings.getBandwidth();
                int modulationSystem = mSettings.getModulationSystem();
                int transmissionMode = mSettings.getTransmission();

                // Create a discovery request.
                mOngoingRequest = TerrestrialServicePlanDiscovery.getInstance().discoverServicePlanByBand(
                        beginFrequency,
                        endFrequency,
                        stepFrequency,
                        bandwidth,
                        modulationSystem,
                        transmissionMode,
                        operatorNetworkId,
                        discoveryListener);
                if (mStopRequested) {
                    stopServicePlanDiscovery();
                }
            } else {
                Log.e(TAG, "Can't start scan. Terrestrial scan settings are null.");
            }
        }

        /**
         * publishProgress is protected in AsyncTask, so the outer fragment's listener cannot call
         * it directly. The value still reaches onProgressUpdate on the UI thread.
         */
        public void setProgress(int updateProgress){
            publishProgress(updateProgress);

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the UI thread once the timer loop finishes normally. The list becomes
            // visible then, whether or not discovery has ended.
            mChannelHolder.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Log.d(TAG, "onProgressUpdate  " + values[0]);
            // Only the first value is used; every publishProgress call in this class passes
            // exactly one.
            mProgressBar.setProgress(values[0]);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.d(TAG, "ScanTask: onCancelled");
        }
    }

    /**
     * Holds the row labels and changes only through add, which addChannel calls on the UI thread.
     * Every row is disabled, so no row is selectable, and getItem returns the position rather than
     * the label.
     */
    private class ChannelAdapter extends BaseAdapter {
        private final ArrayList<String> mChannels = new ArrayList<>();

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
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            View view;
            // Reuses a recycled row when one is given. Otherwise it inflates ut_channel_list
            // without attaching it, because ListView adds the row itself.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.ut_channel_list, parent, false);
            } else {
                view = convertView;
            }
            TextView channelNumber = (TextView) view.findViewById(R.id.channel_num);
            channelNumber.setText(mChannels.get(position));

            TextView channelName = (TextView) view.findViewById(R.id.channel_name);
            // The name column is a fixed word; only the number column varies between rows.
            channelName.setText("Channel");

            return view;
        }

        public void add(String channel) {
            mChannels.add(channel);
            notifyDataSetChanged();
        }

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.ut_channel_scan;
    }
}
