/*
 * Presents a cable tuning form with a frequency, a symbol rate and four spinner choices (inner
 * FEC, outer FEC, modulation type, scan mode), prefilled from the last saved settings or from
 * built-in defaults. The start button, the cancel button and the back key each report an action
 * code to the host through onActionClick under ACTION_CATEGORY. Before starting, the form is read
 * with getCableScanSettings, which builds the settings, stores them in shared preferences under
 * LAST_SCANNED_SETTINGS_KEY and puts them in the static defaultSettings, so the next form opens
 * with them.
 */
package com.op.android.tv.setup.cable;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.op.android.tv.R;
import com.op.android.tv.setup.BackKeyListener;
import com.op.android.tv.util.SharedPrefsUtils;
import com.op.android.tv.util.ToastUtils;
import com.op.android.tv.util.ui.setup.EditTextFocusListener;
import com.op.android.tv.util.ui.setup.EditTextListener;
import com.op.android.tv.util.ui.setup.SetupFragment;

public class CableSetupFragment extends SetupFragment implements BackKeyListener {

    /**
     * The host's dispatcher matches this exact string to route this fragment's action codes, so it
     * must equal the value the host switches on.
     */
    public static final String ACTION_CATEGORY = "com.op.android.tv.setup.terrestrial.CableSetupFragment";
    private static final boolean DEBUG = true;
    private static final String TAG = "CableSetupFragment";

    private EditText mFrequencyEditText;
    private EditText mSymbolRateEditText;
    private Spinner mFecInnerSpinner;
    private Spinner mFecOuterSpinner;
    private Spinner mModulationTypeSpinner;
    private Spinner mScanModeSpinner;
    private Button mStartScanBtn;
    private Button mCancelScanBtn;
    /**
     * Set on load to the same object as defaultSettings; only its frequency is read here.
     */
    private
    CableScanSettings lastMonitoredSettings;
    // this is the const shared preferences key! be careful when touching its value
    static final String LAST_SCANNED_SETTINGS_KEY = "last_cable_scanned_settings";

    private final int SM_NOTIFICATION_DELAY = 1000;
    private final long PROGRESSBAR_PROGRESS_DURATION = 500;
    // initial value
    private static CableScanSettings defaultSettings = new CableScanSettings(470, 3500, 0, 0, 0, 0);

    @Override
    public void onBackPressed() {
        // Back sends code 1, the same code as the cancel button, so the host treats both alike.
        onActionClick(ACTION_CATEGORY, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (DEBUG)
            Log.d(TAG, "onCreateView");

        View v = super.onCreateView(inflater, container, savedInstanceState);

        mFrequencyEditText = (EditText) v.findViewById(R.id.cable_frequency_edittext);
        // Kept in a local so the wrapper set below can delegate to it; a view holds a single focus
        // listener, so the call on the next line is replaced by the wrapper.
        final View.OnFocusChangeListener frequencyFocusListener = new EditTextFocusListener(
                mFrequencyEditText);
        mFrequencyEditText.setOnFocusChangeListener(frequencyFocusListener);
        mFrequencyEditText.setOnKeyListener(new EditTextListener(
                mFrequencyEditText, 15));

        mFrequencyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves the field, the text is checked to see whether it parses as an
                // int; a failure only shows a toast and leaves the text in place, so bad input is
                // rejected again when the scan starts.
                if (!hasFocus) {
                    verifyEditTextContentFormat(
                            mFrequencyEditText.getText().toString());
                }
                // The wrapped listener runs after the check, on both gaining and losing focus.
                frequencyFocusListener.onFocusChange(v, hasFocus);
            }
        });
        mSymbolRateEditText = (EditText) v.findViewById(R.id.cable_symbolrate_edittext);
        final View.OnFocusChangeListener symbolRateFocusListener = new EditTextFocusListener(
                mSymbolRateEditText);
        mSymbolRateEditText.setOnFocusChangeListener(symbolRateFocusListener);
        mSymbolRateEditText.setOnKeyListener(new EditTextListener(
                mSymbolRateEditText, 15));
        // Same wrapping as for frequency: validate on focus loss, then delegate to the plain focus
        // listener.
        mSymbolRateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    verifyEditTextContentFormat(
                            mSymbolRateEditText.getText().toString());
                }
                symbolRateFocusListener.onFocusChange(v, hasFocus);
            }
        });

        mFecInnerSpinner = (Spinner) v.findViewById(R.id.cable_fec_inner_spinner);
        // Spinners store positions in these resource arrays, and saved settings keep those
        // positions rather than labels, so reordering an array changes what a stored index
        // selects.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.fecRate_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mFecInnerSpinner.setAdapter(adapter);

        mFecOuterSpinner = (Spinner) v.findViewById(R.id.cable_fec_outer_spinner);
        ArrayAdapter<CharSequence> adapter_out = ArrayAdapter.createFromResource(getContext(),
                R.array.cable_fecrate_outer_array, android.R.layout.simple_spinner_item);
        adapter_out.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mFecOuterSpinner.setAdapter(adapter_out);

        mModulationTypeSpinner = (Spinner) v.findViewById(R.id.cable_modulation_type_spinner);
        ArrayAdapter<CharSequence> adapterModType =
                ArrayAdapter.createFromResource(getContext(), R.array.cable_modulation_type_array,
                        android.R.layout.simple_spinner_item);
        adapterModType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mModulationTypeSpinner.setAdapter(adapterModType);

        mScanModeSpinner = (Spinner) v.findViewById(R.id.cable_scan_mode_spinner);
        ArrayAdapter<CharSequence> adapterScanMode =
                ArrayAdapter.createFromResource(getContext(), R.array.cable_scan_modes_array,
                        android.R.layout.simple_spinner_item);
        adapterScanMode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mScanModeSpinner.setAdapter(adapterScanMode);

        mStartScanBtn = (Button) v.findViewById(R.id.cable_start_scan);
        mStartScanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Starting cable Scan");
                // The activity reads the settings for the scan; an empty or non-numeric frequency
                // or symbol rate keeps the form.
                try {
                    // The returned settings are dropped; the call parses both numbers and, only if
                    // both succeed, saves them to preferences before code 2 is sent. For example,
                    // an empty frequency makes Integer.valueOf throw, so nothing is saved and no
                    // action is sent.
                    getCableScanSettings();
                } catch (NumberFormatException e) {
                    Log.w(TAG, "Frequency or symbol rate is not a valid number", e);
                    return;
                }
                // Code 2 asks the host to move on to scanning.
                onActionClick(ACTION_CATEGORY, 2);
            }
        });

        mCancelScanBtn = (Button) v.findViewById(R.id.cable_cancel_scan);
        mCancelScanBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "Canceling cable Scan");
                onActionClick(ACTION_CATEGORY, 1);
            }
        });

        Button monitorButton = (Button) v.findViewById(R.id.buttonMonitor);
        monitorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The monitor button only shows a notice and triggers no action.
                ToastUtils.show(getContext(),
                        "Not supported yet, but stay tuned :)",
                        Toast.LENGTH_LONG);
            }
        });

        // Runs after every view is looked up, since it writes into all six controls.
        loadUISettingsValues();

        return v;
    }

    /**
     * Loads the values either from the last scanned settings if they exist in shared preferences
     * either from the default settings values
     */
    private void loadUISettingsValues() {
        CableScanSettings settings = getLastCableScanSettings();
        if (settings != null) {
            // Saved settings replace the static default, which is shared by every instance, so
            // later forms in the same process start from them as well.
            defaultSettings = settings;
        }
        lastMonitoredSettings = defaultSettings;

        // here we set the values
        String freq_txt = String.valueOf(lastMonitoredSettings.getFrequency());
        mFrequencyEditText.setText(freq_txt);
        // Places the cursor after the text, e.g. "470" puts it at position 3.
        mFrequencyEditText.setSelection(freq_txt.length());
        String symrt_txt = String.valueOf(defaultSettings.getSymbolRate());
        mSymbolRateEditText.setText(symrt_txt);
        mSymbolRateEditText.setSelection(symrt_txt.length());

        loadUISpinnerSetting(mFecInnerSpinner, defaultSettings.getFecInnerIndex());
        loadUISpinnerSetting(mFecOuterSpinner, defaultSettings.getFecOuterIndex());
        loadUISpinnerSetting(mModulationTypeSpinner, defaultSettings.getModulationTypeIndex());
        loadUISpinnerSetting(mScanModeSpinner, defaultSettings.getScanMode());
    }

    private void loadUISpinnerSetting(Spinner spinner, int value) {
        spinner.setSelection(value);
    }

    private CableScanSettings getLastCableScanSettings() {
        // Reads the stored string with null as the fallback; if parsing yields null, loading keeps
        // the current defaultSettings.
        return CableScanSettings.unflattenFromString(
                SharedPrefsUtils.getStringOrDefault(getActivity(),
                        LAST_SCANNED_SETTINGS_KEY, null));
    }

    private void verifyEditTextContentFormat(String userValue) {
        try {
            // Parses only as a test and discards the value; an optional sign is accepted, so "-5"
            // passes, while "" or "12.5" fails.
            Integer.valueOf(userValue);
        } catch (NumberFormatException e) {
            Log.w(TAG, "Wrong format entered!", e);
            Toast.makeText(getActivity(), userValue + " is not a valid format!", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Builds the scan settings from the current UI values and stores them
     * as the last scanned settings
     */
    public CableScanSettings getCableScanSettings() {
        // Throws NumberFormatException on empty or non-numeric text, before defaultSettings or
        // preferences change; the start handler catches it.
        int freq = Integer.valueOf(mFrequencyEditText.getText().toString());
        int symrate = Integer.valueOf(mSymbolRateEditText.getText().toString());
        int fecInInd = mFecInnerSpinner.getSelectedItemPosition();
        int fecOutInd = mFecOuterSpinner.getSelectedItemPosition();
        int modTypeInd = mModulationTypeSpinner.getSelectedItemPosition();
        int scanModeInd = mScanModeSpinner.getSelectedItemPosition();
        CableScanSettings settings = new CableScanSettings(freq, symrate, fecInInd, fecOutInd,
                modTypeInd, scanModeInd);
        // Updates the shared default so the next form opened in this process shows these values.
        defaultSettings = settings;
        saveToSharedPreferences(settings);
        return settings;
    }

    private void saveToSharedPreferences(CableScanSettings settings) {
        // This string is what getLastCableScanSettings parses back with unflattenFromString, so
        // the two formats must stay compatible with values already stored.
        String settingsStr =
                CableScanSettings.flattenToString(settings);
        SharedPrefsUtils.save(getActivity(), LAST_SCANNED_SETTINGS_KEY, settingsStr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.ut_cable_setup;
    }
}
