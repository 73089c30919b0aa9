/*
 * Shows live terrestrial tuner readings in a dialog sized from the TV view. Quality and strength
 * appear as animated, colour-coded progress bars with percent labels, alongside transmission mode,
 * frequency, modulation and bandwidth text and an overall no/bad/medium/good status line. When the
 * view is created it draws the manager's current signal information and only then registers as a
 * listener. Each later event is posted to the UI thread and goes through the same update path.
 * Dismissal unregisters the listener, notifies the optional ResultListener and clears the flag
 * that gates bar recolouring.
 */
package com.op.android.tv.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obteria.amw.scan.SignalInformationListener;
import com.obteria.amw.scan.SignalMonitoringEvent;
import com.obteria.amw.scan.TerrestrialSignalInformation;
import com.obteria.amw.scan.TerrestrialServicePlanDiscovery;
import com.obteria.amw.scan.TerrestrialSignalMonitoringManager;
import com.op.android.tv.R;
import com.op.android.tv.ui.TunableTvView;

import java.util.concurrent.atomic.AtomicBoolean;

public class TerrestrialSignalMonitoringDialogFragment extends SafeDismissDialogFragment implements SignalInformationListener {
    public static final String DIALOG_TAG = TerrestrialSignalMonitoringDialogFragment.class.getName();
    private static final String TRACKER_LABEL = "TerrestrialSignalMonitoringDialogFragment";
    private static final String TAG = "TerrestrialSignalMonitoringDialogFragment";

    private final boolean DEBUG = true;
    /**
     * Each change in a bar's target animates over this many milliseconds.
     */
    private final long PROGRESSBAR_PROGRESS_DURATION = 500L;
    /**
     * Both the status line and the bar colours use these two limits: a value of 29 counts as bad,
     * 30 to 74 as medium, and 75 or more as good.
     */
    private final int BAD_SIGNAL_THRESHOLD = 30;
    private final int MEDIUM_SIGNAL_THRESHOLD = 75;
    private final double WHRatio = 0.7; // Width and height ratio for dialog resizing

    /**
     * Stays null when the no-argument constructor is used, so dismissal then notifies no one.
     */
    private ResultListener mListener;
    private TextView transmissionTv, frequencyTv, modulationTv, signalQualityProgressTv, signalStrengtProgressTv, bandwidthTv, signalQualityStatus;
    private ProgressBar signalQualityPB;
    private ProgressBar signalStrengthPB;
    private ProgressBarAnimator signalQualityPBAnimator;
    private ProgressBarAnimator signalStrengtPBAnimator;
    /**
     * Starts true and is cleared only in onDismiss; setProgressBarColor reads it and stops
     * recolouring bars once the dialog is gone.
     */
    private AtomicBoolean isAttached = new AtomicBoolean(true);

    public TerrestrialSignalMonitoringDialogFragment() {
    }

    public TerrestrialSignalMonitoringDialogFragment(ResultListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The enter and exit animation style is set on the window here, before the dialog is
        // shown.
        dialog.getWindow().getAttributes().windowAnimations = R.style.pin_dialog_animation;
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // dialog customised resize to 70% in width and height
        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // For example, a view 1920 wide and 1080 high gives a dialog of (int)(0.7*1920)=1344
            // by (int)(0.7*1080)=756.
            params.width = (int) (WHRatio * TunableTvView.getViewWidth());
            params.height = (int) (WHRatio * TunableTvView.getViewHeight());
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.terrestrial_signal_monitoring_dialog, container, false);

        signalQualityPB = rootView.findViewById(R.id.dialog_signal_quality_pb);
        signalStrengthPB = rootView.findViewById(R.id.dialog_signal_strength_pb);
        signalQualityProgressTv = rootView.findViewById(R.id.dialog_signal_quality_progresstext);
        signalStrengtProgressTv = rootView.findViewById(R.id.dialog_signal_strength_progresstext);
        transmissionTv = rootView.findViewById(R.id.terrestrial_transmission_sm_tv);
        frequencyTv = rootView.findViewById(R.id.frequency_sm);
        modulationTv = rootView.findViewById(R.id.modulation_sm);
        bandwidthTv = rootView.findViewById(R.id.terr_badnwidth_sm_tv);
        signalQualityStatus = rootView.findViewById(R.id.signal_quality_status);
        // The animators must exist before the first update call below, which drives them.
        signalQualityPBAnimator = new ProgressBarAnimator(PROGRESSBAR_PROGRESS_DURATION, signalQualityPB);
        signalStrengtPBAnimator = new ProgressBarAnimator(PROGRESSBAR_PROGRESS_DURATION, signalStrengthPB);
        // Draws the manager's current reading first so the dialog is filled before any event
        // arrives; a null reading is ignored and leaves the layout's defaults.
        updateSignalMonitoringUI(TerrestrialSignalMonitoringManager.getInstance().getSignalInformation());
        TerrestrialSignalMonitoringManager.getInstance().addSignalMonitoringListener(this);
        return rootView;
    }

    @Override
    public String getTrackerLabel() {
        return TRACKER_LABEL;
    }

    @Override
    public void onSignalInformationEvent(SignalMonitoringEvent signalMonitoringEvent) {
        Log.d(TAG, "onSignalMonitoringEvent : " + signalMonitoringEvent);
        // The cast expects terrestrial information; any other SignalInformation type throws
        // ClassCastException on the thread that delivered the event.
        TerrestrialSignalInformation terrestrialSignalInformation = (TerrestrialSignalInformation) signalMonitoringEvent.getSignalInformation();
        // Events may come off the UI thread, so the update is posted to the activity's UI thread
        // before views are touched; none once the dialog has left it, when getResources() would
        // throw.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (isAdded()) {
                    updateSignalMonitoringUI(terrestrialSignalInformation);
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // After this no further events reach this fragment. An update that was already posted
        // still runs while the fragment is added.
        TerrestrialSignalMonitoringManager.getInstance().removeSignalMonitoringListener(this);
        if (mListener != null) {
            mListener.done();
        }
        // From here on, setProgressBarColor leaves bar colours unchanged.
        isAttached.set(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Turns one reading into all on-screen values: it clamps the percentages, animates both bars,
     * maps the numeric codes to text, writes the percent labels, and then picks the status line.
     */
    private void updateSignalMonitoringUI(TerrestrialSignalInformation terrestrialSignalInformation) {
        if (DEBUG) {
            Log.d(TAG, "updateSignalMonitoringUI with information: " + terrestrialSignalInformation);
        }
        if (terrestrialSignalInformation == null) {
            return;
        }
        // Negative readings clamp to 0, so -5 shows as 0% and can lead to the no-signal status.
        int quality = Math.max(terrestrialSignalInformation.getQuality(), 0);
        int strength = Math.max(terrestrialSignalInformation.getStrength(), 0);
        int frequency = terrestrialSignalInformation.getFrequency();
        int modulationSystem = terrestrialSignalInformation.getModulationSystem();
        int transmissionMode = terrestrialSignalInformation.getTransmissionMode();
        int bandWidth = terrestrialSignalInformation.getBandWidth();
        // The animators skip values equal to their last target, so a repeated reading does not
        // restart the bar animation.
        signalQualityPBAnimator.updateProgress(quality);
        signalStrengtPBAnimator.updateProgress(strength);
        updateTransmissionText(transmissionMode);
        updateFrequencyText(frequency);
        updateModulationText(modulationSystem);
        updateBandwidthText(bandWidth);
        signalStrengtProgressTv.setText(String.valueOf(strength) + "%");
        signalQualityProgressTv.setText(String.valueOf(quality) + "%");
        // Uses the clamped values, so the status line and the labels always agree.
        updateSignalStatusUI(quality, strength);

    }

    private void updateTransmissionText(int transmissionMode) {
        transmissionTv.setText(getTransmissionAsString(transmissionMode));

    }

    /**
     * Maps the discovery constants to localised labels; an unknown code logs an error and shows
     * the undefined placeholder rather than failing.
     */
    private String getTransmissionAsString(int transmissionMode) {
        switch (transmissionMode) {
            case TerrestrialServicePlanDiscovery.TRANSMISSION_2K:
                return getString(R.string.ter_transmission_2k);
            case TerrestrialServicePlanDiscovery.TRANSMISSION_8K:
                return getString(R.string.ter_transmission_8k);
            case TerrestrialServicePlanDiscovery.TRANSMISSION_4K:
                return getString(R.string.ter_transmission_4k);
            case TerrestrialServicePlanDiscovery.TRANSMISSION_1K:
                return getString(R.string.ter_transmission_1k);
            case TerrestrialServicePlanDiscovery.TRANSMISSION_16K:
                return getString(R.string.ter_transmission_16k);
            case TerrestrialServicePlanDiscovery.TRANSMISSION_32k:
                return getString(R.string.ter_transmission_32k);
            default:
                Log.e(TAG, "Transmission mode of index " + transmissionMode + " is not supported");
                return getResources().getString(R.string.undefined_value);
        }
    }

    private void updateFrequencyText(int frequency) {
        // Zero or negative frequencies show the undefined placeholder; positive ones are printed
        // as the raw integer, with no unit added.
        if (frequency <= 0) {
            frequencyTv.setText(getResources().getString(R.string.undefined_value));
        } else {
            frequencyTv.setText(String.valueOf(frequency));
        }
    }

    private void updateBandwidthText(int bandWidth) {
        bandwidthTv.setText(getBandwidthAsString(bandWidth));
    }

    /**
     * Any code not listed, including an unset one, falls back to the undefined placeholder.
     */
    private String getBandwidthAsString(int bandWidth) {
        switch (bandWidth) {
            case TerrestrialServicePlanDiscovery.BANDWIDTH_8MHZ:
                return getResources().getString(R.string.ter_bandwidth_8mhz);
            case TerrestrialServicePlanDiscovery.BANDWIDTH_7MHZ:
                return getResources().getString(R.string.ter_bandwidth_7mhz);
            case TerrestrialServicePlanDiscovery.BANDWIDTH_6MHZ:
                return getResources().getString(R.string.ter_bandwidth_6mhz);
            case TerrestrialServicePlanDiscovery.BANDWIDTH_5MHZ:
                return getResources().getString(R.string.ter_bandwidth_5mhz);
            case TerrestrialServicePlanDiscovery.BANDWIDTH_10MHZ:
                return getResources().getString(R.string.ter_bandwidth_10mhz);
            case TerrestrialServicePlanDiscovery.BANDWIDTH_1_712MHZ:
                return getResources().getString(R.string.ter_bandwidth_1172mhz);
            default:
                return getResources().getString(R.string.undefined_value);
        }
    }

    private void updateModulationText(int modulationSystem) {
        modulationTv.setText(getModulationAsString(modulationSystem));
    }

    private String getModulationAsString(int modulationSystem) {
        switch (modulationSystem) {
            case TerrestrialServicePlanDiscovery.DVB_T:
                // The modulation names are fixed literals, not string resources, so they are not
                // localised.
                return "DVB T";
            case TerrestrialServicePlanDiscovery.DVB_T2:
                return "DVB T2";
            default:
                return getResources().getString(R.string.undefined_value);
        }
    }

    /**
     * The branch order matters. No signal needs both values at 0. Bad applies if either value is
     * below 30. Good needs both at 75 or above, and anything else is medium. For example, quality
     * 80 with strength 50 is medium, and quality 20 with strength 90 is bad.
     */
    private void updateSignalStatusUI(int quality, int strength) {
        if (quality == 0 && strength == 0) {
            signalQualityStatus.setText(getResources().getString(R.string.no_signal_text_sm));
            signalQualityStatus.setTextColor(getResources().getColor(R.color.no_signal_sm));
        } else if (quality < BAD_SIGNAL_THRESHOLD || strength < BAD_SIGNAL_THRESHOLD) {
            signalQualityStatus.setText(getResources().getString(R.string.bad_signal_text_sm));
            signalQualityStatus.setTextColor(getResources().getColor(R.color.bad_signal_sm));
        } else if (quality >= MEDIUM_SIGNAL_THRESHOLD && strength >= MEDIUM_SIGNAL_THRESHOLD) {
            signalQualityStatus.setText(getResources().getString(R.string.good_signal_text_sm));
            signalQualityStatus.setTextColor(getResources().getColor(R.color.good_signal_sm));
        } else {
            signalQualityStatus.setText(getResources().getString(R.string.medium_signal_text_sm));
            signalQualityStatus.setTextColor(getResources().getColor(R.color.medium_signal_sm));
        }
    }

    /**
     * An inner, non-static Animation that moves one bar toward a target value; it reads the
     * fragment's resources, thresholds and isAttached flag.
     */
    public class ProgressBarAnimator extends Animation {

        private int progress;
        /**
         * Starts at -1 so the first update, even to 0, always colours the bar and starts the
         * animation.
         */
        private int previousProgress = -1;

        private final ProgressBar progressBar;
        private long animDuration;

        public ProgressBarAnimator(long animDuration, ProgressBar pb) {
            progressBar = pb;
            this.animDuration = animDuration;
            setDuration(animDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            float oldProgress = progressBar.getProgress();
            float delta = (progress - oldProgress) * interpolatedTime;
            // The cast truncates toward zero, so small intermediate steps can round down to no
            // movement.
            progressBar.setProgress((int) (oldProgress + delta));
        }

        /**
         * Clamps the value, ignores a value equal to the last target, then recolours and restarts
         * this same animation instance on the bar.
         */
        public void updateProgress(int progress) {
            if (progress < 0) {
                progress = 0;
            }
            if (previousProgress != progress) {
                this.progress = progress;
                previousProgress = progress;
                setProgressBarColor(progress);
                progressBar.startAnimation(this);
            }
        }

        /**
         * Colours one bar from its own value: 0 gives the no-signal colour, 1 to 29 bad, 30 to 74
         * medium, and 75 or more good. SRC_IN tints the drawable's existing shape with that
         * colour.
         */
        public void setProgressBarColor(int progress) {
            if (isAttached.get()) {
                if (progress == 0) {
                    progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.no_signal_sm), PorterDuff.Mode.SRC_IN);
                } else if (progress < BAD_SIGNAL_THRESHOLD) {
                    progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.bad_signal_sm), PorterDuff.Mode.SRC_IN);
                } else if (progress < MEDIUM_SIGNAL_THRESHOLD) {
                    progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.medium_signal_sm), PorterDuff.Mode.SRC_IN);
                } else {
                    progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.good_signal_sm), PorterDuff.Mode.SRC_IN);

                }
            }

        }
    }

    /**
     * Called from onDismiss after the signal listener has been removed, when one was passed to the
     * constructor.
     */
    public interface ResultListener {
        void done();
    }
}
