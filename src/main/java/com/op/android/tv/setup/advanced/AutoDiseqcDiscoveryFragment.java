/*
 * Runs an automatic DiSEqC detection screen that tries a list of satellite transponder
 * configurations one at a time and records those that lock onto the expected transport stream. All
 * steps run through a main-looper Handler. MSG_START_DETECTION takes the next parameters from the
 * cursor and starts a discovery request. The request's listener either records a match or, on the
 * request-result event, queues the next MSG_START_DETECTION. When the cursor returns null,
 * MSG_DETECTION_ENDED shows the end buttons. The stop button sets a flag, clears the queue and
 * stops the running request, and the Next button passes the found LNB parameters onward.
 */
package com.op.android.tv.setup.advanced;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.obteria.amw.scan.SatelliteServicePlanDiscovery;
import com.obteria.amw.scan.SatelliteTransponderParameters;
import com.obteria.amw.scan.ServicePlanDiscovery;
import com.obteria.amw.scan.ServicePlanDiscoveryEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryListener;
import com.obteria.amw.scan.ServicePlanDiscoveryRequest;
import com.obteria.amw.scan.ServicePlanDiscoveryResult;
import com.obteria.amw.scan.ServicePlanDiscoveryRequestResultEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryTransponderLocatedEvent;
import com.op.android.tv.R;
import com.op.android.tv.util.ToastUtils;
import com.op.android.tv.util.ui.setup.SetupFragment;

import java.util.ArrayList;

public class AutoDiseqcDiscoveryFragment extends SetupFragment {

    public static final String ACTION_CATEGORY = "com.op.android.tv.setup.advanced.AutoDiseqcDiscoveryFragment";

    private static final boolean DEBUG = true;
    private static final String TAG = "AutoDiseqcDiscoveryFragment";

    /**
     * Built from the fragment arguments in onCreateView. It gives the parameters to try, plus the
     * current satellite name, DiSEqC configuration and expected ids, and it collects the
     * configurations marked as found.
     */
    private SatelliteTransponderConfigurationCursor mSatTpConfigCursor;
    private TextSwitcher mTpTextSwitcher;
    private TextSwitcher mDiseqConfTextSwitcher;
    /**
     * Latest request returned by discoverTransponderLocation. It stays null until the first start
     * step runs, so the stop button can only stop a request after that point.
     */
    private ServicePlanDiscoveryRequest mCurrentRequest;
    private ImageView mInfoIcon;
    private View mDiscoveryStatusContainer;
    private TextView mDiscoveryStatus;
    private View mProgressContainer;
    private View mEndButtonsContainer;
    private Button mNextButton;
    /**
     * Holds the satellite name of the configuration being tried. It is only reassigned when the
     * name changes.
     */
    private String mFetchedSatellite;

    /**
     * Two-space gap between the fields of the transponder line. The span offsets in
     * displayTransponder add its length after each field.
     */
    private static final String SEPARATOR = "  ";

    /**
     * Message for starting DiSEqC discovery procedure.
     */
    private static final int MSG_START_DETECTION = 1;

    /**
     * Message for ending DiSEqC discovery procedure.
     */
    private static final int MSG_DETECTION_ENDED = 2;

    /**
     * Message for update discovery status.
     */
    private static final int MSG_UPDATE_STATUS = 3;

    /**
     * Set only by the stop button. Once true, it prevents the next attempt from being queued,
     * drops status updates, and makes the end screen report an interruption and hide Next.
     */
    private boolean mStopDetection;


    /**
     * Bound to the main looper, so work queued from discovery listener callbacks touches views on
     * the UI thread. The three message codes form a loop of start, wait for result, start again,
     * ending with MSG_DETECTION_ENDED.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_DETECTION: {
                    if (DEBUG) Log.d(TAG, "MSG_START_DETECTION");
                    // Each start message consumes one configuration from the cursor. A null result
                    // means every configuration has been tried.
                    SatelliteTransponderParameters params = mSatTpConfigCursor.getNextTransponderParams();
                    if (params != null) {
                        if (DEBUG) Log.d(TAG, "Trying conifg " + params);
                        if (mFetchedSatellite == null || !mFetchedSatellite.equals(mSatTpConfigCursor.getCurrentSatelliteName())) {
                            mFetchedSatellite = mSatTpConfigCursor.getCurrentSatelliteName();
                        }
                        mDiseqConfTextSwitcher.setText("Trying " + mSatTpConfigCursor.getCurrentDiseqConfig() + " ...");
                        // Only one request is in flight at a time. The next one is started only
                        // after this request's DISCOVERY_REQUEST_RESULT event arrives.
                        mCurrentRequest = SatelliteServicePlanDiscovery.getInstance().discoverTransponderLocation(
                                params, new ServicePlanDiscoveryListener() {
                                    @Override
                                    public void onServicePlanDiscoveryEvent(ServicePlanDiscoveryEvent servicePlanDiscoveryEvent) {
                                        // Events that arrive after the fragment is detached are
                                        // ignored. No views are touched and no further attempt is
                                        // queued, so the chain stops.
                                        if (isAdded()) {
                                            if (DEBUG) Log.d(TAG, "onServicePlanDiscoveryEvent = " + servicePlanDiscoveryEvent.getClass().getSimpleName()
                                                    + " [" + servicePlanDiscoveryEvent + "]");
                                            if (servicePlanDiscoveryEvent.getEventType() == ServicePlanDiscoveryEvent.TRANSPONDER_LOCATED) {
                                                int onId = ((ServicePlanDiscoveryTransponderLocatedEvent)servicePlanDiscoveryEvent).getOriginalNetworkId();
                                                int tsId = ((ServicePlanDiscoveryTransponderLocatedEvent)servicePlanDiscoveryEvent).getTransportStreamId();
                                                if (DEBUG) Log.d(TAG, "onServicePlanDiscoveryEvent: onId=" + onId + " tsID=" + tsId);
                                                // Locking alone is not enough; both ids must match
                                                // the values expected for this configuration. For
                                                // example, if 1/1051 is expected and 1/1053 is
                                                // found, the lock is only logged and nothing is
                                                // recorded.
                                                if (mSatTpConfigCursor.getCurrentOnId() == onId && mSatTpConfigCursor.getCurrentTsId() == tsId) {
                                                    // The status text is posted to the handler rather
                                                    // than written here. setConfigFound then marks the
                                                    // current configuration in the cursor.
                                                    publishResultToUi();
                                                    mSatTpConfigCursor.setConfigFound();
                                                } else {
                                                    if (DEBUG) Log.d(TAG, "Locked on TP but with a location mismatch. Nothing to worry about.\n"
                                                            + "Expected onId=" + mSatTpConfigCursor.getCurrentOnId()  + " | tsId= " + mSatTpConfigCursor.getCurrentTsId()
                                                            + " but found onId=" + onId + " | tsId=" + tsId);
                                                }
                                            } else if (servicePlanDiscoveryEvent.getEventType() == ServicePlanDiscoveryEvent.DISCOVERY_REQUEST_RESULT) {
                                                // Try the next configuration, unless stopped
                                                if (mStopDetection == false) {
                                                    // The result event ends the current attempt, so
                                                    // chaining the next start here keeps the attempts
                                                    // strictly sequential.
                                                    mUIHandler.sendEmptyMessage(MSG_START_DETECTION);
                                                }
                                            }
                                        }
                                    }
                                }
                        );
                    } else {
                        if (DEBUG) Log.d(TAG, "All configurations tried. Automatic detection operation ended.");
                        mUIHandler.sendEmptyMessage(MSG_DETECTION_ENDED);
                    }
                }
                break;
                case MSG_DETECTION_ENDED: {
                    if (DEBUG) Log.d(TAG, "MSG_DETECTION_ENDED");
                    // Clears everything still queued on this handler, including any posted result
                    // runnable that has not run yet.
                    removeCallbacksAndMessages(null);
                    mProgressContainer.setVisibility(View.GONE);
                    mEndButtonsContainer.setVisibility(View.VISIBLE);
                    mDiscoveryStatusContainer.setVisibility(View.VISIBLE);
                    if (mStopDetection) {
                        mDiscoveryStatus.setText("Operation has been interrupted.");
                    }
                    // Next is hidden when no satellite was found or when the run was stopped, so
                    // it can only pass a non-empty result of a completed run.
                    if (mSatTpConfigCursor.getFoundSatellites().isEmpty() || mStopDetection) {
                        mNextButton.setVisibility(View.GONE);
                    }
                }
                break;
                case MSG_UPDATE_STATUS: {
                    if (DEBUG) Log.d(TAG, "MSG_UPDATE_STATUS");
                    // Text delivered after a stop is discarded, so the interruption message set by
                    // MSG_DETECTION_ENDED is not extended.
                    if (mStopDetection == false) {
                        String result = (String) msg.obj;
                        updateStatus(result);
                    }
                }
                break;
                default: {
                    Log.e(TAG, "Undled message=" + msg.what);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ToastUtils.show(getActivity(), "Delete item by performing a long press on item.", Toast.LENGTH_SHORT);
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The arguments must contain the transponder list under this key. The raw list is handed
        // straight to the cursor.
        ArrayList transponderSettingsArray = getArguments().
                getParcelableArrayList("transponder_list_conf_key");
        // The cursor must exist before the handler's first start message runs, which reads from
        // it.
        mSatTpConfigCursor = new SatelliteTransponderConfigurationCursor(transponderSettingsArray);
        mTpTextSwitcher = (TextSwitcher) root.findViewById(R.id.tp_ts);
        mInfoIcon = (ImageView) root.findViewById(R.id.auto_diseq_info_icon);
        mDiseqConfTextSwitcher = (TextSwitcher) root.findViewById(R.id.diseq_conf_ts);
        Button backBt = (Button) root.findViewById(R.id.diseq_discovery_button_back);
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(ACTION_CATEGORY, 1);
            }
        });
        mNextButton = (Button) root.findViewById(R.id.diseq_discovery_button_next);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the found satellites' LNB parameters under a fixed key together with
                // action 2; the back button sends action 1 with no data.
                bundle.putParcelableArrayList("reachable_satellites_key",
                        mSatTpConfigCursor.getFoundSatLnbParameters());
                onActionClick(ACTION_CATEGORY, 2, bundle);
            }
        });
        Button stopButton = (Button) root.findViewById(R.id.diseq_discovery_stop_button);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the queue is cleared, so a result event arriving
                // afterwards sees it and does not queue another attempt.
                mStopDetection = true;
                mUIHandler.removeCallbacksAndMessages(null);
                // If no request has started yet, nothing in this handler queues
                // MSG_DETECTION_ENDED.
                if (mCurrentRequest != null) {
                    ServicePlanDiscovery.getInstance().stopServicePlanDiscovery(mCurrentRequest, new ServicePlanDiscoveryListener() {
                        @Override
                        public void onServicePlanDiscoveryEvent(ServicePlanDiscoveryEvent servicePlanDiscoveryEvent) {
                            if (DEBUG) Log.d(TAG, "onServicePlanDiscoveryEvent" + servicePlanDiscoveryEvent);
                            if (isAdded()) {
                                if (servicePlanDiscoveryEvent instanceof ServicePlanDiscoveryRequestResultEvent) {
                                    // The end screen is shown from here only when the stop result
                                    // is SUCCESS.
                                    if (((ServicePlanDiscoveryRequestResultEvent) servicePlanDiscoveryEvent).getResult().getResultCode() == ServicePlanDiscoveryResult.SUCCESS) {
                                        // Only a SUCCESS result from the stop request switches to
                                        // the end screen; any other result code leaves the
                                        // progress view in place.
                                        mUIHandler.sendEmptyMessage(MSG_DETECTION_ENDED);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
        mDiscoveryStatus = root.findViewById(R.id.auto_diseq_discovery_status);
        mEndButtonsContainer = root.findViewById(R.id.end_buttons_container);
        mProgressContainer = root.findViewById(R.id.auto_diseq_progress_container);
        mDiscoveryStatusContainer = root.findViewById(R.id.auto_diseq_status_container);

        // One factory is shared by both switchers. A TextSwitcher calls makeView for each of its
        // child views, giving every line the same white 24-size start-aligned style.
        ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(24);
                textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                return textView;
            }
        };
        mTpTextSwitcher.setFactory(viewFactory);
        mDiseqConfTextSwitcher.setFactory(viewFactory);

        // The cursor reports each change of transponder, and that refreshes the transponder line
        // independently of the handler loop.
        mSatTpConfigCursor.setConfigurationChangedListener(new SatelliteTransponderConfigurationCursor.ConfigurationChangedListener() {
            @Override
            public void onNextTransponder(ExtendedTransponderSettings extendedTransponderSettings) {
                displayTransponder(extendedTransponderSettings);
            }
        });
        // The first attempt is queued, not run, so it starts after onCreateView returns and the
        // views are in place.
        mUIHandler.sendEmptyMessage(MSG_START_DETECTION);
        return root;
    }

    /**
     * Builds "satellite  frequency Mhz  symbolrate Bds  onId  tsId". Frequency and symbol rate get
     * a purple span and the two ids a green span. For example, with "SAT1", "11494 Mhz", "22000
     * Bds", "1" and "1051", the spans cover 6–15, 17–26, 28–29 and 31–35.
     */
    private void displayTransponder(ExtendedTransponderSettings tp) {
        String satellite = tp.getSatelliteName();
        String frequency = tp.getFrequency() + " Mhz";
        String symbRate = tp.getSymbolRate() + " Bds";
        String onId = String.valueOf(tp.getOnId());
        String tsId = String.valueOf(tp.getTsId());

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(satellite).append(SEPARATOR).append(frequency).append(SEPARATOR).
                append(symbRate).append(SEPARATOR).append(onId).append(SEPARATOR).append(tsId);

        int pos = 0;
        pos += satellite.length() + SEPARATOR.length();
        // The `pos +=` inside the end argument both supplies the end offset and moves pos past the
        // field. The separator is added next.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.obteria_purple_light)),
                pos,
                pos += frequency.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pos += SEPARATOR.length();
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.obteria_purple_light)),
                pos,
                pos += symbRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pos += SEPARATOR.length();
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.obteria_green_light_light)),
                pos,
                pos += onId.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pos += SEPARATOR.length();
        // The last span uses `pos +` without assignment because no field follows.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.obteria_green_light_light)),
                pos,
                pos + tsId.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTpTextSwitcher.setText(builder);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_auto_diseqc_discovery;
    }

    /**
     * Routes text through MSG_UPDATE_STATUS, so appends made this way are subject to the stop
     * check in the handler.
     */
    private void publishUpdateToUi(String updateData) {
        mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_UPDATE_STATUS, updateData));
    }

    /**
     * Builds "Found <satellite> on <config>" followed by a newline, and colors the satellite name
     * and the configuration. For example, "Found SAT1 on " is 14 characters, so the name span is
     * 6–10 and the configuration span starts at 14. The text is posted so that it is appended on
     * the UI thread.
     */
    private void publishResultToUi() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                String firstPart = "Found " + mSatTpConfigCursor.getCurrentSatelliteName() + " on ";
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(firstPart).append(mSatTpConfigCursor.getCurrentDiseqConfig()).append("\n");
                builder.setSpan(new ForegroundColorSpan(getResources().
                        getColor(R.color.obteria_purple_green_blended)),
                        "Found ".length(),
                        "Found ".length() + mSatTpConfigCursor.getCurrentSatelliteName().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(getResources().
                                getColor(R.color.obteria_purple_green_blended)),
                        firstPart.length(),
                        firstPart.length() + mSatTpConfigCursor.getCurrentDiseqConfig().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                updateStatus(builder);
            }
        });
    }

    /**
     * Fades the status container from alpha 0 to 1 over one second. Visibility is set before start
     * so the fade is seen; the listener callbacks do nothing.
     */
    private void showStatusContainer() {
        ObjectAnimator statusContainerAnimator = ObjectAnimator.ofFloat(mDiscoveryStatusContainer,
                View.ALPHA, 0, 1);
        statusContainerAnimator.setDuration(DateUtils.SECOND_IN_MILLIS);
        statusContainerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mDiscoveryStatusContainer.setVisibility(View.VISIBLE);
        statusContainerAnimator.start();
    }

    /**
     * On the first update, while the container is still GONE, the text is cleared, the container
     * is faded in and the info icon is hidden. The string is then appended to the existing text,
     * which is read through toString, so earlier spans are lost.
     */
    private void updateStatus(String update) {
        if (mDiscoveryStatusContainer.getVisibility() == View.GONE) {
            mDiscoveryStatus.setText("");
            showStatusContainer();
            mInfoIcon.setVisibility(View.GONE);
        }
        String currentText = mDiscoveryStatus.getText().toString();
        String newText = currentText + update;
        if (DEBUG) Log.d(TAG, newText);
        mDiscoveryStatus.setText(newText);
    }

    /**
     * Same first-update handling as the String version, but the current text is copied into a
     * SpannableStringBuilder before appending, so earlier and new color spans are kept.
     */
    private void updateStatus(Spannable update) {
        if (mDiscoveryStatusContainer.getVisibility() == View.GONE) {
            mDiscoveryStatus.setText("");
            showStatusContainer();
            mInfoIcon.setVisibility(View.GONE);
        }
        CharSequence currentText = mDiscoveryStatus.getText();
        SpannableStringBuilder builder = new SpannableStringBuilder(currentText);
        builder.append(update);
        if (DEBUG) Log.d(TAG, builder.toString());
        mDiscoveryStatus.setText(builder);
    }
}
