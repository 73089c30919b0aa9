/*
 * Starts a service plan reset as soon as the view is created, showing an ongoing message with a
 * progress bar. When the discovery listener reports the result, it swaps in a success or failure
 * message. All UI updates and the delayed dismissal go through mHandler, which is bound to the
 * main looper and created in onCreate, so it exists before onCreateView triggers the reset.
 * Starting the reset also marks the channel list as updated and stores -1 under the landing
 * channel preference.
 */
package com.op.android.tv.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.obteria.amw.scan.ServicePlanDiscovery;
import com.obteria.amw.scan.ServicePlanDiscoveryEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryListener;
import com.obteria.amw.scan.ServicePlanDiscoveryRequestResultEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryResult;
import com.op.android.tv.R;
import com.op.android.tv.TvApplication;
import com.op.android.tv.ui.TunableTvView;
import com.op.android.tv.util.Utils;

/**
 * Shows progress while a service plan reset runs, then shows success or failure and dismisses
 * itself DELAY_DISMISS_AFTER_RESULT milliseconds later. A listener given is told on every dismiss.
 */
public class ResetServicePlanDialog extends SafeDismissDialogFragment {

    public static final String DIALOG_TAG = ResetServicePlanDialog.class.getSimpleName();

    private static final String TAG = DIALOG_TAG;

    private ResultListener mResultListener;
    private static final int DELAY_DISMISS_AFTER_RESULT = 2000;
    /**
     * Created in onCreate, before onCreateView starts the reset, because the discovery listener
     * posts through it.
     */
    private Handler mHandler;

    private TextSwitcher mTextSwitcher;
    private ProgressBar mProgressBar;

    public ResetServicePlanDialog() {
    }

    public ResetServicePlanDialog(ResultListener resultListener) {
        mResultListener = resultListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.pin_dialog_animation;
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // 60% of the width and 30% of the height of TunableTvView, e.g. a 1920x1080 view gives a
        // 1152x324 window, centered on screen.
        int displayWidth = (int)(TunableTvView.getViewWidth() * 0.6);
        int displayHeight = (int)(TunableTvView.getViewHeight() * 0.3);

        dialog.getWindow().setLayout(displayWidth, displayHeight);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.dialog_reset_serviceplan, container, true);
        mProgressBar = (ProgressBar)rootview.findViewById(R.id.reset_spd_progressbar);
        mTextSwitcher = (TextSwitcher)rootview.findViewById(R.id.txt_switcher);
        mTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView myText = new TextView(getContext());
                myText.setTextColor(Color.WHITE);
                myText.setTextSize(24);
                myText.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                return myText;
            }
        });

        // The factory has to be set before this call, because TextSwitcher.setText needs views
        // from it to show the text.
        mTextSwitcher.setText(getResources().getString(R.string.reset_spd_ongoing));

        startServicePlanReset();
        return rootview;
    }

    /**
     * Notifies the channel data manager before the reset starts, then hands the reset to
     * ServicePlanDiscovery with a listener that reacts only to the request-result event.
     */
    private void startServicePlanReset() {
        ((TvApplication) getActivity().getApplication())
                .getChannelDataManager().notifyChannelListUpdated();

        ServicePlanDiscoveryListener servicePlanDiscoveryListener =
                new ServicePlanDiscoveryListener() {
                    @Override
                    public void onServicePlanDiscoveryEvent(ServicePlanDiscoveryEvent servicePlanDiscoveryEvent) {
                        // Other discovery event types are ignored, so the dialog stays in its
                        // ongoing state until a result arrives.
                        if (servicePlanDiscoveryEvent.getEventType() == ServicePlanDiscoveryEvent.DISCOVERY_REQUEST_RESULT) {
                            // Only a result code equal to SUCCESS counts as success; any other
                            // code shows the failure text.
                            final boolean hasResetSucceeded = ((ServicePlanDiscoveryRequestResultEvent) servicePlanDiscoveryEvent).getResult().getResultCode() ==
                                    ServicePlanDiscoveryResult.SUCCESS;
                            // Posting with zero delay moves the UI work onto the main thread,
                            // whatever thread delivers the event.
                            runOnUiThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A dialog closed before the result has no resources left.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    String statusText = getResources().getString(hasResetSucceeded ? R.string.reset_spd_succeeded
                                            : R.string.reset_spd_failed);
                                    Log.i(TAG, statusText);
                                    mTextSwitcher.setText(statusText);
                                    ((TextView) mTextSwitcher.getChildAt(0)).setGravity(Gravity.CENTER);
                                    mProgressBar.setVisibility(View.GONE);
                                }
                            }, 0L);
                            // Both runnables go to the same handler, so the dismissal runs
                            // DELAY_DISMISS_AFTER_RESULT after the status text has been updated.
                            dismissDelayed(DELAY_DISMISS_AFTER_RESULT);
                        }
                    }
                };
        ServicePlanDiscovery.getInstance().resetServicePlan(servicePlanDiscoveryListener);

        // Stored right after the reset request is made, without waiting for its result.
        Utils.saveSharedPreference(getActivity(), "obteria_landing_channel", -1L);
    }

    /**
     * Runs dismiss on the main thread through mHandler once the delay has passed.
     */
    private void dismissDelayed(long delay) {
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delay);
    }

    /**
     * Every delayed action goes through the same main-looper handler, so the posted runnables run
     * in order of their due times.
     */
    private void runOnUiThreadDelayed(Runnable r, long delay) {
        mHandler.postDelayed(r, delay);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dialog the framework recreated has no listener.
        if (mResultListener != null) {
            mResultListener.done();
        }
    }

    @Override
    public String getTrackerLabel() {
        return TAG;
    }

    public interface ResultListener {
        void done();
    }
}
