/*
 * Shows a setup form for a satellite transponder and either reports a finish or cancel action
 * through onActionClick or monitors the signal for the entered values. Frequency and symbol rate
 * are typed with remote-control keys, and five spinners hold the rest. The form is prefilled from
 * settings stored in shared preferences, or else from the static lastSettings.
 * getTransponderSettings parses the form, replaces lastSettings and stores it again. The monitor
 * button swaps a signal view into a transition container and starts a monitoring request with the
 * form values translated to service-plan codes; the listener hands each event to a main-looper
 * Handler that animates two progress bars, and onPause stops the request.
 */
package com.op.android.tv.setup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.transition.Scene;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.obteria.amw.scan.SatLNBParameters;
import com.obteria.amw.scan.SatelliteServicePlanDiscovery;
import com.obteria.amw.scan.SatelliteSignalInformation;
import com.obteria.amw.scan.SatelliteTransponderParameters;
import com.obteria.amw.scan.SignalInformationListener;
import com.obteria.amw.scan.SignalMonitoringEvent;
import com.obteria.amw.scan.SignalMonitoringManager;
import com.op.android.tv.R;
import com.op.android.tv.util.SharedPrefsUtils;
import com.op.android.tv.util.ui.setup.SetupFragment;
import com.op.android.tv.util.ui.setup.animation.SignalProgressBarAnimation;

/**
 * The fragment where the transponder settings are chosen
 */
public class TransponderSettingsFragment extends SetupFragment implements BackKeyListener{
    private static final String TAG = "TransponderSettingsFragment";
    private static final boolean DEBUG = true;
    /**
     * True once the monitoring view has been inflated and shown, so repeated presses of the
     * monitor button do not inflate it again; onPause clears it.
     */
    private boolean isMonitoringViewDisplayed;

    public static final String ACTION_CATEGORY = "com.op.android.tv.setup.TransponderSettingsFragment";
    /**
     * Action ids passed with ACTION_CATEGORY to onActionClick: cancel comes from the back button
     * and onBackPressed, finish from the OK button once the form parses.
     */
    public static final int ACTION_CANCEL = 1;
    public static final int ACTION_FINISH = 2;

    /**
     * Shared-preferences key holding the flattenToString form of the last parsed settings.
     */
    static final String LAST_SAT_SCANNED_SETTINGS_KEY = "last_sat_scanned_settings";

    /**
     * Static, so one value is shared by every instance in the process; onCreateView replaces it
     * with the stored settings, and each getTransponderSettings call replaces it too. Its last
     * five values are spinner positions, not service-plan codes.
     */
    private static TransponderSettings lastSettings = new TransponderSettings(11609, 27500, 1, 2, 1, 2, 6);
    /** Codes the service plan takes for the polarization and FEC spinner positions, as ScanFragment maps them. */
    private static final int[] POLARIZATION_CODES = {1, 2, 4, 5};
    /**
     * The index is the FEC spinner position, so that spinner must list no more than these eleven
     * entries; position 6, for example, maps to 0x10. Polarization positions map the same way
     * through the four entries above, with position 1 giving 2.
     */
    private static final int[] FEC_RATE_CODES = {0xFF, 0x01, 0x02, 0x04, 0x100, 0x08, 0x10, 0x20, 0x40, 0x80, 0x200};

    private EditText frequencyEditText;
    private EditText symbolRateEditText;
    private Button okButton;
    private Spinner polarizationSpinner;
    private Spinner rollOffSpinner;
    private Spinner modulationSystemSpinner;
    private Spinner modulationTypeSpinner;
    private Spinner fecRateSpinner;

    /**
     * Passed to setSignalNotificationDelay before each monitoring request starts.
     */
    private final int SM_NOTIFICATION_DELAY = 1000;
    /**
     * Duration handed to both progress bar animations.
     */
    private final long PROGRESSBAR_PROGRESS_DURATION = 500L;
    private ProgressBar signalQualityPB;
    private ProgressBar signalStrengthPB;
    private SignalProgressBarAnimation signalQualityPBAnimator;
    private SignalProgressBarAnimation mPbAnimator;
    private SignalProgressBarAnimation signalStrengtPBAnimator;
    private TextView signalStrengtProgressTv;
    private TextView signalQualityProgressTV;
    /**
     * Id returned by the last startSignalMonitoring call; it is -1 until a request starts and is
     * not reset when that request is stopped.
     */
    private int ongoingSignalMonitoringRequestId = -1;
    /**
     * True while a request started from the form is running; while it is false, the next monitor
     * press always starts a new request.
     */
    private boolean hasSMStarted = false;

    /**
     * Created by the instance initializer on the main looper, so signal events reach the views on
     * the UI thread.
     */
    private Handler mUIHandler;

    /**
     * Remote-control key handling for a numeric field: DPAD left deletes, DPAD up moves focus, and
     * maxCount caps the length typed with digit keys.
     */
    private class EditTextListener implements View.OnKeyListener {

        private EditText textView;
        private int maxCharactersCount;

        EditTextListener(EditText textView, int maxCount) {
            this.textView = textView;
            this.maxCharactersCount = maxCount;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (DEBUG) {
                Log.d(TAG, "onKey event= " + event + ", keyCode= " + keyCode);
            }
            // Only key-down events are handled here; key-up events and other keys return false, so
            // the field's default handling still applies, including inserting a digit below the
            // limit.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // DPAD left acts as backspace
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    CharSequence chars = this.textView.getText();
                    // An empty field still consumes the key, so DPAD left never moves focus out of
                    // the field.
                    if (chars.length() > 0) {
                        this.textView.setText(chars.subSequence(0, chars.length() - 1));
                        // The cursor goes back to the end so the next digit is appended.
                        this.textView.setSelection(this.textView.getText().length());
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // When nothing lies above, focus wraps to the OK button; together with the OK
                    // button's DPAD down handler, this makes vertical navigation circular.
                    View v2 = this.textView.focusSearch(View.FOCUS_UP);
                    if (v2 != null) {
                        v2.requestFocus();
                    } else {
                        okButton.requestFocus();
                    }
                    return true;
                } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    // Reaching the limit consumes the digit; with a limit of 5, "11609" ignores a
                    // further digit while "1160" accepts it.
                    if (this.textView.getText().length() == maxCharactersCount) {
                        if (DEBUG) { Log.d(TAG, "max count reached"); }
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Puts the cursor at the end on focus, matching the end-based editing in EditTextListener.
     */
    private class EditTextFocusListener implements View.OnFocusChangeListener {

        private EditText textView;

        EditTextFocusListener(EditText textView) {
            this.textView = textView;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                this.textView.setSelection(this.textView.getText().length());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DEBUG) {
            Log.d(TAG, "onCreateView");
        }

        // v is the fragment root; the monitor click handler below uses it, not the clicked button,
        // as the parent view.
        final View v = super.onCreateView(inflater, container, savedInstanceState);

        this.frequencyEditText = (EditText) v.findViewById(R.id.editFrequency);
        this.frequencyEditText.setOnFocusChangeListener(new EditTextFocusListener(frequencyEditText));
        // Both fields take at most five digits from digit keys.
        this.frequencyEditText.setOnKeyListener(new EditTextListener(frequencyEditText, 5));

        this.symbolRateEditText = (EditText) v.findViewById(R.id.editSymbolRate);
        this.symbolRateEditText.setOnFocusChangeListener(new EditTextFocusListener(symbolRateEditText));
        this.symbolRateEditText.setOnKeyListener(new EditTextListener(symbolRateEditText, 5));

        this.polarizationSpinner = (Spinner) v.findViewById(R.id.polarization_spinner);
        // Spinner positions are what get saved and mapped, so reordering an array resource changes
        // the meaning of stored settings and of the code tables above.
        ArrayAdapter<CharSequence> polarizationAdapter = ArrayAdapter.createFromResource(getContext(),
                R.array.polarization_array, android.R.layout.simple_spinner_item);
        polarizationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.polarizationSpinner.setAdapter(polarizationAdapter);

        this.rollOffSpinner = (Spinner) v.findViewById(R.id.rollOff_spinner);
        ArrayAdapter<CharSequence> rollOffAdapter = ArrayAdapter.createFromResource(getContext(),
                R.array.rollOff_array, android.R.layout.simple_spinner_item);
        rollOffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.rollOffSpinner.setAdapter(rollOffAdapter);

        this.modulationSystemSpinner = (Spinner) v.findViewById(R.id.modulationSystem_spinner);
        ArrayAdapter<CharSequence> modulationSystemAdapter = ArrayAdapter.createFromResource(getContext(),
                R.array.modulationSystem_array, android.R.layout.simple_spinner_item);
        modulationSystemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.modulationSystemSpinner.setAdapter(modulationSystemAdapter);

        this.modulationTypeSpinner = (Spinner) v.findViewById(R.id.modulationType_spinner);
        ArrayAdapter<CharSequence> modulationTypeAdapter = ArrayAdapter.createFromResource(getContext(),
                R.array.modulationType_array, android.R.layout.simple_spinner_item);
        modulationTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.modulationTypeSpinner.setAdapter(modulationTypeAdapter);

        this.fecRateSpinner = (Spinner) v.findViewById(R.id.fecRate_spinner);
        ArrayAdapter<CharSequence> fecRateAdapter = ArrayAdapter.createFromResource(getContext(),
                R.array.fecRate_array, android.R.layout.simple_spinner_item);
        fecRateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.fecRateSpinner.setAdapter(fecRateAdapter);

        this.okButton = (Button) v.findViewById(R.id.buttonScan);
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity reads the settings for the scan; an empty or non-numeric frequency
                // or symbol rate keeps the form.
                try {
                    // The returned object is discarded; the call matters because it parses both
                    // fields, replaces lastSettings and writes shared preferences, and because its
                    // exception stops the finish action.
                    getTransponderSettings();
                } catch (NumberFormatException e) {
                    Log.w(TAG, "Frequency or symbol rate is not a valid number", e);
                    return;
                }
                onActionClick(ACTION_CATEGORY, ACTION_FINISH);
            }
        });
        this.okButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Wraps focus down from the OK button to the first field.
                    frequencyEditText.requestFocus();
                    return true;
                } else {
                    return false;
                }
            }
        });

        Button cancelButton = (Button) v.findViewById(R.id.buttonBack);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(ACTION_CATEGORY, ACTION_CANCEL);
            }
        });

        Button monitoringButton = (Button) v.findViewById(R.id.buttonMonitor);
        monitoringButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Inflates and animates in the monitoring view only on the first press since
                // creation or since onPause.
                if (!isMonitoringViewDisplayed) {
                    // v is the fragment root, used here as the inflation parent; clickedView is
                    // the button.
                    View signalMonitoringView = initSignalMonitoringWidgets((ViewGroup)v);
                    displaySignalMonitoringFragment(v, signalMonitoringView);
                    isMonitoringViewDisplayed = true;
                }
                try {
                    // A NumberFormatException thrown while parsing skips setting hasSMStarted, so
                    // the view stays shown and any earlier request keeps running.
                    if (isNewSignalMonitoringRequestNeeded()) {
                        Log.d(TAG, "New signal monitoring request needs be started");
                        initSignalMonitoringForTransponderParams();
                        // Set only after the request starts, so the next comparison and the stop
                        // in the next start call both see a running request.
                        hasSMStarted = true;
                    } else {
                        Log.d(TAG, "No need to start new signal monitoring request, transponder params haven't changed");
                    }
                } catch (NumberFormatException e) {
                    Log.w(TAG, "Frequency or symbol rate is not a valid number", e);
                }

            }
        });

        // load last used settings from shared prefs if available
        TransponderSettings lastScannedstSat = getLastSatelliteScanSettings();
        // A missing or malformed stored value gives null and leaves the static value, which is
        // either the built-in default or the settings left by another instance.
        if (lastScannedstSat != null) {
            // Assigns the static field through this.
            this.lastSettings = lastScannedstSat;
        }

        // initialize UI with last used settings
        String freqstr = this.lastSettings.getFrequency() + "";
        this.frequencyEditText.setText(freqstr);
        this.frequencyEditText.setSelection(freqstr.length());
        this.symbolRateEditText.setText(this.lastSettings.getSymbolRate() + "");
        // Stored values are restored directly as spinner positions.
        this.polarizationSpinner.setSelection(this.lastSettings.getPolarization());
        this.rollOffSpinner.setSelection(this.lastSettings.getRollOff());
        this.modulationSystemSpinner.setSelection(this.lastSettings.getModulationSystem());
        this.modulationTypeSpinner.setSelection(this.lastSettings.getModulationType());
        this.fecRateSpinner.setSelection(this.lastSettings.getFecRate());

        return v;
    }

    @Override
    public void onBackPressed() {
        onActionClick(ACTION_CATEGORY, ACTION_CANCEL);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.ut_transponder_settings;
    }

    /**
     * Integer.valueOf throws NumberFormatException for an empty field, non-digits or a value
     * beyond int range, and it does so before any state changes. On success lastSettings is
     * replaced and stored, so every caller updates both, even one that only needs the values.
     */
    public TransponderSettings getTransponderSettings() {
        int frequency = Integer.valueOf(frequencyEditText.getText().toString()).intValue();
        int symbolRate = Integer.valueOf(symbolRateEditText.getText().toString()).intValue();
        int polarization = polarizationSpinner.getSelectedItemPosition();
        int rollOff = rollOffSpinner.getSelectedItemPosition();
        int modulationSystem = modulationSystemSpinner.getSelectedItemPosition();
        int modulationType = modulationTypeSpinner.getSelectedItemPosition();
        int fecRate = fecRateSpinner.getSelectedItemPosition();

        lastSettings = new TransponderSettings(frequency, symbolRate, polarization, rollOff,
                modulationSystem, modulationType, fecRate);

        saveToSharedPreferences(lastSettings);

        return lastSettings;
    }

    private boolean isNewSignalMonitoringRequestNeeded() {
        int frequency = Integer.valueOf(frequencyEditText.getText().toString()).intValue();
        int symbolRate = Integer.valueOf(symbolRateEditText.getText().toString()).intValue();
        int polarization = polarizationSpinner.getSelectedItemPosition();
        int rollOff = rollOffSpinner.getSelectedItemPosition();
        int modulationSystem = modulationSystemSpinner.getSelectedItemPosition();
        int modulationType = modulationTypeSpinner.getSelectedItemPosition();
        int fecRate = fecRateSpinner.getSelectedItemPosition();

        // Compares the form with lastSettings, which the previous start call set through
        // getTransponderSettings. Changing only the symbol rate from 27500 to 22000 gives true;
        // identical values give true only when no request has started since creation or onPause.
        return lastSettings.getFrequency() != frequency ||
                lastSettings.getPolarization() != polarization ||
                lastSettings.getRollOff() != rollOff ||
                lastSettings.getModulationSystem() != modulationSystem ||
                lastSettings.getModulationType() != modulationType ||
                lastSettings.getSymbolRate() != symbolRate ||
                lastSettings.getFecRate() != fecRate ||
                !hasSMStarted;
    }

    private View initSignalMonitoringWidgets(ViewGroup container) {
        Log.i(TAG, "Initializing signal monitoring view widgets");
        // Inflated with the root as parent for its layout params but not attached;
        // displaySignalMonitoringFragment places it.
        View v = getLayoutInflater().inflate(R.layout.ut_signal_monitoring, container, false);
        signalQualityPB = (ProgressBar) v.findViewById(R.id.signal_quality_progressbar);
        signalStrengthPB = (ProgressBar) v.findViewById(R.id.signal_strength_progressbar);
        // The animators must exist before updateSignalMonitoringUI runs; they are created here,
        // before the click handler starts the first request.
        signalQualityPBAnimator = new SignalProgressBarAnimation(getContext(), PROGRESSBAR_PROGRESS_DURATION, signalQualityPB);
        signalStrengtPBAnimator = new SignalProgressBarAnimation(getContext(), PROGRESSBAR_PROGRESS_DURATION, signalStrengthPB);
        signalQualityProgressTV = (TextView) v.findViewById(R.id.signal_quality_progresstext);
        signalStrengtProgressTv = (TextView) v.findViewById(R.id.signal_strength_progresstext);
        return v;
    }

    private void displaySignalMonitoringFragment(View parentView, View signalMonitoringView) {
        ViewGroup sceneRoot = (ViewGroup)parentView.findViewById(R.id.signal_monitoring_trans_container);
        Scene signalMonitoringScene = new Scene(sceneRoot, signalMonitoringView);
        Scene transponderScene = Scene.getSceneForLayout(sceneRoot, R.layout.ut_transponder_title, getActivity());
        Transition transition = TransitionInflater.from(getActivity()).inflateTransition(
                R.transition.signal_monitoring_trans);
        // Replaces the contents of the container with the monitoring view using the inflated
        // transition.
        TransitionManager.go(signalMonitoringScene,transition);
    }

    private SignalInformationListener signalInformationListener = new SignalInformationListener() {
        @Override
        public void onSignalInformationEvent(SignalMonitoringEvent event) {
            if (DEBUG) {
                Log.d(TAG, "New signal monitoring event : type = " + event.getEventType() +
                        " Tuner ID :"+ event.getTunerId() + " Tuner Owner Usage : "+ event.getTunerOwnerUsage() +
                        " RequestId : " + event.getSignalMonitoringRequest());
            }
            SatelliteSignalInformation satInfo = (SatelliteSignalInformation)(event.getSignalInformation());
            // Sending the information as the message object moves the UI update onto mUIHandler's
            // main-looper thread; the cast expects satellite information, and a null value arrives
            // there as zero readings.
            Message msg = Message.obtain(mUIHandler, 0, satInfo);
            msg.sendToTarget();
        }
    };

    private void initSignalMonitoringForTransponderId() {
        SignalMonitoringManager.getInstance().setSignalNotificationDelay(SM_NOTIFICATION_DELAY);
        // Starts monitoring by a fixed transponder id and records the request id for
        // stopOngoingSignalMonitoringRequest.
        ongoingSignalMonitoringRequestId =  SignalMonitoringManager.getInstance().startSignalMonitoring(5202L, signalInformationListener);
        Log.d(TAG, "Starting monitoring for transponder."  +
                "RequestId for start signal monitoring request " + ongoingSignalMonitoringRequestId);
    }

    private void stopOngoingSignalMonitoringRequest() {
        if (DEBUG) {
            Log.d(TAG, "Stopping ongoing signal monitoring request.");
        }
        // Uses whatever id was stored last, which is -1 if no request was ever started.
        SignalMonitoringManager.getInstance().stopSignalMonitoring(ongoingSignalMonitoringRequestId);
    }

    private void initSignalMonitoringForTransponderParams() {
        // Keeps at most one form request per fragment by stopping the previous one before starting
        // a new one.
        if (hasSMStarted) {
            stopOngoingSignalMonitoringRequest();
        }

        SignalMonitoringManager.getInstance().setSignalNotificationDelay(SM_NOTIFICATION_DELAY);
        SatLNBParameters lnbParameters =
                SatelliteServicePlanDiscovery.getInstance().createLNBParameters(0, 1, 1, 1);
        // Parses the form again and saves it, which also makes lastSettings the baseline for the
        // next comparison.
        TransponderSettings settings = getTransponderSettings();
        // The arguments follow a different order from TransponderSettings. Polarization and FEC
        // positions are translated through the code tables, while modulation system, modulation
        // type and roll-off are passed as raw positions. With the default values this passes
        // 11609, 27500, 2, 0x10, 1, 2, 2.
        SatelliteTransponderParameters satTransParams = SatelliteServicePlanDiscovery.getInstance().createTransponderParameters(
                settings.getFrequency(), settings.getSymbolRate(), POLARIZATION_CODES[settings.getPolarization()],
                FEC_RATE_CODES[settings.getFecRate()], settings.getModulationSystem(), settings.getModulationType(), settings.getRollOff(), lnbParameters);

        ongoingSignalMonitoringRequestId =  SignalMonitoringManager.getInstance().
                startSignalMonitoring(satTransParams, signalInformationListener);
        Log.d(TAG, "Starting monitoring for transponder parameters." +
                "RequestId for start signal monitoring request " + ongoingSignalMonitoringRequestId);
    }

    private void initSignalMonitoringForTunerUsage() {
        SignalMonitoringManager.getInstance().setSignalNotificationDelay(SM_NOTIFICATION_DELAY);
        // Starts monitoring by tuner usage rather than by parameters and again stores the request
        // id.
        ongoingSignalMonitoringRequestId =  SignalMonitoringManager.getInstance().startSignalMonitoring(1,
                signalInformationListener);
        Log.d(TAG, "Starting monitoring for tuner usage." +
                "RequestId for start signal monitoring request " + ongoingSignalMonitoringRequestId);
    }

    {
        // Runs during construction, before onCreateView, so the handler exists before any listener
        // event can arrive. Every message is treated as carrying SatelliteSignalInformation,
        // whatever its what value.
        mUIHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                super.handleMessage(inputMessage);
                SatelliteSignalInformation info = (SatelliteSignalInformation) inputMessage.obj;
                updateSignalMonitoringUI(info);
            }
        };
    }

    private void updateSignalMonitoringUI(SatelliteSignalInformation info) {
        int signalQuality = 0;
        int signalStrength = 0;
        if (info != null) {
            // Negative readings clamp to 0, so a quality of -5 shows as 0%; null information
            // resets both bars to 0.
            signalQuality = (info.getQuality() > 0) ? info.getQuality() : 0;
            signalStrength = (info.getStrength() > 0) ? info.getStrength() : 0;
            Log.d(TAG, "Quality= " + signalQuality + " Strength=" + signalStrength +
                    " Status=" + info.getStatus() + " Frequency=" + info.getFrequency() +
                    " Polarization=" + info.getPolarization() + " SymbolRate=" + info.getSymbolRate() +
                    " FecRate=" + info.getFecRate() + " ModulationSystem=" + info.getModulationSystem() +
                    " ModulationType=" + info.getModulationType() +
                    " RollOff=" + info.getRollOff() +
                    " LevelDenominator=" + info.getLevelDenominator() +
                    " LevelNumerator=" + info.getLevelNumerator() +
                    " QualityNumerator=" + info.getQualityNumerator() +
                    " QualityDenominator=" + info.getQualityDenominator());
        } else {
            Log.d(TAG, "Satellite signal information not available. TunerUsage is stopped.");
        }
        Log.d(TAG, "Signal monitoring notification delay =" + SignalMonitoringManager.getInstance().getSignalNotificationDelay());
        updateSignalMonitoringUI(signalQuality, signalStrength);
    }

    /**
     * There is no upper clamp: a value of 73 animates the bar to 73 and shows "73%".
     */
    private void updateSignalMonitoringUI(int signalQuality, int signalStrength) {

        signalQualityPBAnimator.updateProgress(signalQuality);
        signalStrengtPBAnimator.updateProgress(signalStrength);

        signalStrengtProgressTv.setText(String.valueOf(signalStrength) + "%");
        signalQualityProgressTV.setText(String.valueOf(signalQuality) + "%");
    }

    private TransponderSettings getLastSatelliteScanSettings() {
        // get saved
        String last =
                SharedPrefsUtils.getStringOrDefault(getActivity(), LAST_SAT_SCANNED_SETTINGS_KEY, null);
        // A stored value with a non-integer part makes this throw NumberFormatException out of
        // onCreateView.
        return TransponderSettings.unflattenFromString(last);
    }

    private void saveToSharedPreferences(TransponderSettings settings) {
        String serializedSettings = TransponderSettings.flattenToString(settings);
        // Overwrites any previous value under the same key.
        SharedPrefsUtils.save(getActivity(), LAST_SAT_SCANNED_SETTINGS_KEY, serializedSettings);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Clearing both flags makes the next monitor press inflate the view again and start a
        // fresh request.
        isMonitoringViewDisplayed = false;
        hasSMStarted = false;
        // Stops the last recorded request id, even when no request was started since creation.
        stopOngoingSignalMonitoringRequest();
    }
}
