/*
 * Shows a dialog for entering or editing one transponder: text fields for name, ids, frequency and
 * symbol rate, plus spinners for polarization, roll-off, modulation system, modulation type and
 * FEC. onCreateView binds every view before initValues or readSettings can touch them, then fills
 * them from an ExtendedTransponderSettings passed in the arguments under SETTINGS_KEY, if present.
 * On validation the fields are read back into a new ExtendedTransponderSettings, handed to the
 * listener, and the dialog is dismissed. Roll-off and both modulation values are stored as raw
 * spinner positions, while polarization and FEC go through the two switch helpers in both
 * directions.
 */
package com.op.android.tv.setup.advanced;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.obteria.amw.scan.SatelliteServicePlanDiscovery;
import com.op.android.tv.R;

/**
 * A {@link android.app.DialogFragment} subclass to create a dialog allowing to enter transponder settings
 */
public class TransponderSettingsInputFragment extends DialogFragment {

    /**
     * Receives the settings built from the form, at most once per dialog, because the validate
     * handler dismisses right after calling it.
     */
    public interface SettingsValidatedListener {
        void onSettingsValidated(ExtendedTransponderSettings newSettings);
    }

    private final static String TAG = TransponderSettingsInputFragment.class.getSimpleName();

    /**
     * Argument key whose value must be a parcelable ExtendedTransponderSettings; initValues reads
     * it back with the same key.
     */
    public final static String SETTINGS_KEY = "settings_key";

    private EditText satelliteNameEditText;
    private EditText onIdEditText;
    private EditText tsIdEditText;
    private EditText frequencyEditText;
    private EditText symbolRateEditText;
    private Button mCancelButton;
    private Button mValidateButton;
    private Spinner polarizationSpinner;
    private Spinner rollOffSpinner;
    private Spinner modulationSystemSpinner;
    private Spinner modulationTypeSpinner;
    private Spinner fecRateSpinner;

    /**
     * Set only by the package-private constructor; with the public no-arg constructor it stays
     * null, so validating still dismisses but nobody receives the settings.
     */
    private SettingsValidatedListener mListener;

    TransponderSettingsInputFragment(SettingsValidatedListener listener) {
        mListener = listener;
    }

    public TransponderSettingsInputFragment() {
    }


    @Override
    public Dialog onCreateDialog(final Bundle state) {
        // The dialog uses the fragment's own theme, so a style set on the fragment carries over to
        // TvDialog.
        return new TvDialog(getActivity(), getTheme());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle bundle) {

        View rootView = inflater.inflate(R.layout.dialog_transponder_settings_input, container, false);

        frequencyEditText = (EditText) rootView.findViewById(R.id.editFrequency);
        symbolRateEditText = (EditText) rootView.findViewById(R.id.edit_symbol_rate);
        satelliteNameEditText = (EditText) rootView.findViewById(R.id.edit_satellite_name);
        onIdEditText = (EditText) rootView.findViewById(R.id.edit_on_id);
        tsIdEditText = (EditText) rootView.findViewById(R.id.edit_ts_id);

        mValidateButton = (Button) rootView.findViewById(R.id.dialog_button_validate);
        // If the frequency or symbol rate cannot be parsed, the click only logs and keeps the
        // dialog open so the user can correct it; bad ids do not block it because readSettings
        // handles those itself.
        mValidateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ExtendedTransponderSettings readSettings;
                // readSettings throws NumberFormatException for frequency and symbol rate only;
                // the onId/tsId failure is caught inside it.
                try {
                    readSettings = readSettings();
                } catch (NumberFormatException exc) {
                    Log.w(TAG, "", exc);
                    return;
                }
                if(mListener != null) {
                    mListener.onSettingsValidated(readSettings);
                }
                // Dismissed only after the listener has the new settings, and never when parsing
                // failed above.
                dismiss();
            }
        });

        mCancelButton = (Button) rootView.findViewById(R.id.dialog_button_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //Create drop down menu:
        polarizationSpinner = (Spinner) rootView.findViewById(R.id.polarization_spinner);
        // Spinner positions are the stored values, or the inputs of the mapping switches, so the
        // order of each resource array must stay in step with the codes used below and in
        // initValues.
        ArrayAdapter<CharSequence> polarizationAdapter =
                ArrayAdapter.createFromResource(getContext(), R.array.polarization_array,
                        android.R.layout.simple_spinner_item);
        polarizationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        polarizationSpinner.setAdapter(polarizationAdapter);

        rollOffSpinner = (Spinner) rootView.findViewById(R.id.rollOff_spinner);
        ArrayAdapter<CharSequence> rollOffAdapter =
                ArrayAdapter.createFromResource(getContext(), R.array.rollOff_array,
                        android.R.layout.simple_spinner_item);
        rollOffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rollOffSpinner.setAdapter(rollOffAdapter);

        modulationSystemSpinner = (Spinner) rootView.findViewById(R.id.modulationSystem_spinner);
        ArrayAdapter<CharSequence> modulationSystemAdapter =
                ArrayAdapter.createFromResource(getContext(), R.array.modulationSystem_array,
                        android.R.layout.simple_spinner_item);
        modulationSystemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modulationSystemSpinner.setAdapter(modulationSystemAdapter);

        modulationTypeSpinner = (Spinner) rootView.findViewById(R.id.modulationType_spinner);
        ArrayAdapter<CharSequence> modulationTypeAdapter =
                ArrayAdapter.createFromResource(getContext(), R.array.modulationType_array,
                        android.R.layout.simple_spinner_item);
        modulationTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modulationTypeSpinner.setAdapter(modulationTypeAdapter);

        fecRateSpinner = (Spinner) rootView.findViewById(R.id.fecRate_spinner);
        ArrayAdapter<CharSequence> fecAdapter =
                ArrayAdapter.createFromResource(getContext(), R.array.fecRate_array,
                        android.R.layout.simple_spinner_item);
        fecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fecRateSpinner.setAdapter(fecAdapter);

        //See if we need to init the GUI with existing values:
        final Bundle arguments = getArguments();
        // Without arguments the text fields stay empty and every spinner stays on position 0.
        if (arguments != null) {
            initValues(arguments);
        }
        return rootView;
    }

    /**
     * @param arguments bundle carrying the settings.
     */
    private void initValues(Bundle arguments) {
        // The bundle must carry the settings under SETTINGS_KEY; nothing else here checks it
        // before the getters are called.
        ExtendedTransponderSettings existingSettings =
                (ExtendedTransponderSettings) arguments.getParcelable(SETTINGS_KEY);
        frequencyEditText.setText(String.valueOf(existingSettings.getFrequency()));
        symbolRateEditText.setText(String.valueOf(existingSettings.getSymbolRate()));
        satelliteNameEditText.setText(existingSettings.getSatelliteName());
        onIdEditText.setText(String.valueOf(existingSettings.getOnId()));
        tsIdEditText.setText(String.valueOf(existingSettings.getTsId()));
        // Roll-off and modulation values are spinner positions, the same numbers readSettings
        // stores through getSelectedItemPosition, so they round-trip unchanged.
        rollOffSpinner.setSelection(existingSettings.getRollOff());
        modulationSystemSpinner.setSelection(existingSettings.getModulationSystem());
        modulationTypeSpinner.setSelection(existingSettings.getModulationType());
        // Polarization and FEC are stored as codes: select the position whose code matches.
        for (int i = 0; i < fecRateSpinner.getCount(); i++) {
            // The loop runs over the FEC spinner's count, and the extra bound keeps polarization
            // lookups inside its own spinner. A later match overrides an earlier one because each
            // match calls setSelection again.
            if (i < polarizationSpinner.getCount() && readPolarizationValue(i) == existingSettings.getPolarization()) {
                polarizationSpinner.setSelection(i);
            }
            if (getFecRateValue(i) == existingSettings.getFecRate()) {
                fecRateSpinner.setSelection(i);
            }
        }
    }


    private ExtendedTransponderSettings readSettings() {
        // Ids default to -1 when unreadable. Both are parsed in one try, so with onId "12" and
        // tsId empty the result is onId 12 and tsId -1; with onId empty, tsId is not parsed at all
        // and both stay -1.
        int onId = -1;
        int tsId = -1;
        try {
            onId = Integer.valueOf(onIdEditText.getText().toString());
            tsId = Integer.valueOf(tsIdEditText.getText().toString());
        } catch (NumberFormatException exc) {
            Log.w(TAG, "", exc);
        }
        String satelliteName = satelliteNameEditText.getText().toString();

        // Not guarded: an empty or non-numeric frequency or symbol rate throws here, and the click
        // handler catches it.
        int frequencyValue = Integer.valueOf(frequencyEditText.getText().toString());

        int symbolRateValue = Integer.valueOf(symbolRateEditText.getText().toString());

        // The spinner position becomes a polarization code; for example, position 1 gives
        // VERTICAL.
        int polarizationValue = readPolarizationValue(polarizationSpinner.getSelectedItemPosition());

        // Stored as the raw position, with no mapping.
        int rollOffSpinnerValue = rollOffSpinner.getSelectedItemPosition();

        int modulationSystemValue = modulationSystemSpinner.getSelectedItemPosition();

        int modulationTypeValue = modulationTypeSpinner.getSelectedItemPosition();

        // The position becomes a FEC code; for example, position 3 gives FECRATE_34 and position 0
        // gives FECRATE_NONE.
        int fecRate = getFecRateValue(fecRateSpinner.getSelectedItemPosition());

        // Argument order is frequency, symbol rate, polarization, roll-off, modulation system,
        // modulation type, FEC, name, onId, tsId, the same order the JSON parser uses.
        return new ExtendedTransponderSettings(frequencyValue, symbolRateValue, polarizationValue,
                rollOffSpinnerValue, modulationSystemValue, modulationTypeValue, fecRate,
                satelliteName, onId, tsId);
    }

    /**
     * Turns a polarization spinner position into its code: 0 gives HORIZONTAL, 1 VERTICAL,
     * 2 CIRCULAR_LEFT, 3 CIRCULAR_RIGHT. Positions 0 and 1 match the parser's codes. Any other
     * position logs and gives -1.
     */
    private int readPolarizationValue(int i) {
        switch (i) {
            case 0:
                return SatelliteServicePlanDiscovery.HORIZONTAL;
            case 1:
                return SatelliteServicePlanDiscovery.VERTICAL;
            case 2:
                return SatelliteServicePlanDiscovery.CIRCULAR_LEFT;
            case 3:
                return SatelliteServicePlanDiscovery.CIRCULAR_RIGHT;
            default:
                Log.e(TAG, "Unkonw polarization spinner index");
        }
        // Reached only from the default branch, after the error has been logged.
        return -1;
    }

    /**
     * Codes do not follow position order (position 4 gives FECRATE_35), so reordering
     * fecRate_array means updating this switch. Position 0 and unknown positions give FECRATE_NONE.
     */
    private int getFecRateValue(int i) {
        switch (i) {
            case 1:
                return SatelliteServicePlanDiscovery.FECRATE_12;
            case 2:
                return SatelliteServicePlanDiscovery.FECRATE_23;
            case 3:
                return SatelliteServicePlanDiscovery.FECRATE_34;
            case 4:
                return SatelliteServicePlanDiscovery.FECRATE_35;
            case 5:
                return SatelliteServicePlanDiscovery.FECRATE_45;
            case 6:
                return SatelliteServicePlanDiscovery.FECRATE_56;
            case 7:
                return SatelliteServicePlanDiscovery.FECRATE_67;
            case 8:
                return SatelliteServicePlanDiscovery.FECRATE_78;
            case 9:
                return SatelliteServicePlanDiscovery.FECRATE_89;
            case 10:
                return SatelliteServicePlanDiscovery.FECRATE_910;
            default:
                return SatelliteServicePlanDiscovery.FECRATE_NONE;
        }
    }

    /**
     * Plain Dialog whose onKeyUp only delegates to the base class, so key handling is unchanged.
     */
    protected class TvDialog extends Dialog {
        public TvDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return super.onKeyUp(keyCode, event);
        }
    }
}
