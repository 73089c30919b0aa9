/*
 * Runs the final channel scan of the setup flow. Arguments from MbcSetupActivity supply the home
 * transponder, its satellite and the reachable satellites, and onCreateView picks a second
 * satellite with a different onId, then starts a ScanTask. The task registers the satellites with
 * SatelliteServicePlanDiscovery, starts a network discovery that reports to discoveryListener, and
 * publishes 25 and 50 percent progress. The listener counts each found service and lists it
 * through addChannel, which posts to the UI thread. When the request result arrives, it fills the
 * progress bar and reports ACTION_FINISH with the count.
 */
package com.op.android.tv.setup.advanced;

import android.animation.LayoutTransition;
import android.app.Activity;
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

import com.obteria.amw.scan.SatelliteServicePlanDiscovery;
import com.obteria.amw.scan.SatelliteTransponderParameters;
import com.obteria.amw.scan.Service;
import com.obteria.amw.scan.ServicePlanDiscoveryEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryListener;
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

public class MbcScanFragment extends SetupFragment implements BackKeyListener {
    /**
     * Category sent with every onActionClick from this fragment; MbcSetupActivity switches on it
     * to route ACTION_CANCEL and ACTION_FINISH.
     */
    public static final String ACTION_CATEGORY = "com.op.android.tv.setup.MbcScanFragment";
    public static final int ACTION_CANCEL = 1;
    public static final int ACTION_FINISH = 2;
    private static final boolean DEBUG = true;
    private static final String TAG = "ScanFragment";
    private ProgressBar mProgressBar;
    private ChannelAdapter mAdapter;
    private View mChannelHolder;
    private Button mCancelButton;
    private ScanTask mScanTask;
    /**
     * Captured in onAttach so that addChannel, called from the discovery listener, can post to the
     * UI thread; while it is null, found channels are only logged and never shown.
     */
    private Activity mActivity;
    /**
     * Number of services reported by SERVICES_FOUND events since the last onCreateView, sent to
     * the activity under channel_found_count when the request result arrives; for example, events
     * carrying 3 and then 2 services leave it at 5.
     */
    private int channelsFoundCount;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    /**
     * Backs the channel ListView with one row per found service, each holding the string the
     * listener builds from the service key and name.
     */
    private class ChannelAdapter extends BaseAdapter {

        private final ArrayList<String> mChannels = new ArrayList<>();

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

        /**
         * Reuses convertView when the ListView offers one and inflates ut_channel_list only
         * otherwise; the number field gets the key-and-name string while every row's name field
         * shows the fixed text Channel.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Context context = parent.getContext();
            View row = convertView;

            if (row == null) {
                final LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.ut_channel_list, parent, false);
            }

            ((TextView) row.findViewById(R.id.channel_num))
                    .setText(mChannels.get(position));
            ((TextView) row.findViewById(R.id.channel_name))
                    .setText("Channel");

            return row;
        }

        /**
         * Called only from the Runnable that addChannel posts, so the list changes on the UI
         * thread; notifyDataSetChanged makes the ListView redraw with the new count.
         */
        public void add(String channelNumber) {
            mChannels.add(channelNumber);
            notifyDataSetChanged();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // List is non-interactive, prevent highlight transitions
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // List is non-interactive, prevent highlight transitions
            return false;
        }
    }

    /**
     * Hands a channel string from the discovery listener to the adapter, posting the change with
     * runOnUiThread so the adapter and ListView are touched on the UI thread; mAdapter is checked
     * inside the Runnable since it is assigned only in onCreateView.
     */
    public void addChannel(String channelNumber) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // stuff that updates ui
                    if (mAdapter != null) {
                        Log.d(TAG, "adding channel number : " + channelNumber + "to UI ");
                        mAdapter.add(channelNumber);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            Log.d(TAG, "mActivity is null ");
        }


    }

    /**
     * Issues discovery off the UI thread and drives the progress bar; doInBackground returns as
     * soon as the request is made, so results keep arriving through discoveryListener after this
     * task has finished.
     */
    private class ScanTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Value the listener passes to setProgress when the request result arrives, filling the
         * bar.
         */
        public final int MAX_PROGRESS = 100;
        private SatelliteTransponderParameters homeTransponderParams;
        private SatLnbParamsWrapper homeTpSatParams;
        private SatLnbParamsWrapper nitOtherSatelliteParams;

        /**
         * nitOtherSatParams is null when no reachable satellite has an onId different from the
         * home satellite's.
         */
        public ScanTask(SatelliteTransponderParameters homeTransponderParams, SatLnbParamsWrapper homeTpSatParams, SatLnbParamsWrapper nitOtherSatParams) {
            this.homeTransponderParams = homeTransponderParams;
            this.homeTpSatParams = homeTpSatParams;
            this.nitOtherSatelliteParams = nitOtherSatParams;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d(TAG, "doInBackground ");
            // First is home tp params
            SatelliteServicePlanDiscovery instance = SatelliteServicePlanDiscovery.getInstance();
            // Registers the home satellite and keeps its service plan key, which the discovery
            // call below takes as its first argument.
            long servicePlanItemKey = instance.createSatellite(homeTpSatParams.getSatelliteName(), homeTpSatParams.getSatLnbParams()).getServicePlanItemKey();
            publishProgress(25);
            // Both stay -1 when there is no second satellite and are passed to the discovery call
            // unchanged.
            long nitOtherSatelliteServicePlanItemKey = -1;
            int nitOtherSatellliteOnId = -1;
            if (nitOtherSatelliteParams != null) {
                instance = SatelliteServicePlanDiscovery.getInstance();
                nitOtherSatelliteServicePlanItemKey = instance.createSatellite(nitOtherSatelliteParams.getSatelliteName(), nitOtherSatelliteParams.getSatLnbParams()).getServicePlanItemKey();
                nitOtherSatellliteOnId = nitOtherSatelliteParams.getOnId();
            }

            // Unpacks the home transponder into the separate ints the discovery call takes; that
            // call takes rollOff before modSystem and modType, unlike the order they are read
            // here.
            int frequency = homeTransponderParams.getFrequency();
            int symbolRate = homeTransponderParams.getSymbolRate();
            int polarization = homeTransponderParams.getPolarization();
            int modSystem = homeTransponderParams.getModulationSystem();
            int modType = homeTransponderParams.getModulationType();
            int rollOff = homeTransponderParams.getRollOff();
            int fecRate = homeTransponderParams.getFecRate();
            publishProgress(50);
            SatelliteServicePlanDiscovery dit = SatelliteServicePlanDiscovery.getInstance();
            // The request handle goes to mOngoingRequest and the method returns at once; progress
            // and results come later through discoveryListener, not through this task.
            mOngoingRequest = dit.discoverNetworkServicePlanWithNitOther(servicePlanItemKey, frequency, symbolRate, polarization, rollOff, modSystem, modType, fecRate, nitOtherSatelliteServicePlanItemKey, nitOtherSatellliteOnId, discoveryListener);
            return null;
        }

        /**
         * publishProgress is protected, so this wrapper lets the listener push a percentage onto
         * the UI thread through the task.
         */
        public void setProgress(int percentage) {
            publishProgress(percentage);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs once the request has been issued, so the list appears while discovery is still
            // under way; if the task was cancelled first, AsyncTask calls onCancelled instead and
            // this does not run.
            mChannelHolder.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is one of the percentages passed in: 25, 50 or MAX_PROGRESS.
            Log.d(TAG, "onProgressUpdate  " + values[0]);
            mProgressBar.setProgress(values[0]);
        }
    }


    @Override
    public void onBackPressed() {
        // Only reports ACTION_CANCEL; what happens next is up to MbcSetupActivity, and the task
        // and discovery are not touched here.
        onActionClick(ACTION_CATEGORY, ACTION_CANCEL);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) only interrupts the task's own thread. The cancel button and onDetach also
        // call stopServicePlanDiscovery.
        if (mScanTask != null) {
            mScanTask.cancel(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Reset here because each view creation starts a new scan, and the count must cover only
        // that scan.
        channelsFoundCount = 0;
        mAdapter = new ChannelAdapter();

        mProgressBar = (ProgressBar) view.findViewById(R.id.tune_progress);

        final ListView channelList = (ListView) view.findViewById(R.id.channel_list);
        channelList.setAdapter(mAdapter);
        // Rows would not react anyway, since the adapter reports every item as disabled.
        channelList.setOnItemClickListener(null);
        final ViewGroup progressHolder = (ViewGroup) view.findViewById(R.id.progress_holder);
        // CHANGING is off by default in LayoutTransition, so it is enabled explicitly to animate
        // size changes inside the progress holder.
        final LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        progressHolder.setLayoutTransition(transition);
        mChannelHolder = view.findViewById(R.id.channel_holder);
        mCancelButton = (Button) view.findViewById(R.id.tune_cancel);
        // Cancels the task, stops discovery and finishes the activity rather than stepping back
        // through the flow.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScanTask != null) {
                    mScanTask.cancel(true);
                }
                stopServicePlanDiscovery();
                getActivity().finish();
            }
        });
        // These keys match the MbcSetupActivity constants; the activity adds the reachable
        // satellites list to these arguments from a bundle saved at an earlier step.
        Bundle parameters = getArguments();
        SatelliteTransponderParameters homeTransponderParams = parameters.getParcelable("home_transponder_key");
        ArrayList<SatLnbParamsWrapper> reachableSatellites = parameters.getParcelableArrayList("reachable_satellites_key");
        SatLnbParamsWrapper homeTpSatParams = parameters.getParcelable("home_transponder_sat_wrapper_params_key");
        SatLnbParamsWrapper nitOtherSatParams = getNitOtherSatelliteParams(reachableSatellites, homeTpSatParams);

        // Starts a fresh ScanTask every time the view is created, replacing any earlier reference
        // in mScanTask.
        startScan(homeTransponderParams, homeTpSatParams, nitOtherSatParams);

        final TextView title = (TextView) view.findViewById(R.id.tune_title);
        title.setText(R.string.ut_channel_scan);
        return view;
    }

    /**
     * Returns the first reachable satellite whose onId differs from the home satellite's, or null
     * when the list is empty or all share it; for example, home onId 3 and reachable onIds 3, 7, 9
     * give the satellite with 7, and the loop stops there.
     */
    private SatLnbParamsWrapper getNitOtherSatelliteParams(ArrayList<SatLnbParamsWrapper> reachableSatellites, SatLnbParamsWrapper homeTpSatParams) {
        SatLnbParamsWrapper nitOtherSatParams = null;
        for (SatLnbParamsWrapper satLnbParamsWrapper : reachableSatellites) {
            if (homeTpSatParams.getOnId() != satLnbParamsWrapper.getOnId()) {
                nitOtherSatParams = satLnbParamsWrapper;
                break;
            }
        }
        return nitOtherSatParams;
    }


    /**
     * Receives every discovery event; the instanceof chain only logs the class, while the
     * getEventType checks below do the work and rely on the type code matching the class for their
     * casts.
     */
    private ServicePlanDiscoveryListener discoveryListener= new ServicePlanDiscoveryListener(){
        @Override
        public void onServicePlanDiscoveryEvent(ServicePlanDiscoveryEvent event) {
            Log.i(TAG, "- onServicePlanDiscoveryResult event received: " + event);
            if(event instanceof ServicePlanDiscoveryRequestResultEvent){
                Log.i(TAG, "ServicePlanDiscoveryRequestResultEvent");
            }else if(event instanceof ServicePlanDiscoverySDTTimeoutEvent){
                Log.i(TAG, "ServicePlanDiscoverySDTTimeoutEvent");
            }else if(event instanceof ServicePlanDiscoveryServicesFoundEvent){
                Log.i(TAG, "ServicePlanDiscoveryServicesFoundEvent");
            }else if(event instanceof ServicePlanDiscoveryTransponderLockingEvent){
                Log.i(TAG, "ServicePlanDiscoveryTransponderLockingEvent");
            }else if(event instanceof ServicePlanDiscoveryTransponderLockStatusEvent){
                Log.i(TAG, "ServicePlanDiscoveryTransponderLockStatusEvent");
            }else if(event instanceof ServicePlanDiscoveryTransportStreamsFoundEvent){
                Log.i(TAG, "ServicePlanDiscoveryTransportStreamsFoundEvent");
            }

            if (event.getEventType() == ServicePlanDiscoveryEvent.DISCOVERY_REQUEST_RESULT) {
                ServicePlanDiscoveryRequestResultEvent rEvent = (ServicePlanDiscoveryRequestResultEvent) event;
                // A result event without a result is ignored, so no finish is reported for it.
                if (rEvent.getResult() == null) {
                    return;
                }
                int resultCode = rEvent.getResult().getResultCode();
                String resultCodeAsString = ServicePlanDiscoveryResult.getResultAsString(resultCode);

                Log.i(TAG, "result : " + resultCodeAsString);
                if (rEvent.getResult().getRequest() != null) {
                    String requestAsString = rEvent.getResult().getRequest().toString();
                    Log.i(TAG, "request is not null and "+requestAsString);
                }
                // isAdded keeps the progress update from reaching the progress bar of a fragment
                // that is no longer attached.
                if(mScanTask!= null && isAdded()){
                    mScanTask.setProgress(mScanTask.MAX_PROGRESS);
                }

                // Finish is reported whatever the result code is; the activity reads only the
                // count from this bundle.
                Bundle bundle = new Bundle();
                bundle.putInt("channel_found_count",channelsFoundCount);
                onActionClick(ACTION_CATEGORY,ACTION_FINISH,bundle);
            }else if(event.getEventType() == ServicePlanDiscoveryEvent.SERVICES_FOUND){
                ServicePlanDiscoveryServicesFoundEvent servicesFoundEvent = (ServicePlanDiscoveryServicesFoundEvent) event;
                Service[] foundServices = servicesFoundEvent.getFoundServices();
                // Each found service raises the count by one and adds a row made of its key, a
                // space and its name.
                for(int i=0;i<foundServices.length;i++){
                    Log.d(TAG, "addedServiceKeys "+foundServices[i]);
                    channelsFoundCount++;
                    System.out.println("C--C foundServices["+i+"] "+foundServices[i].getName());
                    System.out.println("C--C foundServices["+i+"] "+foundServices[i].getKey());

                    addChannel(foundServices[i].getKey()+" "+foundServices[i].getName());
                }
                Log.d(TAG, "Channels Found count "+channelsFoundCount);
            }

        }
    };

    /**
     * Keeps the task in mScanTask so the cancel button, onPause and onDetach can cancel it.
     */
    private void startScan(SatelliteTransponderParameters mHomeTransponderParams, SatLnbParamsWrapper mHomeTpSatParams, SatLnbParamsWrapper mNitOtherSatelliteParams) {
        mScanTask = new ScanTask(mHomeTransponderParams, mHomeTpSatParams, mNitOtherSatelliteParams);
        mScanTask.execute();
    }

    @Override
    public void onDetach() {
        // Stop the running scan task and discovery when the fragment goes away
        if (mScanTask != null) {
            mScanTask.cancel(true);
        }
        // Called on every detach, whether or not a task was ever started.
        stopServicePlanDiscovery();
        super.onDetach();
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_mbc_scan_layout;
    }

    @Override
    protected int[] getParentIdsForDelay() {
        return new int[]{R.id.progress_holder};
    }
}
