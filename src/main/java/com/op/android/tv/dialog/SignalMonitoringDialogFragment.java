/*
 * Shows live satellite tuner signal readings in a dialog: animated quality and strength bars with
 * percent text, a coloured status label, and FEC rate, frequency, modulation and polarization
 * text. When the view is created, the code sets the manager's notification delay and starts a
 * monitoring request for spinner position 0. Picking another spinner entry stops the previous
 * request and starts one for the mapped tuner usage. The listener forwards each event's signal
 * information as a message to a main-looper handler, which updates the views only while the
 * fragment is added. Dismissal calls the result listener, stops the active request and clears
 * isAttached, which gates bar colouring.
 */
package com.op.android.tv.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.obteria.amw.scan.SatelliteServicePlanDiscovery;
import com.obteria.amw.scan.SatelliteSignalInformation;
import com.obteria.amw.scan.SignalInformationListener;
import com.obteria.amw.scan.SignalMonitoringEvent;
import com.obteria.amw.scan.SignalMonitoringManager;
import com.op.android.tv.R;
import com.op.android.tv.ui.TunableTvView;

import java.util.concurrent.atomic.AtomicBoolean;

public class SignalMonitoringDialogFragment extends SafeDismissDialogFragment {

    public static final String DIALOG_TAG = SignalMonitoringDialogFragment.class.getName();

    private static final String TRACKER_LABEL = "SignalMonitoringDialogFragment";
    private static final String TAG = "SignalMonitoringDialogFragment";
    /**
     * Always true, so every Log.d call in this class runs.
     */
    private final boolean DEBUG = true;
    private Spinner monitoringOptionSpinner;
    private ProgressBarAnimator signalQualityPBAnimator;
    private ProgressBarAnimator signalStrengtPBAnimator;
    private ProgressBar signalQualityPB;
    private ProgressBar signalStrengthPB;
    private TextView signalQualityProgressTv;
    private TextView signalStrengtProgressTv;
    /**
     * Passed to SignalMonitoringManager.setSignalNotificationDelay in onCreateView, before the
     * first monitoring request starts.
     */
    private final int SM_NOTIFICATION_DELAY = 1000;
    /**
     * Given to each ProgressBarAnimator through Animation.setDuration, so each bar change animates
     * over 500 milliseconds.
     */
    private final long PROGRESSBAR_PROGRESS_DURATION = 500;
    private TextView fecRateTv;
    private TextView frequencyTv;
    private TextView modulationTv;
    private TextView polarizationTv;
    private TextView signalQualityStatus;
    /**
     * Status and bar colour treat any value below 30 as bad. For the status label, one weak value
     * is enough: quality 80 with strength 20 is reported as bad.
     */
    private final int BAD_SIGNAL_THRESHOLD = 30;
    /**
     * Values from 30 up to 74 count as medium, and 75 or more count as good. For example, quality
     * 80 with strength 50 gives a medium status, because strength is below 75.
     */
    private final int MEDIUM_SIGNAL_THRESHOLD = 75;
    /**
     * Scales the dialog against the TunableTvView size in onStart. For example, a view width of
     * 1920 gives a dialog width of (int) 1344.0, which is 1344.
     */
    private final double WHRatio = 0.7;
    /**
     * These four caches hold the last raw value written to each detail TextView, so text is only
     * rebuilt when the value changes. They start at -1, and the no-information path also passes
     * -1. Because of this, a first update with no information leaves the layout's initial text in
     * place.
     */
    private int displayedFecRate = -1;
    private int displayedFrequency = -1;
    private int displayedModulation = -1;
    private int displayedPolarization = -1;
    private ResultListener mListener;
    /**
     * Id returned by the manager's startSignalMonitoring, and the only handle later passed to
     * stopSignalMonitoring. It is overwritten on each new start, so only the latest request can be
     * stopped.
     */
    private int ongoingSignalMonitoringReqId;
    /**
     * -1 means nothing is monitored yet. Choosing the usage that is already monitored does not
     * restart the request.
     */
    private int currentlyMonitoredTunerUsage = -1;
    /**
     * Starts true and is set false in onDismiss. ProgressBarAnimator reads it before touching
     * resources.
     */
    private AtomicBoolean isAttached = new AtomicBoolean(true);
    /**
     * False during the first start in onCreateView, so no stop call is sent before any request
     * exists. It is set true right after that start.
     */
    private boolean hasSMStarted = false;


    /**
     * Called from onDismiss before the monitoring request is stopped.
     */
    public interface ResultListener {

        void done();
    }

    public SignalMonitoringDialogFragment() {
    }

    /**
     * The listener is held only in this field. An instance built with the no-argument constructor
     * has a null listener, and onDismiss then skips the callback.
     */
    public SignalMonitoringDialogFragment(ResultListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sets the window's enter and exit animation style on the dialog's existing window
        // attributes before the dialog is returned.
        dialog.getWindow().getAttributes().windowAnimations = R.style.pin_dialog_animation;
        return dialog;

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) (TunableTvView.getViewWidth() * WHRatio);
            params.height = (int)(TunableTvView.getViewHeight() * WHRatio);
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order matters here. The views and both animators must exist before
        // startSignalMonitoring(0), because events from that request end in
        // updateSignalMonitoringUI, which uses all of them.
        View view = inflater.inflate(R.layout.signal_monitoring_dialog, container, false);
        monitoringOptionSpinner = (Spinner) view.findViewById(R.id.signal_monitoring_spinner);

        ArrayAdapter<CharSequence> smAdapter = ArrayAdapter.createFromResource(getContext(), R.array.signal_monitoring_array, android.R.layout.simple_spinner_item);
        smAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monitoringOptionSpinner.setAdapter(smAdapter);
        // If the spinner reports its initial selection of position 0, startSignalMonitoring maps
        // it to usage 1, which is already monitored, so no second request starts.
        monitoringOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (DEBUG) {
                    Log.d(TAG, "Position of selected signal Item " + position);
                }
                // Positions outside 0 to 3 map to -1 and are ignored by startSignalMonitoring.
                startSignalMonitoring(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        signalQualityPB = (ProgressBar) view.findViewById(R.id.dialog_signal_quality_pb);
        signalStrengthPB = (ProgressBar) view.findViewById(R.id.dialog_signal_strength_pb);
        signalQualityProgressTv = (TextView) view.findViewById(R.id.dialog_signal_quality_progresstext);
        signalStrengtProgressTv = (TextView) view.findViewById(R.id.dialog_signal_strength_progresstext);
        fecRateTv = (TextView) view.findViewById(R.id.fecrate_sm);
        frequencyTv = (TextView) view.findViewById(R.id.frequency_sm);
        modulationTv = (TextView) view.findViewById(R.id.modulation_sm);
        polarizationTv = (TextView) view.findViewById(R.id.polarization_sm);
        signalQualityStatus = (TextView) view.findViewById(R.id.signal_quality_status);
        signalQualityPBAnimator = new ProgressBarAnimator(PROGRESSBAR_PROGRESS_DURATION, signalQualityPB);
        signalStrengtPBAnimator = new ProgressBarAnimator(PROGRESSBAR_PROGRESS_DURATION, signalStrengthPB);
        // The delay is set before the first request so that request already uses it.
        SignalMonitoringManager.getInstance().setSignalNotificationDelay(SM_NOTIFICATION_DELAY);
        startSignalMonitoring(0);
        hasSMStarted = true;
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mListener != null) {
            mListener.done();
        }

        stopOngoingSignalMonitoringRequest();
        isAttached.set(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Example: position 1 maps to usage 20. If 20 is already monitored, nothing happens. Otherwise
     * the old request is stopped, a new one starts, and 20 becomes the current usage.
     */
    private void startSignalMonitoring(int spinnerPosition) {
        int tunerUsage = getTunerUsageFromSpinnerPosition(spinnerPosition);
        if (tunerUsage != -1 && shouldSignalMonitoringStart(tunerUsage)) {
            initMonitoringForTunerUsage(tunerUsage);
            currentlyMonitoredTunerUsage = tunerUsage;
        }
    }

    private boolean shouldSignalMonitoringStart(int tunerUsage) {
        return currentlyMonitoredTunerUsage != tunerUsage;
    }

    private void initMonitoringForTunerUsage(int tunerUsage) {
        // The stop has to come before the new start, because the start overwrites
        // ongoingSignalMonitoringReqId. Reversing the order would lose the previous request's id.
        if (hasSMStarted) {
            stopOngoingSignalMonitoringRequest();
        }
        ongoingSignalMonitoringReqId = SignalMonitoringManager.getInstance().startSignalMonitoring(tunerUsage, signalInformationListener);
        if (DEBUG) {
            Log.d(TAG, "Starting monitoring for tuner usage." + "RequestId for start signal monitoring request " +
                    ongoingSignalMonitoringReqId);
        }
    }

    /**
     * Stops whatever request id was stored last. Before any start, that id is the field's default
     * of 0.
     */
    private void stopOngoingSignalMonitoringRequest() {
        if (DEBUG) {
            Log.d(TAG, "Stopping ongoing signal monitoring request.");
        }
        SignalMonitoringManager.getInstance().stopSignalMonitoring(ongoingSignalMonitoringReqId);
    }

    /**
     * Refreshes the bars, percent texts and status from the given numbers only, leaving the detail
     * fields alone.
     */
    private void updateSignalMonitoring(int quality, int strength) {
        signalQualityPBAnimator.updateProgress(quality);
        signalStrengtPBAnimator.updateProgress(strength);
        signalStrengtProgressTv.setText(String.valueOf(strength) + "%");
        signalQualityProgressTv.setText(String.valueOf(quality) + "%");
        updateSignalStatusUI(quality, strength);
    }

    private void updateSignalMonitoringUI(SatelliteSignalInformation satelliteSignalInformation) {
        // Every reading defaults to 0. Quality and strength stay 0 unless the reported value is
        // positive, so a reported -5 is displayed as 0%.
        int quality = 0, strength = 0, status = 0, frequency = 0, polarization = 0, symbolRate = 0, FecRate = 0, modulationSystem = 0, modulationType = 0, rollOff = 0, levelDenominator = 0, levelNumerator = 0, qualityNumerator = 0, qualityDenominator = 0;
        if (satelliteSignalInformation != null) {
            if (satelliteSignalInformation.getQuality() > 0) {
                quality = satelliteSignalInformation.getQuality();
            }
            if (satelliteSignalInformation.getStrength() > 0) {
                strength = satelliteSignalInformation.getStrength();
            }
            // Of the values read here, only frequency, polarization, FEC rate and modulation type
            // reach the UI. Status, symbol rate, modulation system, roll-off and the numerator and
            // denominator values are only logged.
            status = satelliteSignalInformation.getStatus();
            frequency = satelliteSignalInformation.getFrequency();
            polarization = satelliteSignalInformation.getPolarization();
            symbolRate = satelliteSignalInformation.getSymbolRate();
            FecRate = satelliteSignalInformation.getFecRate();
            modulationSystem = satelliteSignalInformation.getModulationSystem();
            modulationType = satelliteSignalInformation.getModulationType();
            rollOff = satelliteSignalInformation.getRollOff();
            levelDenominator = satelliteSignalInformation.getLevelDenominator();
            levelNumerator = satelliteSignalInformation.getLevelNumerator();
            qualityNumerator = satelliteSignalInformation.getQualityNumerator();
            qualityDenominator = satelliteSignalInformation.getQualityDenominator();

            if (DEBUG) {
                Log.d(TAG, "Quality= " + quality + " Strength=" + strength + " Status=" + status + " Frequency=" + frequency + " Polarization=" + polarization + " SymbolRate=" + symbolRate + " FecRate=" + FecRate + " ModulationSystem=" + modulationSystem + " ModulationType=" + modulationType + " RollOff=" + rollOff + " LevelDenominator=" + levelDenominator + " LevelNumerator=" + levelNumerator + " QualityNumerator=" + qualityNumerator + " QualityDenominator=" + qualityDenominator);

            }
        } else {
            if (DEBUG) {
                Log.d(TAG, "Satellite signal information not available. TunerUsage is stopped.");
            }
            // With no information, quality and strength stay 0, so the status shows no signal.
            // Frequency -1 falls into the undefined label because it is not positive.
            frequency = -1;
            polarization = -1;
            FecRate = -1;
            modulationType = -1;
        }

        if (DEBUG) {
            Log.d(TAG, "Signal monitoring notification delay =" + SignalMonitoringManager.getInstance().getSignalNotificationDelay());
        }
        // Each bar animates only when its value differs from the last one it received. The percent
        // text and status are rewritten on every event.
        signalQualityPBAnimator.updateProgress(quality);
        signalStrengtPBAnimator.updateProgress(strength);
        updateFecRateText(FecRate);
        updateFrequencyText(frequency);
        updateModulationText(modulationType);
        updatePolarizationText(polarization);
        signalStrengtProgressTv.setText(String.valueOf(strength) + "%");
        signalQualityProgressTv.setText(String.valueOf(quality) + "%");
        updateSignalStatusUI(quality, strength);
    }

    private void updateFecRateText(int fecRateIntValue) {
        // Comparing against the cached raw code skips the resource lookup and setText when
        // consecutive events report the same rate.
        if (displayedFecRate != fecRateIntValue) {
            fecRateTv.setText(getFecRateTextFromInt(fecRateIntValue));
            displayedFecRate = fecRateIntValue;
        }
    }

    private String getFecRateTextFromInt(int value) {
        String fecText;
        // The codes are single bits, and their order does not follow the rate order:
        // FECRATE_35 sits between FECRATE_34 and FECRATE_45 here. NONE and NOT_DEFINED are
        // separate labels. Anything else, including -1, shows the generic undefined label.
        switch (value) {
            case SatelliteServicePlanDiscovery.FECRATE_12:
                fecText = getResources().getString(R.string.fecrate_12);
                break;
            case SatelliteServicePlanDiscovery.FECRATE_23:
                fecText = getResources().getString(R.string.fecrate_23);
                break;
            case SatelliteServicePlanDiscovery.FECRATE_34:
                fecText = getResources().getString(R.string.fecrate_34);
                break;
            case SatelliteServicePlanDiscovery.FECRATE_35:
                fecText = getResources().getString(R.string.fecrate_35);
                break;
            case SatelliteServicePlanDiscovery.FECRATE_45:
                fecText = getResources().getString(R.string.fecrate_45);
                break;
            case SatelliteServicePlanDiscovery.FECRATE_56:
                fecText = getResources().getString(R.string.fecrate_56);
                break;
            case SatelliteServicePlanDiscovery.FECRATE_67:
                fecText = getResources().getString(R.string.fecrate_67);
                break;
            case SatelliteServicePlanDiscovery.FECRATE_78:
                fecText = getResources().getString(R.string.fecrate_78);
                break;
            case SatelliteServicePlanDiscovery.FECRATE_89:
                fecText = getResources().getString(R.string.fecrate_89);
                break;
            case SatelliteServicePlanDiscovery.FECRATE_910:
                fecText = getResources().getString(R.string.fecrate_910);
                break;
            case SatelliteServicePlanDiscovery.FECRATE_NONE:
                fecText = getResources().getString(R.string.fecrate_none);
                break;
            case SatelliteServicePlanDiscovery.FECRATE_NOT_DEFINED:
                fecText = getResources().getString(R.string.fecrate_not_defined);
                break;
            default:
                fecText = getResources().getString(R.string.undefined_value);
        }
        return fecText;
    }

    /**
     * Zero or negative values show the undefined label. Positive values are shown as their plain
     * decimal digits with no unit conversion or suffix.
     */
    private void updateFrequencyText(int frequencyInKhz) {
        if (displayedFrequency != frequencyInKhz) {
            if (frequencyInKhz <= 0) {
                frequencyTv.setText(getResources().getString(R.string.undefined_value));
            } else {
                frequencyTv.setText(String.valueOf(frequencyInKhz));
            }
            displayedFrequency = frequencyInKhz;
        }
    }

    private void updatePolarizationText(int polarizationIntValue) {
        // Same caching as the other detail fields: the text changes only when the raw code
        // changes.
        if (displayedPolarization != polarizationIntValue) {
            polarizationTv.setText(getPolarizationTextFromInt(polarizationIntValue));
            displayedPolarization = polarizationIntValue;
        }
    }

    private String getPolarizationTextFromInt(int value) {
        String polarizationText;
        // Only the four listed polarization codes get their own label. Every other value shows the
        // undefined label.
        switch (value) {
            case SatelliteServicePlanDiscovery.CIRCULAR_LEFT:
                polarizationText = getResources().getString(R.string.circular_left_polarization);
                break;
            case SatelliteServicePlanDiscovery.CIRCULAR_RIGHT:
                polarizationText = getResources().getString(R.string.circular_right_polarization);
                break;
            case SatelliteServicePlanDiscovery.VERTICAL:
                polarizationText = getResources().getString(R.string.vertical_polarization);
                break;
            case SatelliteServicePlanDiscovery.HORIZONTAL:
                polarizationText = getResources().getString(R.string.horizontal_polarization);
                break;
            default:
                polarizationText = getResources().getString(R.string.undefined_value);
        }
        return polarizationText;
    }

    private void updateModulationText(int modulationIntValue) {
        // Same caching as the other detail fields: the text changes only when the raw code
        // changes.
        if (displayedModulation != modulationIntValue) {
            modulationTv.setText(getModulationTextFromInt(modulationIntValue));
            displayedModulation = modulationIntValue;
        }
    }

    private String getModulationTextFromInt(int value) {
        String modulationText;
        // Only AUTO, 8PSK, 16QAM and QPSK get their own label. Every other value shows the
        // undefined label.
        switch (value) {
            case SatelliteServicePlanDiscovery.AUTO:
                modulationText = getResources().getString(R.string.auto_modulation);
                break;
            case SatelliteServicePlanDiscovery._8PSK:
                modulationText = getResources().getString(R.string.psk8_modulation);
                break;
            case SatelliteServicePlanDiscovery._16QAM:
                modulationText = getResources().getString(R.string.qam16_modulation);
                break;
            case SatelliteServicePlanDiscovery.QPSK:
                modulationText = getResources().getString(R.string.qpsk_modulation);
                break;
            default:
                modulationText = getResources().getString(R.string.undefined_value);
        }
        return modulationText;
    }

    private void updateSignalStatusUI(int quality, int strength) {
        // The checks run in order, so the weaker of the two values decides the status. Examples:
        // quality 0 and strength 40 gives bad (0 < 30); quality 80 and strength 76 gives good.
        // Only 0 for both gives no signal.
        if (quality == 0 && strength == 0) {
            signalQualityStatus.setText(getResources().getString(R.string.no_signal_text_sm));
            signalQualityStatus.setTextColor(getResources().getColor(R.color.no_signal_sm));
        } else if (quality < BAD_SIGNAL_THRESHOLD || strength < BAD_SIGNAL_THRESHOLD) {
            signalQualityStatus.setText(getResources().getString(R.string.bad_signal_text_sm));
            signalQualityStatus.setTextColor(getResources().getColor(R.color.bad_signal_sm));
        } else if (quality < MEDIUM_SIGNAL_THRESHOLD || strength < MEDIUM_SIGNAL_THRESHOLD) {
            signalQualityStatus.setText(getResources().getString(R.string.medium_signal_text_sm));
            signalQualityStatus.setTextColor(getResources().getColor(R.color.medium_signal_sm));
        } else {
            signalQualityStatus.setText(getResources().getString(R.string.good_signal_text_sm));
            signalQualityStatus.setTextColor(getResources().getColor(R.color.good_signal_sm));
        }
    }

    private int getTunerUsageFromSpinnerPosition(int position) {
        int tunerUsage;
        // The position is an index into the adapter built from R.array.signal_monitoring_array, so
        // this table relies on that array's entry order. Positions outside 0 to 3 return -1.
        switch (position) {
            case 0:
                tunerUsage = 1;
                break;
            case 1:
                tunerUsage = 20;
                break;
            case 2:
                tunerUsage = 22;
                break;
            case 3:
                tunerUsage = 19;
                break;
            default:
                tunerUsage = -1;
        }
        return tunerUsage;
    }

    /**
     * Only forwards each event to mUIHandler, so all view work runs on the main looper. A null
     * signal information passes through the cast and takes the no-information path in
     * updateSignalMonitoringUI.
     */
    private SignalInformationListener signalInformationListener = new SignalInformationListener() {

        @Override
        public void onSignalInformationEvent(SignalMonitoringEvent signalMonitoringEvent) {
            if (DEBUG) {
                Log.d(TAG, "New signal monitoring event : type = " + signalMonitoringEvent.getEventType() + " Tuner ID :" + signalMonitoringEvent.getTunerId() + " Tuner Owner Usage : " + signalMonitoringEvent.getTunerOwnerUsage() + " RequestId : " + signalMonitoringEvent.getSignalMonitoringRequest());
            }
            SatelliteSignalInformation eventSatelliteSignalInformation = (SatelliteSignalInformation) signalMonitoringEvent.getSignalInformation();
            Message.obtain(mUIHandler, 0, eventSatelliteSignalInformation).sendToTarget();
        }
    };

    /**
     * Bound to the main looper, so updateSignalMonitoringUI always runs on the UI thread,
     * whichever thread the listener was called on.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SatelliteSignalInformation satelliteSignalInformation = (SatelliteSignalInformation) msg.obj;
            // Readings queued before the dialog left arrive after it, when getResources() would
            // throw.
            if (isAdded()) {
                updateSignalMonitoringUI(satelliteSignalInformation);
            }
        }
    };

    /**
     * An inner class, so it uses the fragment's thresholds, isAttached and getResources(). Each
     * bar has one instance, which is restarted on every progress change.
     */
    public class ProgressBarAnimator extends Animation {

        private final ProgressBar progressBar;
        /**
         * Target value for the running animation, set by updateProgress.
         */
        private int progress = 0;
        private long animDuration;
        /**
         * Starts at -1 so that even a first value of 0 starts an animation and sets the colour.
         */
        private int previousProgress = -1;

        public ProgressBarAnimator(long duration, ProgressBar progressBar) {
            this.progressBar = progressBar;
            this.animDuration = duration;
            setDuration(duration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            float newProgAfterAnim;
            int oldProgProgressBarContainer = progressBar.getProgress();
            newProgAfterAnim = oldProgProgressBarContainer + (progress - oldProgProgressBarContainer) * interpolatedTime;
            progressBar.setProgress((int) newProgAfterAnim);
        }

        public void updateProgress(int progressValue) {
            // Negative readings are clamped to 0, so they colour the bar as no signal.
            if (progressValue < 0) {
                progressValue = 0;
            }

            // A repeated value is ignored. A new value retargets the animation and restarts it
            // from the bar's current progress.
            if (previousProgress != progressValue) {
                progress = progressValue;
                previousProgress = progressValue;
                setProgressBarColor(progressValue);
                progressBar.startAnimation(this);
            }
        }

        /**
         * Uses the same thresholds as the status label, but for a single value: 0 gives the
         * no-signal colour, 29 gives bad, 74 gives medium and 75 gives good. After dismissal,
         * isAttached is false and the colour is left unchanged.
         */
        public void setProgressBarColor(int progress) {
            if (isAttached.get()) {
                if (progress == 0) {
                    progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.no_signal_sm), android.graphics.PorterDuff.Mode.SRC_IN);
                } else if (progress < BAD_SIGNAL_THRESHOLD) {
                    progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.bad_signal_sm), android.graphics.PorterDuff.Mode.SRC_IN);
                } else if (progress < MEDIUM_SIGNAL_THRESHOLD) {
                    progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.medium_signal_sm), android.graphics.PorterDuff.Mode.SRC_IN);
                } else {
                    progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.good_signal_sm), android.graphics.PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }

    @Override
    public String getTrackerLabel() {
        return TRACKER_LABEL;
    }

}
