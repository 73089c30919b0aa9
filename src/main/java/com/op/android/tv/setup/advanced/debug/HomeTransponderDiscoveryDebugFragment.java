/*
 * Runs a NIT linkage descriptor discovery on each transponder listed in home_transponder.json, one
 * at a time, on a single background thread. The one button toggles. The first click starts
 * startHomeTransponderDiscovery on a new single-thread executor. A later click interrupts that
 * thread with shutdownNow and stops the ongoing request, and restores the button when the stop
 * callback arrives. The worker waits on a per-transponder CountDownLatch for
 * DISCOVERY_REQUEST_RESULT or 15 seconds, then moves on. View and button changes go through
 * runOnUi, and mOngoingRequest is volatile because the worker writes it and the click handler
 * reads it.
 */
package com.op.android.tv.setup.advanced.debug;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obteria.amw.scan.SatLNBParameters;
import com.obteria.amw.scan.SatelliteServicePlanDiscovery;
import com.obteria.amw.scan.SatelliteTransponderParameters;
import com.obteria.amw.scan.ServicePlanDiscovery;
import com.obteria.amw.scan.ServicePlanDiscoveryEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryRequest;
import com.op.android.tv.R;
import com.op.android.tv.dialog.SafeDismissDialogFragment;
import com.op.android.tv.setup.advanced.ExtendedTransponderSettings;
import com.op.android.tv.setup.advanced.TranspondersParametersParser;
import com.op.android.tv.ui.TunableTvView;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Debug dialog that looks for the NIT linkage descriptor on each transponder of the
 * home transponder list and prints the discovery events.
 */
public class HomeTransponderDiscoveryDebugFragment extends SafeDismissDialogFragment {

    public static final String DIALOG_TAG = HomeTransponderDiscoveryDebugFragment.class.getName();

    private static final String TAG = "HomeTransponderDiscoveryDebugFragment";

    private TextView mStatusTextView;

    private Button mStartButton;

    private SafeDismissDialogFragment.ResultListener mResultListener;

    /**
     * Chooses between starting and stopping on click. It is read and written only on the UI
     * thread: in the click handler and in runOnUi actions.
     */
    private boolean isDiscoveryStarted;

    private volatile ServicePlanDiscoveryRequest mOngoingRequest;

    /**
     * A new executor is created on every start.
     */
    private ExecutorService mDiscoveryExecutor;

    public HomeTransponderDiscoveryDebugFragment() {
        // Required empty public constructor
    }

    public void setResultListener(SafeDismissDialogFragment.ResultListener result) {
        mResultListener = result;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog is sized to 60% of the TunableTvView size; for 1920x1080 that gives 1152x648.
        int dialogWidth = (int) (TunableTvView.getViewWidth() * 0.6);
        int dialogHeight = (int) (TunableTvView.getViewHeight() * 0.6);
        Dialog dialog = getDialog();
        // safety check
        if (dialog == null)
            return;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = dialogWidth;
        params.height = dialogHeight;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_home_transponder_view, container, false);

        // View
        mStatusTextView = view.findViewById(R.id.text_status);
        mStatusTextView.setMovementMethod(new ScrollingMovementMethod());

        mStartButton = view.findViewById(R.id.home_tp_btn_start);
        mStartButton.setOnClickListener(view1 -> {
            if (!isDiscoveryStarted) {
                isDiscoveryStarted = true;
                mStartButton.setText("Stop");
                publishUpdateToUi("Starting ...");
                // Calling shutdown right after execute still lets the queued task run, but the
                // executor accepts nothing more and its thread ends after the task.
                mDiscoveryExecutor = Executors.newSingleThreadExecutor();
                mDiscoveryExecutor.execute(this::startHomeTransponderDiscovery);
                mDiscoveryExecutor.shutdown();
            } else {
                // stop discovery currently going on ..
                if (mOngoingRequest != null) {
                    // shutdownNow interrupts the worker. latch.await then throws, or the loop
                    // condition sees the flag, so no further transponder is tried.
                    mDiscoveryExecutor.shutdownNow();
                    // Stays disabled until the stop callback re-enables it, which blocks a second
                    // stop.
                    mStartButton.setEnabled(false);
                    publishUpdateToUi("Stopping ongoing request ....");
                    ServicePlanDiscovery.getInstance()
                            .stopServicePlanDiscovery(mOngoingRequest, event -> {
                                publishUpdateToUi(event.toString());
                                runOnUi(() -> {
                                    isDiscoveryStarted = false;
                                    mStartButton.setEnabled(true);
                                    mStartButton.setText("Start");
                                });
                            });

                } else {
                    publishUpdateToUi("Request already terminated!");
                }

            }

        });

        return view;
    }

    public void startHomeTransponderDiscovery() {
        TranspondersParametersParser parser = new TranspondersParametersParser(getContext());
        // Parsed on the worker thread at each start.
        List<ExtendedTransponderSettings> tpList = parser.parse("home_transponder.json");
        Iterator<ExtendedTransponderSettings> iterator = tpList.iterator();
        while (iterator.hasNext() && !Thread.currentThread().isInterrupted()) {
            // A fresh latch for each transponder, captured only by that request's listener.
            final CountDownLatch latch = new CountDownLatch(1);
            ExtendedTransponderSettings tp = iterator.next();
            publishUpdateToUi("Evaluating : " + tp);
            // The same LNB parameters are used for every transponder.
            SatLNBParameters lnbParams = SatelliteServicePlanDiscovery.getInstance().createLNBParameters(0, 1, 1, 1);
            // These values are passed positionally to createTransponderParameters; for example,
            // getModulationSystem fills the bandwidth slot and getRollOff the spectrum slot.
            int frequency = tp.getFrequency();
            int symbolRate = tp.getSymbolRate();
            int polarization = tp.getPolarization();
            int bandwidth = tp.getModulationSystem();
            int modulation = tp.getModulationType();
            int spectrum = tp.getRollOff();
            int fecRate = tp.getFecRate();

            SatelliteTransponderParameters tpParams = SatelliteServicePlanDiscovery.getInstance().createTransponderParameters(frequency, symbolRate, polarization, fecRate, bandwidth, modulation, spectrum, lnbParams);
            Log.d(TAG, "mCurrentSatTpParameters" + tpParams);
            mOngoingRequest = SatelliteServicePlanDiscovery.getInstance().discoverNitLinkageDescriptor(tpParams, LINKAGE_TYPE,
                    event -> {
                        Log.d(TAG, "onServicePlanDiscoveryEvent " + event);
                        publishUpdateToUi(event.toString());
                        // operation ended for this transponder
                        if (event.getEventType() == ServicePlanDiscoveryEvent.DISCOVERY_REQUEST_RESULT) {
                            latch.countDown();
                        }
                    });
            try {

                // On timeout success is false and is only logged. The loop moves on, and
                // mOngoingRequest is overwritten by the next request.
                boolean success = latch.await(15, TimeUnit.SECONDS);
                Log.v(TAG, "Latch await success=" + success);
            } catch (InterruptedException e) {
                // An interrupt is logged and ends the loop.
                Log.e(TAG, "Exception while waiting for service plan discovery result");
                // Restores the interrupt flag so the loop condition and the check below see it.
                Thread.currentThread().interrupt();
            }
        }
        // On interrupt the stop callback from the click handler resets the button, so nothing is
        // reset here.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        // No more transponders to evaluate: the discovery is over. Cleared here, so a later Stop
        // click reports "Request already terminated!"
        mOngoingRequest = null;
        runOnUi(() -> {
            isDiscoveryStarted = false;
            mStartButton.setText("Start");
        });
    }

    /**
     * Can be called from any thread; the update is dropped once the fragment is no longer
     * attached.
     */
    void publishUpdateToUi(String message) {
        runOnUi(() -> updateStatus(message));
    }

    private void runOnUi(Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    private void updateStatus(final String status) {
        mStatusTextView.setVisibility(View.VISIBLE);
        Log.d(TAG, "Adding status:" + status);
        // Appends rather than replaces, with a blank line between entries.
        mStatusTextView.append(status + "\n\n");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // There is no null check, so setResultListener must have been called before the dialog is
        // dismissed.
        mResultListener.done();
    }

    @Override
    public String getTrackerLabel() {
        return null;
    }

    /**
     * Linkage type passed to discoverNitLinkageDescriptor for every transponder.
     */
    public static final int LINKAGE_TYPE = 0x90;

    private static final boolean DEBUG = true;
}
