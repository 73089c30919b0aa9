/*
 * Runs a home transponder search over satellite transponders built from the fragment arguments and
 * shows the progress and result on screen. onCreateView pairs each reachable satellite with the
 * transponder settings that share its name, then posts MSG_START_DETECTION to mUIHandler. Each
 * start message takes the next pair from mSatTpParamIterator and starts an asynchronous NIT
 * linkage search. When a search fails, the next pair is tried after a delay. A search result that
 * is not FAILURE, an empty iterator, or the stop button leads to MSG_DETECTION_ENDED, which shows
 * either the found transponder or the failure view. The iterator, the current and home transponder
 * fields, mOngoingRequest and the mStopDetection flag are the state shared between the buttons,
 * the handler and the discovery listeners.
 */
package com.op.android.tv.setup.advanced;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.obteria.amw.scan.SatelliteServicePlanDiscovery;
import com.obteria.amw.scan.SatelliteTransponderParameters;
import com.obteria.amw.scan.ServicePlanDiscovery;
import com.obteria.amw.scan.ServicePlanDiscoveryEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryListener;
import com.obteria.amw.scan.ServicePlanDiscoveryNitLinkageDescriptorDiscoveredEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryRequestResultEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryResult;
import com.op.android.tv.R;
import com.op.android.tv.util.ui.setup.SetupFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Setup screen that searches for a home transponder and hands the result on through onActionClick
 * under ACTION_CATEGORY.
 */
public class HomeTransponderDiscoveryFragment extends SetupFragment {

    private static final String TAG = "HomeTransponderDiscoveryFragment";
    private static final boolean DEBUG = true;

    /**
     * Message codes handled by mUIHandler, which runs on the main looper, so every view change
     * they cause happens on that thread.
     */
    private static final int MSG_START_DETECTION = 1;
    private static final int MSG_DETECTION_ENDED = 2;
    private static final int MSG_UPDATE_STATUS  = 3;

    /**
     * Two spaces placed between fields in the transponder display string;
     * formatTranspParametersDisplay uses its length to find where the symbol rate starts.
     */
    private static final String SEPARATOR  = "  ";
    /**
     * Category string passed with every onActionClick call from this screen, taken from the fully
     * qualified class name.
     */
    public static final String ACTION_CATEGORY = HomeTransponderDiscoveryFragment.class.getName();

    private TextSwitcher mTransponderTextSwitcher;
    private TextSwitcher mStatusTextSwitcher;

    private View mProgressContainer;
    private View mDiscoveryStatusContainer;


    private Button mBackButton;
    private Button mStartDiscoveryButton;
    private Button mStopButton;

    private TextView mDiscoveryStatus;

    private View mEndButtonsContainer;
    private ProgressBar mProgressBar;

    /**
     * Filled once by buildListReachableSatellitesTransponders with one entry per matching
     * satellite and transponder pair; the search itself walks mSatTranspParamsMap instead.
     */
    private ArrayList<SatelliteTransponderParameters> mSatTransponderParameters;
    /**
     * Raw iterator over mSatTranspParamsMap entries, kept across messages so each
     * MSG_START_DETECTION resumes where the last one stopped; it follows HashMap order, not the
     * argument list order.
     */
    private Iterator                                  mSatTpParamIterator;
    /**
     * Maps each built transponder back to the satellite and LNB wrapper it came from, so the start
     * button can pass that wrapper on.
     */
    private HashMap<SatelliteTransponderParameters, SatLnbParamsWrapper> mSatTranspParamsMap;

    /**
     * Set only when a discovery event reports a reachable transponder; cleared when the user
     * stops, so a non-null value at the end means success.
     */
    private SatelliteTransponderParameters mHomeTransponderSatTpParams;
    /**
     * Transponder under test; set to null once the iterator runs out.
     */
    private SatelliteTransponderParameters mCurrentAssessedSatTpParams;

    /**
     * Set only by the stop button; it makes later MSG_START_DETECTION messages do nothing and
     * makes MSG_DETECTION_ENDED show the interrupted state.
     */
    private boolean mStopDetection;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_home_transponder_discovery;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates the layout given by getLayoutResourceId, so every lookup below
        // assumes those ids exist in that layout.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        mTransponderTextSwitcher = (TextSwitcher) v.findViewById(R.id.home_tp_ts);
        mStatusTextSwitcher      = (TextSwitcher) v.findViewById(R.id.home_tp_status_ts);
        mProgressContainer       = v.findViewById(R.id.auto_diseq_progress_container);
        mDiscoveryStatusContainer = v.findViewById(R.id.auto_diseq_status_container);
        mStartDiscoveryButton    = (Button) v.findViewById(R.id.home_tp_discover_button);
        mDiscoveryStatus         = (TextView) v.findViewById(R.id.home_tp_discovery_status);
        mEndButtonsContainer     = v.findViewById(R.id.end_buttons_container);
        mProgressBar             = (ProgressBar) v.findViewById(R.id.discovery_progressbar);

        mStartDiscoveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the found home transponder and the satellite wrapper of the last
                // transponder tested, using action code 2.
                Bundle b = new Bundle();
                b.putParcelable("home_transponder_key",mHomeTransponderSatTpParams);
                b.putParcelable("home_transponder_sat_wrapper_params_key",mSatTranspParamsMap.get(mCurrentAssessedSatTpParams));
                onActionClick(ACTION_CATEGORY,2,b);
            }
        });

        mBackButton = (Button) v.findViewById(R.id.hometp_back_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns through the shared action callback with code 1 and no extras.
                onActionClick(ACTION_CATEGORY,1);
            }
        });

        mStopButton = (Button) v.findViewById(R.id.home_tp_discovery_stop_button);
        mStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before anything else so that a start message already running, or
                // a late listener event, cannot begin another search.
                mStopDetection = true;
                // Drops any pending MSG_START_DETECTION, including the 3 second retry, and any
                // queued status updates.
                mUIHandler.removeCallbacksAndMessages(null);
                if(mOngoingRequest != null){
                    ServicePlanDiscovery.getInstance().stopServicePlanDiscovery(mOngoingRequest, new ServicePlanDiscoveryListener() {
                        @Override
                        public void onServicePlanDiscoveryEvent(ServicePlanDiscoveryEvent servicePlanDiscoveryEvent) {
                            if(DEBUG) Log.d(TAG, "onServicePlanDiscoveryEvent" + servicePlanDiscoveryEvent);
                            if(isAdded()) {
                                if (servicePlanDiscoveryEvent instanceof ServicePlanDiscoveryRequestResultEvent) {
                                    ServicePlanDiscoveryRequestResultEvent requestResultEvent = ((ServicePlanDiscoveryRequestResultEvent) servicePlanDiscoveryEvent);
                                    // Request stopped
                                    if (requestResultEvent.getResult().getResultCode() == ServicePlanDiscoveryResult.SUCCESS) {
                                        // Detection ends only on SUCCESS; other results from
                                        // the stop request are ignored here.
                                        mUIHandler.sendEmptyMessage(MSG_DETECTION_ENDED);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // No request running (e.g. waiting before the next transponder): end right away
                    mUIHandler.sendEmptyMessage(MSG_DETECTION_ENDED);
                }
            }
        });


        // One factory serves both switchers; each builds centred white 24-size TextViews for the
        // switcher's in and out animation.
        ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(24);
                textView.setGravity(Gravity.CENTER);
                return textView;
            }
        };

        mTransponderTextSwitcher.setFactory(viewFactory);
        mStatusTextSwitcher.setFactory(viewFactory);

        // Builds the transponder list before the first start message, because the handler reads
        // mSatTpParamIterator without a null check.
        buildListReachableSatellitesTransponders();

        // Starts the search asynchronously on the main looper, after onCreateView has returned the
        // view.
        mUIHandler.sendEmptyMessage(MSG_START_DETECTION);
        return v;
    }

    /**
     * Builds the candidate transponders once per fragment instance; the null check keeps the
     * iterator position when the view is created again. Both argument lists must be present, since
     * a missing key yields null and the loops would throw. Empty lists give an empty iterator, and
     * the search then ends at once with no home transponder.
     */
    private void buildListReachableSatellitesTransponders() {
        if(mSatTransponderParameters == null) {
            // Extract current list of satellites
            Bundle arguments = getArguments();
            mSatTransponderParameters = new ArrayList<SatelliteTransponderParameters>();
            mSatTranspParamsMap       = new HashMap<SatelliteTransponderParameters, SatLnbParamsWrapper>();
            List<ExtendedTransponderSettings> transponderSettingsList = getArguments().getParcelableArrayList("transponder_list_conf_key");
            ArrayList<SatLnbParamsWrapper> satLnbList = arguments.getParcelableArrayList("reachable_satellites_key");

            for (SatLnbParamsWrapper satLnbParamsWrapper : satLnbList) {
                for(ExtendedTransponderSettings transponderSettings : transponderSettingsList){
                    // Satellite names are matched without regard to case; one satellite with three
                    // matching settings yields three candidates.
                    if(satLnbParamsWrapper.getSatelliteName().toLowerCase().equals(transponderSettings.getSatelliteName().toLowerCase())){
                        SatelliteTransponderParameters params = SatelliteServicePlanDiscovery.getInstance().createTransponderParameters(transponderSettings.getFrequency(),
                                transponderSettings.getSymbolRate(),
                                transponderSettings.getPolarization(),
                                transponderSettings.getFecRate(),
                                transponderSettings.getModulationSystem(),
                                transponderSettings.getModulationType(),
                                transponderSettings.getRollOff(),
                                satLnbParamsWrapper.getSatLnbParams());
                        mSatTransponderParameters.add(params);
                        mSatTranspParamsMap.put(params,satLnbParamsWrapper);
                    }
                }
            }
            // The iterator is taken only after the map is fully built, because adding entries
            // later would invalidate it.
            mSatTpParamIterator = mSatTranspParamsMap.entrySet().iterator();
        }
    }


    private void updateStatus(String status){
        mStatusTextSwitcher.setText(status);
    }

    /**
     * Joins the seven fields with SEPARATOR and colours the frequency and symbol rate. For
     * example, frequency 11778 gives "11778 Mhz" of length 9, coloured over [0,9). The symbol rate
     * then starts at 9 + 2 = 11, so "27500000 Bds" of length 12 is coloured over [11,23). The end
     * indices are exclusive.
     */
    private Spannable formatTranspParametersDisplay(SatelliteTransponderParameters params) {
        String displayFrequency  = params.getFrequency()+" Mhz";
        String displaySymbolRate = params.getSymbolRate()+" Bds";
        String displayPolarization = ExtendedTransponderSettings.getPolarizationAsString(params.getPolarization());
        String displayRollOff = ExtendedTransponderSettings.getRollOffAsString(params.getRollOff());
        String displayModSystem = ExtendedTransponderSettings.getModSystemAsString(params.getModulationSystem());
        String displayModType = ExtendedTransponderSettings.getModTypeAsString(params.getModulationType());
        String displayFecRate = ExtendedTransponderSettings.getFecRateAsString(params.getFecRate());

        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder();
        spanStringBuilder.append(displayFrequency).append(SEPARATOR).append(displaySymbolRate).append(SEPARATOR).append(displayPolarization).append(SEPARATOR)
                .append(displayRollOff).append(SEPARATOR).append(displayModSystem).append(SEPARATOR).append(displayModType).append(SEPARATOR).append(displayFecRate);
        //Frequency
        spanStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.obteria_purple_light)), 0, displayFrequency.length() + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //Separator
        int startSymbolIndex = displayFrequency.length() + SEPARATOR.length() + 0;
        //SymbolRate
        spanStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.obteria_purple_light)), startSymbolIndex, displaySymbolRate.length() + startSymbolIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStringBuilder;
    }

    /**
     * Drives the search as a state machine on the main thread. Because the messages are serialised
     * here, the start, status and end steps never run at the same time.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_START_DETECTION:
                    if(DEBUG) Log.d(TAG, "MSG_START_DETECTION");
                    // A delayed retry can arrive after a stop or after the fragment is detached;
                    // either case ends the loop with no further request.
                    if(mStopDetection || !isAdded()) break;
                    // Each start message tests exactly one transponder; the next one is only
                    // queued from the failure branch of the listener.
                    if(mSatTpParamIterator.hasNext()) {
                        // Initiate Home Transponder Detection.
                        Map.Entry<SatelliteTransponderParameters, SatLnbParamsWrapper> entry = (Map.Entry<SatelliteTransponderParameters, SatLnbParamsWrapper>) mSatTpParamIterator.next();
                        mCurrentAssessedSatTpParams = entry.getKey() ;
                        if (DEBUG) Log.d(TAG, "Discovering " + mCurrentAssessedSatTpParams);
                        mTransponderTextSwitcher.setText(formatTranspParametersDisplay(mCurrentAssessedSatTpParams));
                        mStatusTextSwitcher.setText("Discovering ...");

                        // The request handle is kept so the stop button can cancel it; the
                        // listener below both records a found transponder and decides whether to
                        // go on.
                        mOngoingRequest = SatelliteServicePlanDiscovery.getInstance().discoverNitLinkageDescriptor(mCurrentAssessedSatTpParams, 0x90, new ServicePlanDiscoveryListener() {
                            @Override
                            public void onServicePlanDiscoveryEvent(ServicePlanDiscoveryEvent servicePlanDiscoveryEvent) {
                                if (DEBUG) Log.d(TAG, "onServicePlanDiscoveryEvent " + servicePlanDiscoveryEvent);

                                if (isAdded()) {
                                    if (servicePlanDiscoveryEvent instanceof ServicePlanDiscoveryNitLinkageDescriptorDiscoveredEvent) {
                                        ServicePlanDiscoveryNitLinkageDescriptorDiscoveredEvent discoveryEvent = (ServicePlanDiscoveryNitLinkageDescriptorDiscoveredEvent) servicePlanDiscoveryEvent;
                                        SatelliteTransponderParameters tunerParams = discoveryEvent.getTunerTransmissionParameters();
                                        // An unreachable transponder is only logged, so an earlier
                                        // reachable result stays in place.
                                        if (discoveryEvent.isTransponderReachable()) {
                                            mHomeTransponderSatTpParams = tunerParams;
                                        } else {
                                            if (DEBUG)
                                                Log.i(TAG, "Found a home Transponder" + tunerParams + " but it is not reachable");
                                        }
                                    } else if (servicePlanDiscoveryEvent instanceof ServicePlanDiscoveryRequestResultEvent) {
                                        ServicePlanDiscoveryRequestResultEvent requestResultEvent = ((ServicePlanDiscoveryRequestResultEvent) servicePlanDiscoveryEvent);
                                        // Request failed, try the next transponder
                                        if (requestResultEvent.getResult().getResultCode() == ServicePlanDiscoveryResult.FAILURE) {
                                            // Two known failure causes get fixed texts; any other
                                            // cause uses the library's own text. All three go
                                            // through the handler rather than setting the view
                                            // directly.
                                            if (requestResultEvent.getResult().getFailureCause() == ServicePlanDiscoveryResult.HOME_TP_NOT_FOUND) {
                                                publishUpdateToUi("Home Transponder not referenced in NIT");
                                            } else if (requestResultEvent.getResult().getFailureCause() == ServicePlanDiscoveryResult.HOME_TP_UNREACHABLE) {
                                                publishUpdateToUi("Home Transponder found in NIT but is unreachable");
                                            } else {
                                                publishUpdateToUi(ServicePlanDiscoveryResult.getFailureCauseAsString(requestResultEvent.getResult().getFailureCause()));
                                            }
                                            // Waits 3000 ms before the next transponder, which
                                            // leaves the failure text on screen; the stop button
                                            // removes this pending message.
                                            mUIHandler.sendEmptyMessageDelayed(MSG_START_DETECTION, 3000);
                                        } else {
                                            // Any result other than FAILURE ends the whole search,
                                            // whether or not a home transponder was recorded.
                                            mUIHandler.sendEmptyMessage(MSG_DETECTION_ENDED);
                                        }
                                        // Cleared after every request result, so a stop pressed
                                        // between transponders takes the branch that ends at once.
                                        mOngoingRequest = null;
                                    }
                                }
                            }
                        });
                    }
                    else{
                        // Marks that no transponder is being tested; the start button then looks
                        // up the map with null.
                        mCurrentAssessedSatTpParams = null;
                        mUIHandler.sendEmptyMessage(MSG_DETECTION_ENDED);
                    }
                    break;
                case MSG_UPDATE_STATUS:
                    if(DEBUG) Log.d(TAG,"MSG_UPDATE_STATUS");
                    String status = (String) msg.obj;
                    updateStatus(status);
                    break;
                case MSG_DETECTION_ENDED:
                    if(DEBUG) Log.d(TAG,"MSG_DETECTION_ENDED");
                    // The end buttons are shown in every outcome, interrupted, found or not found.
                    mEndButtonsContainer.setVisibility(View.VISIBLE);
                    // A stop throws away any transponder already found, so the not-found layout
                    // below is shown with the interrupted message.
                    if(mStopDetection){
                        mDiscoveryStatus.setText("Operation has been interrupted.");
                        mHomeTransponderSatTpParams = null;
                    }
                    // On success the transponder line becomes a heading and the status switcher
                    // shows the found parameters formatted as above.
                    if(mHomeTransponderSatTpParams != null){
                        mTransponderTextSwitcher.setText("Found Home Transponder");
                        mStatusTextSwitcher.setText(formatTranspParametersDisplay(mHomeTransponderSatTpParams));
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mStopButton.setVisibility(View.INVISIBLE);
                    }
                    else {
                        // Otherwise the progress area and the start button are removed and the
                        // status container, which holds mDiscoveryStatus, is shown.
                        mProgressContainer.setVisibility(View.GONE);
                        mStartDiscoveryButton.setVisibility(View.GONE);

                        mDiscoveryStatusContainer.setVisibility(View.VISIBLE);
                    }

                    break;
                default:
                    // Reached only by a message code other than the three defined above.
                    Log.e(TAG,"Undled message="+msg.what);
                    break;
            }
        }
    };

    /**
     * Posts the text as MSG_UPDATE_STATUS so the status switcher is changed only inside
     * handleMessage.
     */
    private void publishUpdateToUi(String msg){
        mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_UPDATE_STATUS,msg));
    }

    /**
     * Compares the seven tuning fields one by one instead of using equals; it returns false if
     * either argument is null, even when both are.
     */
    private boolean areTransponderParamsEqual(SatelliteTransponderParameters thisSatelliteTransponderParameters, SatelliteTransponderParameters otherSatelliteTransponderParameters) {
        return (thisSatelliteTransponderParameters != null && otherSatelliteTransponderParameters != null)
            && thisSatelliteTransponderParameters.getFrequency() == otherSatelliteTransponderParameters.getFrequency()
            && thisSatelliteTransponderParameters.getSymbolRate() == otherSatelliteTransponderParameters.getSymbolRate()
            && thisSatelliteTransponderParameters.getFecRate() == otherSatelliteTransponderParameters.getFecRate()
            && thisSatelliteTransponderParameters.getModulationSystem() == otherSatelliteTransponderParameters.getModulationSystem()
            && thisSatelliteTransponderParameters.getModulationType() == otherSatelliteTransponderParameters.getModulationType()
            && thisSatelliteTransponderParameters.getPolarization() == otherSatelliteTransponderParameters.getPolarization()
            && thisSatelliteTransponderParameters.getRollOff() == otherSatelliteTransponderParameters.getRollOff();
    }
}
