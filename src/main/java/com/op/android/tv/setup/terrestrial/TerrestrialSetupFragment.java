/*
 * Lets the user enter terrestrial scan parameters (frequency range and step, a hexadecimal
 * operator network id, bandwidth, modulation system and transmission mode), check them, persist
 * them, and preview signal quality and strength for them. onCreateView fills the form from the
 * last saved settings or the static defaults, and getTerrestrialScanSettings reads it back; every
 * successful read replaces the static defaultSettings and saves to shared preferences. The monitor
 * button shows a monitoring panel once, then starts a request with the monitoring manager only
 * when the tuning fields changed or none is running. Signal events are posted to a main-looper
 * handler that drives the progress bars. onPause stops the request and clears the flags, and the
 * start, cancel and back actions report through onActionClick with codes 2 and 1.
 */
package com.op.android.tv.setup.terrestrial;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.transition.Scene;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obteria.amw.scan.SignalInformationListener;
import com.obteria.amw.scan.SignalMonitoringEvent;
import com.obteria.amw.scan.TerrestrialServicePlanDiscovery;
import com.obteria.amw.scan.TerrestrialSignalInformation;
import com.obteria.amw.scan.TerrestrialSignalMonitoringManager;
import com.obteria.amw.scan.TerrestrialTransponderParameters;
import com.op.android.tv.R;
import com.op.android.tv.setup.BackKeyListener;
import com.op.android.tv.util.SharedPrefsUtils;
import com.op.android.tv.util.ToastUtils;
import com.op.android.tv.util.ui.setup.EditTextFocusListener;
import com.op.android.tv.util.ui.setup.EditTextListener;
import com.op.android.tv.util.ui.setup.SetupFragment;
import com.op.android.tv.util.ui.setup.animation.SignalProgressBarAnimation;

/**
 * Fragment to display UI related to the Terrestrial setup.
 */
public class TerrestrialSetupFragment extends SetupFragment implements BackKeyListener {

    /**
     * Only gates the debug log written when getTerrestrialScanSettings fails to parse a field.
     */
    private static final boolean DEBUG = true;

    /**
     * Shared preferences key under which saveToSharedPreferences stores the flattened settings and
     * getLastTerrestrialScanSettings reads them back.
     */
    static final String LAST_SCANNED_SETTINGS_KEY = "last_ter_scanned_settings";
    /**
     * Duration handed to each SignalProgressBarAnimation when the monitoring widgets are built.
     */
    private final long PROGRESSBAR_PROGRESS_DURATION = 500;
    /**
     * Passed to setSignalNotificationDelay before every new monitoring request is started.
     */
    private final int SM_NOTIFICATION_DELAY = 1000;

    private static final String TAG = "TerrestrialSetupFrgment";
    public static final String ACTION_CATEGORY = "com.op.android.tv.setup.terrestrial.TerrestrialSetupFragment";

    /**
     * Static, so it outlives this fragment instance: loadUISettingsValues replaces it with
     * persisted settings and each successful getTerrestrialScanSettings call replaces it with the
     * parsed form. Arguments follow the constructor order used there: start 474, end 858, step 8,
     * bandwidth 0, modulation system 1, transmission 0, operator network id 0.
     */
    private static TerrestrialScanSettings defaultSettings = new TerrestrialScanSettings(474, 858, 8, 0, 1, 0, 0x0);
    private TerrestrialScanSettings currentSettings;
    /**
     * Settings the current monitoring request was started with, compared field by field in
     * isNewSignalMonitoringRequestNeeded; loadUISettingsValues seeds it, so it is non-null once
     * the view exists.
     */
    private TerrestrialScanSettings lastMonitoredSettings;

    /**
     * Handle returned by startSignalMonitoring; -1 means no request has been started, and
     * stopOngoingSignalMonitoringRequest skips the stop call in that case.
     */
    private int ongoingSignalMonitoringRequestId = -1;
    /**
     * True once the monitoring panel has been inflated and shown; cleared in onPause so the panel
     * is rebuilt on the next monitor press.
     */
    private boolean isMonitoringViewDisplayed;
    /**
     * True while a monitoring request is running; false makes isNewSignalMonitoringRequestNeeded
     * return true whatever the fields hold.
     */
    private boolean hasSMStarted = false;

    private Spinner modulationSystemSpinner;
    private Spinner transmissionSpinner;
    private Spinner bandWidthSpinner;

    private Button cancelBtn;
    private Button startBtn;

    private EditText startFrequencyEditText = null;
    private EditText endFrequencyEditText = null;
    private EditText stepFrequencyEditText = null;
    private EditText operatorNetworkIdEditText = null;

    private boolean isParamsFormatValid = true;
    /**
     * These animators and views exist only after initSignalMonitoringWidgets has run, and
     * updateSignalMonitoringUI uses them.
     */
    private SignalProgressBarAnimation signalQualityPBAnimator;
    private SignalProgressBarAnimation signalStrengtPBAnimator;
    private ProgressBar signalQualityPB;
    private ProgressBar signalStrengthPB;
    private TextView signalQualityProgressTV;
    private TextView signalStrengtProgressTv;


    /**
     * The back key behaves like the cancel button, reporting action 1.
     */
    @Override
    public void onBackPressed() {
        onActionClick(ACTION_CATEGORY, 1);
    }

    /**
     * Builds the form: each number field gets a key listener plus a focus listener that first runs
     * the shared EditTextFocusListener and then, on focus loss, checks the text format; the
     * spinners are filled from array resources and the buttons are wired. loadUISettingsValues
     * runs last because it writes into every widget looked up here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        final View decorView = super.onCreateView(inflater, container, savedInstanceState);

        startFrequencyEditText = (EditText) decorView.findViewById(R.id.start_frequency_edittext);
        final View.OnFocusChangeListener startFocusListener = new EditTextFocusListener(startFrequencyEditText);
        startFrequencyEditText.setOnKeyListener(new EditTextListener(startFrequencyEditText, 15));
        // Wraps the shared focus listener so the format check runs only when focus leaves, after
        // the shared handling.
        startFrequencyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                startFocusListener.onFocusChange(v, hasFocus);
                if (!hasFocus) {
                    verifyEditTextContentFormat(startFrequencyEditText.getText().toString());
                }
            }
        });

        operatorNetworkIdEditText = (EditText) decorView.findViewById(R.id.ter_operator_network_id);
        final View.OnFocusChangeListener operatorFocusListener = new EditTextFocusListener(operatorNetworkIdEditText);
        operatorNetworkIdEditText.setOnKeyListener(new EditTextListener(operatorNetworkIdEditText, 15));
        operatorNetworkIdEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                operatorFocusListener.onFocusChange(v, hasFocus);
                if (!hasFocus) {
                    // The network id is typed in hexadecimal, so it is checked with radix 16: 1F
                    // passes, 1G shows a toast.
                    verifyEditTextContentFormat(operatorNetworkIdEditText.getText().toString(), 16); // HEX
                }
            }
        });

        endFrequencyEditText = (EditText) decorView.findViewById(R.id.end_frequency_edittext);
        final View.OnFocusChangeListener endFocusListener = new EditTextFocusListener(endFrequencyEditText);
        endFrequencyEditText.setOnKeyListener(new EditTextListener(endFrequencyEditText, 15));
        endFrequencyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                endFocusListener.onFocusChange(v, hasFocus);
                if (!hasFocus) {
                    verifyEditTextContentFormat(endFrequencyEditText.getText().toString());
                }
            }
        });

        stepFrequencyEditText = (EditText) decorView.findViewById(R.id.step_frequency_edittext);
        final View.OnFocusChangeListener stepFocusListener = new EditTextFocusListener(stepFrequencyEditText);
        stepFrequencyEditText.setOnKeyListener(new EditTextListener(stepFrequencyEditText, 15));
        stepFrequencyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                stepFocusListener.onFocusChange(v, hasFocus);
                if (!hasFocus) {
                    verifyEditTextContentFormat(stepFrequencyEditText.getText().toString());
                }
            }
        });

        bandWidthSpinner = (Spinner) decorView.findViewById(R.id.terrestrail_bandwidth_sm_tv);
        // Spinner positions matter elsewhere: for bandwidth and transmission, position 0 is the
        // automatic entry and position n stands for setting value n-1, while modulation system
        // positions map one to one.
        ArrayAdapter<CharSequence> bandwidthAdapter = ArrayAdapter.createFromResource(
                getContext(), R.array.ter_bandwidth_array, android.R.layout.simple_spinner_item);
        bandwidthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bandWidthSpinner.setAdapter(bandwidthAdapter);

        modulationSystemSpinner = (Spinner) decorView.findViewById(R.id.modulation_system_ter_spinner);
        ArrayAdapter<CharSequence> modulatioAdapter = ArrayAdapter.createFromResource(
                getContext(), R.array.ter_modulation_array, android.R.layout.simple_spinner_item);
        modulatioAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modulationSystemSpinner.setAdapter(modulatioAdapter);

        transmissionSpinner = (Spinner) decorView.findViewById(R.id.transmission_ter_spinner);
        ArrayAdapter<CharSequence> transmissionAdapter = ArrayAdapter.createFromResource(
                getContext(), R.array.ter_transmission_array, android.R.layout.simple_spinner_item);
        transmissionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        transmissionSpinner.setAdapter(transmissionAdapter);

        startBtn = (Button) decorView.findViewById(R.id.terr_start_scan);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Starting Terrestrial Scan");
                // A rejected DVB-T combination shows a toast and no action is reported.
                if (verifyParamsConsistencyAndNotifyUser()) {
                    onActionClick(ACTION_CATEGORY, 2);
                }
            }
        });

        cancelBtn = (Button) decorView.findViewById(R.id.terr_cancel_scan);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Canceling Terrestrial Scan");
                onActionClick(ACTION_CATEGORY, 1);
            }
        });

        Button monitorBtn = (Button) decorView.findViewById(R.id.buttonMonitor);
        monitorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parsing here also persists the form and replaces defaultSettings when every
                // field is valid; null means some field did not parse.
                if (getTerrestrialScanSettings() == null) {
                    ToastUtils.show(getContext(), "Please fill the parameters correctly.",
                            Toast.LENGTH_LONG);
                    return;
                }
                // The panel is inflated and transitioned in only on the first press after creation
                // or after onPause; later presses reuse it.
                if (!isMonitoringViewDisplayed) {
                    View rootView = initSignalMonitoringWidgets((ViewGroup) decorView);
                    displaySignalMonitoringFragment(decorView, rootView);
                    isMonitoringViewDisplayed = true;
                }
                // start signal monitoring
                if (isNewSignalMonitoringRequestNeeded()) {
                    // Resets both bars and labels to 0% before the new request begins reporting.
                    updateSignalMonitoringUI(0, 0);
                    Log.d(TAG, "New signal monitoring request needs be started");
                    initSignalMonitoringForParams();
                    // Set only after initSignalMonitoringForParams, which reads the old value to
                    // decide whether a previous request must be stopped first.
                    hasSMStarted = true;
                } else {
                    Log.d(TAG, "No need to start new signal monitoring request, transponder params haven't changed");
                }
            }
        });
        loadUISettingsValues();
        return decorView;
    }

    /**
     * Runs on the main looper, so widget updates from signal events happen on the UI thread.
     * msg.obj carries the TerrestrialSignalInformation; negative readings are clamped to 0
     * (quality -3 shows 0%), and a null object shows 0% for both.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int signalQualityNormalized = 0;
            int signalStrengthNormalized = 0;

            TerrestrialSignalInformation signalInformation = (TerrestrialSignalInformation) msg.obj;
            if (signalInformation != null) {
                signalQualityNormalized = Math.max(signalInformation.getQuality(), 0);
                signalStrengthNormalized = Math.max(signalInformation.getStrength(), 0);
            } else {
                Log.d(TAG, "Terrestrial signal information not available");
            }

            updateSignalMonitoringUI(signalQualityNormalized, signalStrengthNormalized);
        }
    };

    private SignalInformationListener signalInformationListener = new SignalInformationListener() {
        @Override
        public void onSignalInformationEvent(SignalMonitoringEvent signalMonitoringEvent) {
            // Only monitor events carry signal values to show; other types are dropped. The
            // listener posts to `mUIHandler` so the widgets are touched only on the main thread.
            if (signalMonitoringEvent.getEventType() == SignalMonitoringEvent.MONITOR_EVENT) {
                TerrestrialSignalInformation signalInformation = (TerrestrialSignalInformation) signalMonitoringEvent.getSignalInformation();
                // The handler reads only obj, so the what code 0 carries no meaning.
                Message msg = Message.obtain(mUIHandler, 0, signalInformation);
                msg.sendToTarget();
            }
        }
    };

    /**
     * Snapshots the form into lastMonitoredSettings, stops any running request, then starts a new
     * one and keeps its handle. defaultSettings holds the same parsed settings after that read,
     * and its start frequency is multiplied by 1000, so 474 becomes 474000; end and step frequency
     * and the network id are not used for monitoring.
     */
    private void initSignalMonitoringForParams() {
        //get transponder parameters from UI widgets
        lastMonitoredSettings = getTerrestrialScanSettings();
        if (hasSMStarted) {
            stopOngoingSignalMonitoringRequest();
        }
        TerrestrialSignalMonitoringManager.getInstance().setSignalNotificationDelay(SM_NOTIFICATION_DELAY);
        TerrestrialTransponderParameters transponderParams = TerrestrialServicePlanDiscovery.getInstance().createTransponderParameters(
                defaultSettings.getStartFrequency() * 1000, lastMonitoredSettings.getTransmission(),
                lastMonitoredSettings.getBandwidth(), lastMonitoredSettings.getModulationSystem());
        ongoingSignalMonitoringRequestId = TerrestrialSignalMonitoringManager.getInstance().
                startSignalMonitoring(signalInformationListener, transponderParams);
        Log.d(TAG, "Starting monitoring for transponder parameters." + "RequestId for start signal monitoring request " + ongoingSignalMonitoringRequestId);
    }

    /**
     * Feeds both animators and writes each value with a percent sign, so 42 becomes 42%; values
     * are not capped at 100 here.
     */
    private void updateSignalMonitoringUI(final int quality, final int strength) {
        Log.d(TAG, "Signal monitoring notification delay =" + TerrestrialSignalMonitoringManager.getInstance().getSignalNotificationDelay());
        signalQualityPBAnimator.updateProgress(quality);
        signalStrengtPBAnimator.updateProgress(strength);
        signalStrengtProgressTv.setText(strength + "%");
        signalQualityProgressTV.setText(quality + "%");
    }

    /**
     * Asks the manager to stop the stored handle; the handle itself is left unchanged afterwards.
     */
    private void stopOngoingSignalMonitoringRequest() {
        if (ongoingSignalMonitoringRequestId != -1) {
            Log.d(TAG, "Stopping ongoing signal monitoring request, for request handle =" + ongoingSignalMonitoringRequestId);
            TerrestrialSignalMonitoringManager.getInstance().stopSignalMonitoring(ongoingSignalMonitoringRequestId);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.ut_terrestrial_setup;
    }

    /**
     * Inflates the monitoring layout without attaching it, since the scene transition adds it
     * later, shows the terrestrial hint, sets a green background and creates the two animators
     * over the progress bars.
     */
    private View initSignalMonitoringWidgets(final ViewGroup container) {
        Log.i(TAG, "Initializing signal monitoring view widgets");
        LayoutInflater inflater = getLayoutInflater();
        View rootView = inflater.inflate(R.layout.ut_signal_monitoring, container, false);
        //set the hint text to Terrestrial Scan
        View signalMonitoringHintTextView = rootView.findViewById(R.id.terrestrial_scan_hint_tv);
        signalMonitoringHintTextView.setVisibility(View.VISIBLE);

        //change background to new color
        rootView.setBackground(new ColorDrawable(getResources().getColor(R.color.obteria_green_light)));

        signalQualityPB = (ProgressBar) rootView.findViewById(R.id.signal_quality_progressbar);
        signalStrengthPB = (ProgressBar) rootView.findViewById(R.id.signal_strength_progressbar);

        signalQualityPBAnimator = new SignalProgressBarAnimation(getContext(), PROGRESSBAR_PROGRESS_DURATION, signalQualityPB);
        signalStrengtPBAnimator = new SignalProgressBarAnimation(getContext(), PROGRESSBAR_PROGRESS_DURATION, signalStrengthPB);
        signalQualityProgressTV = (TextView) rootView.findViewById(R.id.signal_quality_progresstext);
        signalStrengtProgressTv = (TextView) rootView.findViewById(R.id.signal_strength_progresstext);
        return rootView;
    }

    /**
     * Checks if the user sent new parameters or not.
     *
     * @return boolean true or false depending if a new signal monitoring is needed
     */
    private boolean isNewSignalMonitoringRequestNeeded() {
        // Reads the form again, which also persists it. Only start frequency, bandwidth,
        // modulation system and transmission are compared, so changing end or step frequency or
        // the network id alone does not restart monitoring; moving the start frequency from 474 to
        // 482 returns true.
        TerrestrialScanSettings currentSettings = getTerrestrialScanSettings();
        if (lastMonitoredSettings.getStartFrequency() != currentSettings.getStartFrequency() ||
                lastMonitoredSettings.getBandwidth() != currentSettings.getBandwidth() ||
                lastMonitoredSettings.getModulationSystem() != currentSettings.getModulationSystem() ||
                lastMonitoredSettings.getTransmission() != currentSettings.getTransmission() ||
                !hasSMStarted) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces the contents of the transition container with the monitoring panel, animated by the
     * inflated transition resource.
     */
    private void displaySignalMonitoringFragment(final View view, View rootView) {
        ViewGroup sceneRoot = (ViewGroup) view.findViewById(R.id.signal_monitoring_trans_container);
        Scene scene = new Scene(sceneRoot, rootView);
        Transition trans = TransitionInflater.from(getActivity()).inflateTransition(R.transition.signal_monitoring_trans);
        TransitionManager.go(scene, trans);
    }

    /**
     * Initialize spinners selected index based on last scanned settings
     * or default values
     */
    private void loadUISettingsValues() {
        // load settings
        TerrestrialScanSettings settings = getLastTerrestrialScanSettings();
        // Persisted settings win over the built-in defaults; with a null result, defaultSettings
        // keeps its current value.
        if (settings != null) {
            defaultSettings = settings;
        }
        // Seeds the baseline that isNewSignalMonitoringRequestNeeded compares against on the first
        // monitor press.
        lastMonitoredSettings = defaultSettings;
        String startFreqText = String.valueOf(lastMonitoredSettings.getStartFrequency());
        startFrequencyEditText.setText(startFreqText);
        // Places the cursor after the inserted text; the other fields do the same.
        startFrequencyEditText.setSelection(startFreqText.length());
        String endFreqText = String.valueOf(defaultSettings.getEndFrequency());
        endFrequencyEditText.setText(endFreqText);
        endFrequencyEditText.setSelection(endFreqText.length());
        String stepFreqText = String.valueOf(defaultSettings.getStepFrequency());
        stepFrequencyEditText.setText(String.valueOf(stepFreqText));
        stepFrequencyEditText.setSelection((stepFreqText.length()));

        // Stored transmission and bandwidth values are offset by one because position 0 is the
        // automatic entry; an automatic value of 255 becomes 256, which loadUISpinnerSetting maps
        // back to position 0. Modulation system positions take no offset.
        loadUISpinnerSetting(transmissionSpinner, (defaultSettings.getTransmission() + 1));
        loadUISpinnerSetting(bandWidthSpinner, (defaultSettings.getBandwidth() + 1));
        loadUISpinnerSetting(modulationSystemSpinner, defaultSettings.getModulationSystem());

        // hex
        int netId = Integer.valueOf(String.valueOf(defaultSettings.getOperatorNetworkId()));
        String operatorNetText = Integer.toString(netId, 16);
        operatorNetworkIdEditText.setText(operatorNetText);
        operatorNetworkIdEditText.setSelection(operatorNetText.length());
    }

    /**
     * Selects the given position when the spinner has that many entries; 256, the offset automatic
     * value, selects position 0 when beyond the count; any other out-of-range value only logs an
     * error and leaves the selection as it was.
     */
    private void loadUISpinnerSetting(Spinner spinner, int value) {
        if (spinner.getCount() > value) {
            spinner.setSelection(value);
        } else if (value == 256) {//"Automatic"
            spinner.setSelection(0);
        } else {
            Log.e(TAG, "Could not set setting for spinner");
        }
    }

    /**
     * Load the last scanned scanning setting
     *
     * @return TerrestrialScanSettings
     */
    private TerrestrialScanSettings getLastTerrestrialScanSettings() {
        // Reads the string saved by saveToSharedPreferences, defaulting to null when nothing is
        // stored under the key.
        String scanSettingsStr = SharedPrefsUtils.getStringOrDefault(
                getActivity(), LAST_SCANNED_SETTINGS_KEY, null);
        TerrestrialScanSettings settings = TerrestrialScanSettings.unflattenFromString(scanSettingsStr);
        return settings;
    }

    /**
     * Checks if the transmission modes for DVB T are correct if not displays
     * reasons to user
     *
     * @return true if consistent otherriwse false
     */
    private boolean verifyParamsConsistencyAndNotifyUser() {
        // Only modulation position 0, treated as DVB-T, is checked; any other selection passes
        // without a toast.
        int modulationSystemIndex = modulationSystemSpinner.getSelectedItemPosition();
        // if DVBT system selected
        if (modulationSystemIndex == 0) {
            StringBuilder errorBuilder = new StringBuilder();
            // transmission mode
            int transmissionIndex = transmissionSpinner.getSelectedItemPosition() - 1;
            boolean isValid = true;
            if (transmissionIndex == 3 || transmissionIndex == 4 || transmissionIndex == 5) {
                errorBuilder.append(" Transmission mode ")
                        .append(getDVBTNonSupportedTransmissionModesAsString(transmissionIndex))
                        .append(" is not supported for DVB T");
                isValid = false;
            }
            // bandwidth mode
            int bandwidthIndex = bandWidthSpinner.getSelectedItemPosition() - 1;
            if (bandwidthIndex == 4 || bandwidthIndex == 5) {
                // When both checks fail, a newline separates the two messages so one toast reports
                // both.
                if (errorBuilder.length() != 0) {
                    errorBuilder.append("\n");
                }
                errorBuilder.append("Bandwidth mode ").append(getDVBTNonSupportedBandwidthsAsString(bandwidthIndex))
                        .append(" is not supported for DVB T");
                isValid = false;
            }
            // message
            if (errorBuilder.length() != 0) {
                ToastUtils.show(getActivity(), errorBuilder.toString(), Toast.LENGTH_LONG);
            }
            return isValid;
        } else {
            return true;
        }
    }

    /**
     * Get a string for the DVBT non supported transmission modes
     *
     * @param transmissionIndex
     * @return the string
     */
    public String getDVBTNonSupportedTransmissionModesAsString(int transmissionIndex) {
        // Maps the rejected transmission indices to labels for the toast; any other index logs an
        // error and yields an empty label.
        String transModeStr;
        switch (transmissionIndex) {
            case 5:
                transModeStr = "32k";
                break;
            case 4:
                transModeStr = "16k";
                break;
            case 3:
                transModeStr = "1k";
                break;
            default:
                Log.e(TAG, "Transmission mode of index " + transmissionIndex + " is not supported");
                transModeStr = "";
        }
        return transModeStr;
    }

    /**
     * Get a string for the DVBT non supported bandwidth modes
     *
     * @param bandwidthIndex
     * @return the string
     */
    public String getDVBTNonSupportedBandwidthsAsString(int bandwidthIndex) {
        // Maps the rejected bandwidth indices to labels for the toast; any other index logs an
        // error and yields an empty label.
        String bandwidthString;
        switch (bandwidthIndex) {

            case 5:
                bandwidthString = "1.712 Mhz";
                break;
            case 4:
                bandwidthString = "10 Mhz";
                break;
            default:
                Log.e(TAG, "Bandwidth of index " + bandwidthIndex + " is not supported");
                bandwidthString = "";
        }
        return bandwidthString;
    }

    /**
     * Verifies if the user enter a correct integer value
     */
    private void verifyEditTextContentFormat(String str) {
        // Only warns: the parsed value is discarded and nothing blocks further input. An empty
        // field or text such as 47a fails Integer.valueOf and shows the toast.
        try {
            int v = Integer.valueOf(str);
        } catch (NumberFormatException e) {
            Log.w(TAG, "Wrong format entered!", e);
            Toast.makeText(getActivity(), (str + " is not a valid format!"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Verifies if the user enter a correct HEX integer value
     */
    private void verifyEditTextContentFormat(String str, int radix) {
        // Same check using the given radix; the network id field passes 16.
        try {
            int r = Integer.parseInt(str, radix);
        } catch (NumberFormatException e) {
            Log.w(TAG, "Wrong format entered!", e);
            Toast.makeText(getActivity(), (str + " is not a valid format! Should be HEX."), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Get the parameters for the setup
     */
    public TerrestrialScanSettings getTerrestrialScanSettings() {
        // Any NumberFormatException, such as an empty start frequency, returns null before
        // defaultSettings or the stored preferences are touched.
        try {
            int start = Integer.valueOf(startFrequencyEditText.getText().toString());
            int end = Integer.valueOf(endFrequencyEditText.getText().toString());
            int step = Integer.valueOf(stepFrequencyEditText.getText().toString());
            // An empty network id is read as 0 instead of failing; otherwise the text is parsed as
            // hexadecimal, so ff gives 255.
            int operatorNetworkId = operatorNetworkIdEditText.getText().toString().isEmpty() ? 0 : Integer.parseInt(operatorNetworkIdEditText.getText().toString(), 16);
            int selectedIndex;
            // bandwidth mode
            selectedIndex = bandWidthSpinner.getSelectedItemPosition();
            // first element in spinner is auto
            int bandwidth = selectedIndex == 0 ? 255 : selectedIndex - 1;
            // modulation system
            int modulationSystem = modulationSystemSpinner.getSelectedItemPosition();
            // transmission mode
            selectedIndex = transmissionSpinner.getSelectedItemPosition();
            // first element in spinner is auto
            int transmission = selectedIndex == 0 ? 255 : selectedIndex - 1;
            // Bandwidth and transmission position 0 became 255 and position n became n-1 above, so
            // bandwidth position 3 stored 2. Every successful call replaces defaultSettings and
            // saves it.
            defaultSettings = new TerrestrialScanSettings(start, end, step, bandwidth,
                    modulationSystem, transmission, operatorNetworkId);
            // persist the settings
            saveToSharedPreferences(defaultSettings);
        } catch (NumberFormatException e) {
            if (DEBUG) {
                Log.d("TerrestrialSetupFrgment", "Invalid input in the scanning parameters " + e);
            }
            return null;
        }
        return defaultSettings;

    }

    /**
     * Leaving the screen ends monitoring and clears the flags, so the next monitor press rebuilds
     * the panel and starts a fresh request.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        stopSignalMonitoring();
    }

    /**
     * Stops the signal monitoring.
     */
    private void stopSignalMonitoring() {
        // Both flags are cleared before stopping, so a later monitor press sees no panel and no
        // running request.
        isMonitoringViewDisplayed = false;
        hasSMStarted = false;
        stopOngoingSignalMonitoringRequest();
    }

    /**
     * Stores the flattened settings under LAST_SCANNED_SETTINGS_KEY;
     * getLastTerrestrialScanSettings reverses this on the next view creation.
     */
    private void saveToSharedPreferences(TerrestrialScanSettings settings) {
        String settingsStr = TerrestrialScanSettings.flattenToString(settings);
        SharedPrefsUtils.save(getActivity(), LAST_SCANNED_SETTINGS_KEY, settingsStr);

    }
}
