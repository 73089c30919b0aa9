/*
 * Steps through the satellite, transponder and DiSEqC combinations held by a
 * SatelliteTransponderConfigurationCursor, running one discoverTransponderLocation request at a
 * time. Every step goes through a main-looper Handler. The Start button queues
 * MSG_START_DETECTION, and each request's DISCOVERY_REQUEST_RESULT event queues the next one, so
 * requests are chained and never overlap. A TRANSPONDER_LOCATED event whose onId/tsId match the
 * cursor's expected pair is reported to the cursor as a found configuration. When the cursor runs
 * out, MSG_DETECTION_ENDED prints the found satellites. Stop or dismiss sets mStopDetection,
 * empties the handler queue and stops the current request.
 */
package com.op.android.tv.setup.advanced.debug;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obteria.amw.scan.SatelliteServicePlanDiscovery;
import com.obteria.amw.scan.SatelliteTransponderParameters;
import com.obteria.amw.scan.ServicePlanDiscovery;
import com.obteria.amw.scan.ServicePlanDiscoveryEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryListener;
import com.obteria.amw.scan.ServicePlanDiscoveryRequest;
import com.obteria.amw.scan.ServicePlanDiscoveryTransponderLocatedEvent;
import com.op.android.tv.R;
import com.op.android.tv.dialog.SafeDismissDialogFragment;
import com.op.android.tv.setup.advanced.SatelliteTransponderConfigurationCursor;
import com.op.android.tv.setup.advanced.TranspondersParametersParser;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Debug dialog that tries every DiSEqC configuration against a list of known transponders
 * and reports which satellites were found.
 */
public class AutoDiseqcConfigDebugFragment extends SafeDismissDialogFragment {

    public static final String DIALOG_TAG = AutoDiseqcConfigDebugFragment.class.getName();

    private static final String TAG = "AutoDiseqcConfigDebugFragment";

    private TextView mStatusTextView;
    private TextView mTitleTextView;
    private Button mStartButton;
    private Button mStopButton;
    private ProgressBar mProgressBar;

    private SafeDismissDialogFragment.ResultListener mResultListener;
    /**
     * Built in onCreateView from the parsed transponder list. The handler reads it for the next
     * parameters, the current satellite name, the DiSEqC config, the expected onId/tsId and the
     * final found list, so its position advances only through getNextTransponderParams.
     */
    private SatelliteTransponderConfigurationCursor mSatTpConfigCursor;
    /**
     * Replaced on every step; stopDetection can only stop this most recent request.
     */
    private ServicePlanDiscoveryRequest mCurrentRequest;

    /**
     * Set by the Stop button or on dismiss and never cleared, so after a stop this dialog discards
     * all further messages.
     */
    private volatile boolean mStopDetection;

    private static final int MSG_START_DETECTION = 1;
    private static final int MSG_DETECTION_ENDED = 2;
    private static final int MSG_UPDATE_STATUS = 3;

    /**
     * Last satellite announced in the status text, so the "Fetching for satellite" header is
     * printed only when the satellite changes. For entries A/config1, A/config2, B/config1 the
     * header appears once for A and once for B.
     */
    private String mFetchedSatellite;

    private static final String TPS_FILE_NAME = "auto_diseqc_tp_list.json";

    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            // The flag is checked before any message is handled, and the queue is cleared as well.
            // A late DISCOVERY_REQUEST_RESULT from a stopped request therefore cannot restart the
            // chain.
            if (mStopDetection) {
                removeCallbacksAndMessages(null);
                return;
            }

            switch (msg.what) {
                case MSG_START_DETECTION:
                    if (DEBUG) Log.d(TAG, "MSG_START_DETECTION");

                    // Advances the cursor; null means every combination has been tried.
                    SatelliteTransponderParameters satTpParameters = mSatTpConfigCursor.getNextTransponderParams();

                    if (satTpParameters != null) {
                        if (DEBUG) Log.d(TAG, "Trying conifg " + satTpParameters);

                        if (mFetchedSatellite == null || !(mFetchedSatellite.equals(mSatTpConfigCursor.getCurrentSatelliteName()))) {
                            mFetchedSatellite = mSatTpConfigCursor.getCurrentSatelliteName();
                            publishUpdateToUi("\nFetching for satellite " + mFetchedSatellite +
                                    "on Transponder for " + satTpParameters.getFrequency() + " Mhz | " + satTpParameters.getSymbolRate() + " Bds");
                        }
                        publishUpdateToUi("\nTrying config " + mSatTpConfigCursor.getCurrentDiseqConfig() + " ...");

                        // The returned request is kept so that stopDetection can stop it. The
                        // listener only inspects events and posts to the handler to continue.
                        mCurrentRequest =
                                SatelliteServicePlanDiscovery.getInstance().discoverTransponderLocation(satTpParameters, new ServicePlanDiscoveryListener() {

                                    @Override
                                    public void onServicePlanDiscoveryEvent(ServicePlanDiscoveryEvent event) {
                                        if (DEBUG)
                                            Log.d(TAG, "onServicePlanDiscoveryEvent = " + event.getClass().getSimpleName() + " [" + event + "]");

                                        switch (event.getEventType()) {
                                            case ServicePlanDiscoveryEvent.TRANSPONDER_LOCATED:
                                                int onId = ((ServicePlanDiscoveryTransponderLocatedEvent) event).getOriginalNetworkId();
                                                int tsId = ((ServicePlanDiscoveryTransponderLocatedEvent) event).getTransportStreamId();

                                                if (DEBUG)
                                                    Log.d(TAG, "onServicePlanDiscoveryEvent: onId=" + onId + " tsID=" + tsId);

                                                // A lock counts as a match only if both ids equal
                                                // the cursor's expected pair for the current entry.
                                                // Any other transport stream is only logged, and the
                                                // search goes on.
                                                if ((mSatTpConfigCursor.getCurrentOnId() == onId) && (mSatTpConfigCursor.getCurrentTsId() == tsId)) {
                                                    publishUpdateToUi("\nFound satellite " + mSatTpConfigCursor.getCurrentSatelliteName()
                                                            + " on " + mSatTpConfigCursor.getCurrentDiseqConfig());
                                                    // The final summary reads getFoundSatellites from
                                                    // this same cursor.
                                                    mSatTpConfigCursor.setConfigFound();

                                                } else {
                                                    if (DEBUG)
                                                        Log.d(TAG, "Locked on TP but with a location mismatch. Nothing to worry about." +
                                                                "\nExpected onId=" + mSatTpConfigCursor.getCurrentOnId() + " | tsId= " + mSatTpConfigCursor.getCurrentTsId()
                                                                + " but found onId=" + onId + " | tsId=" + tsId);
                                                }

                                                break;

                                            // operation ended: try the next configuration
                                            case ServicePlanDiscoveryEvent.DISCOVERY_REQUEST_RESULT:
                                                // Queued rather than run directly, so the next step
                                                // runs on the main thread and passes the
                                                // mStopDetection check first.
                                                mUIHandler.sendEmptyMessage(MSG_START_DETECTION);
                                                break;

                                            default:
                                                break;
                                        }

                                    }
                                });


                    } else {
                        if (DEBUG)
                            Log.d(TAG, "All configurations tried. Automatic detection operation ended.");
                        // The ending summary also goes through the handler, so it is skipped if a
                        // stop arrives before it is handled.
                        mUIHandler.sendEmptyMessage(MSG_DETECTION_ENDED);
                    }

                    break;

                case MSG_DETECTION_ENDED:
                    if (DEBUG) Log.d(TAG, "MSG_DETECTION_ENDED");

                    mProgressBar.setVisibility(View.GONE);

                    ArrayList<String> foundSatellites = mSatTpConfigCursor.getFoundSatellites();

                    mTitleTextView.setText("Operation ended!");
                    mStopButton.setVisibility(View.GONE);

                    // With found list [X, Y] the text appended is "\nOperation Ended! Found 2
                    // satellites\nX\nY".
                    StringBuilder stringBuilder = new StringBuilder("\nOperation Ended! Found " + foundSatellites.size() + " satellites");
                    for (String sat : foundSatellites) {
                        stringBuilder.append("\n" + sat);
                    }
                    updateStatus(stringBuilder.toString());

                    break;

                case MSG_UPDATE_STATUS:
                    if (DEBUG) Log.d(TAG, "MSG_UPDATE_STATUS");
                    // obj carries the String passed to publishUpdateToUi.
                    String statusToUpdate = (String) msg.obj;
                    updateStatus(statusToUpdate);
                    break;

                default:
                    if (DEBUG) Log.e(TAG, "Undled message=" + msg.what);
            }
        }
    };

    public AutoDiseqcConfigDebugFragment() {
        // Required empty public constructor
    }

    /**
     * onDismiss calls done() only when a listener was supplied through this constructor.
     */
    public AutoDiseqcConfigDebugFragment(SafeDismissDialogFragment.ResultListener result) {
        mResultListener = result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_auto_diseqc_config, container, false);

        // Configure TPs.
        TranspondersParametersParser parser = new TranspondersParametersParser(getContext());
        // The cursor is rebuilt each time the view is created, from the list parsed from the file
        // named by TPS_FILE_NAME.
        mSatTpConfigCursor = new SatelliteTransponderConfigurationCursor(parser.parse(TPS_FILE_NAME));

        // View
        mProgressBar = view.findViewById(R.id.auto_diseq_progressbar);
        mTitleTextView = view.findViewById(R.id.auto_diseq_title_text);

        mStatusTextView = view.findViewById(R.id.auto_diseq_status_text);
        mStatusTextView.setMovementMethod(new ScrollingMovementMethod());

        mStartButton = view.findViewById(R.id.auto_diseq_btn_start);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first step is queued here; it runs after this click handler returns.
                // The Start button is hidden next, so a second click cannot begin a parallel
                // chain.
                mUIHandler.sendEmptyMessage(MSG_START_DETECTION);

                mProgressBar.setVisibility(view.VISIBLE);
                mStatusTextView.setVisibility(view.VISIBLE);
                mStartButton.setVisibility(View.GONE);
                mTitleTextView.setText("Searching ...");
                mStopButton.setVisibility(View.VISIBLE);
            }
        });

        // The Start listener reads mStopButton only when clicked, and by then this assignment has
        // run.
        mStopButton = view.findViewById(R.id.auto_diseq_btn_stop);
        mStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopDetection(new ServicePlanDiscoveryListener() {
                    @Override
                    public void onServicePlanDiscoveryEvent(ServicePlanDiscoveryEvent event) {
                        if (DEBUG) Log.d(TAG, "onServicePlanDiscoveryEvent" + event);
                        // The stop callback may arrive off the main thread, so the view is
                        // updated through the main-thread handler.
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTitleTextView.setText("Operation stopped!");
                            }
                        });
                    }
                });
            }
        });

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dismissing also ends detection; this listener only logs the stop outcome.
        stopDetection(new ServicePlanDiscoveryListener() {
            @Override
            public void onServicePlanDiscoveryEvent(ServicePlanDiscoveryEvent event) {
                if (DEBUG) Log.d(TAG, "onServicePlanDiscoveryEvent" + event);
            }
        });
        // Null when the no-argument constructor was used.
        if (mResultListener != null) {
            mResultListener.done();
        }
    }

    /** Used by the Stop button and on dismiss; stopListener hears the stop's outcome. */
    private void stopDetection(ServicePlanDiscoveryListener stopListener) {
        mStopDetection = true;
        // Pending status messages are dropped as well. A "Found satellite" line queued just before
        // the stop never reaches the screen.
        mUIHandler.removeCallbacksAndMessages(null);
        // Null when Start was never clicked, in which case there is no request to stop.
        if (mCurrentRequest != null) {
            ServicePlanDiscovery.getInstance().stopServicePlanDiscovery(mCurrentRequest, stopListener);
        }
    }

    private void publishUpdateToUi(String message) {
        // The text travels in msg.obj and is appended when MSG_UPDATE_STATUS is handled on the
        // main thread.
        mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_UPDATE_STATUS, message));
    }

    private void updateStatus(final String status) {
        mStatusTextView.setVisibility(View.VISIBLE);

        // Appends by concatenating onto the current text; each status starts with "\n" to form its
        // own line. The whole accumulated text is logged each time.
        String txtToAppend = mStatusTextView.getText().toString() + status;
        Log.d(TAG, txtToAppend);

        mStatusTextView.setText(txtToAppend);
    }

    @Override
    public String getTrackerLabel() {
        return null;
    }

    private static final boolean DEBUG = true;
}
