/*
 * Shows the antenna settings screen of setup: a satellite name field and five option spinners,
 * filled in from the last saved choices, with OK, Back and Help buttons. OK, Back and the back key
 * (through onBackPressed) are reported to the hosting activity through onActionClick with this
 * fragment's category. The activity then calls getLNBSettings, which reads the current selections,
 * stores them in the static lastSettings and saves them in flattened form under
 * LAST_LNB_SCANNED_SETTINGS_KEY. The next onCreateView reads that string back, so selections carry
 * over to later visits. Two inner key listeners adapt the name field to remote-control input.
 */
package com.op.android.tv.setup;

import android.graphics.Color;
import android.os.Bundle;
import android.transition.Scene;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.op.android.tv.R;
import com.op.android.tv.util.SharedPrefsUtils;
import com.op.android.tv.util.ui.setup.SetupFragment;

public class LNBSettingsFragment extends SetupFragment implements BackKeyListener {

    private static final String TAG = "LNBSettingsFragment";


    private static final boolean DEBUG = false;

    //ACTION ID for buttons in this fragment.
    public static final int ACTION_CANCEL = 1;
    public static final int ACTION_FINISH = 2;

    /**
     * These ids and this category are what the activity's executeAction switches on to choose the
     * next screen.
     */
    public static final String ACTION_CATEGORY = "com.op.android.tv.setup.LNBSettingsFragment";

    private EditText satelliteNameEditText;

    private Spinner lnbTypeSpinner;
    private Spinner lnbPowerSpinner;
    private Spinner lnb22KHzSpinner;
    private Spinner lnbDiseqCSpinner;
    private Spinner networkScanSpinner;

    private Button okButton;

    /**
     * Stops the help view from being inflated again while it is shown; onResume clears it so help
     * can be opened again after the fragment resumes.
     */
    private boolean isHelpViewDisplayed;

    /**
     * Static, so every instance of this fragment shares it for the life of the process; this
     * default is used only when nothing valid has been stored.
     */
    private static LNBSettings lastSettings = new LNBSettings("Satellite 1", 0, 1, 0, 1, 0);

    static final String LAST_LNB_SCANNED_SETTINGS_KEY = "last_lnb_scanned_settings";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout named by getLayoutResourceId, so the views looked up
        // below come from ut_lnb_settings.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        view.setBackgroundColor(Color.TRANSPARENT);
        satelliteNameEditText = view.findViewById(R.id.editSatelliteName);
        satelliteNameEditText.setOnFocusChangeListener(new EditTextFocusListener(satelliteNameEditText));
        // Limits digit entry to 15 characters; EditTextListener also remaps the left and up keys
        // for this field.
        satelliteNameEditText.setOnKeyListener(new EditTextListener(satelliteNameEditText, 15));


        lnbTypeSpinner = view.findViewById(R.id.satelliteLNBType_spinner);
        // Every spinner is set up the same way, and each adapter's item order defines what the
        // stored integer for that setting means.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.lnbTypes_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lnbTypeSpinner.setAdapter(adapter);

        lnbPowerSpinner = view.findViewById(R.id.satelliteLNBPower_spinner);
        ArrayAdapter<CharSequence> lnbPowerAdapter = ArrayAdapter.createFromResource(getContext(),
                R.array.offon, android.R.layout.simple_spinner_item);
        lnbPowerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lnbPowerSpinner.setAdapter(lnbPowerAdapter);

        lnb22KHzSpinner = view.findViewById(R.id.satelliteLNB22KHz_spinner);
        ArrayAdapter<CharSequence> lnb22KHzAdapter = ArrayAdapter.createFromResource(getContext(),
                R.array.offon, android.R.layout.simple_spinner_item);
        lnb22KHzAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lnb22KHzSpinner.setAdapter(lnb22KHzAdapter);

        lnbDiseqCSpinner = view.findViewById(R.id.satelliteLNBDiseqC_spinner);
        ArrayAdapter<CharSequence> diseqCAdapter = ArrayAdapter.createFromResource(getContext(),
                R.array.diseqC_array, android.R.layout.simple_spinner_item);
        diseqCAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lnbDiseqCSpinner.setAdapter(diseqCAdapter);

        networkScanSpinner = view.findViewById(R.id.satelliteNetwork_spinner);
        ArrayAdapter<CharSequence> scanAdapter = ArrayAdapter.createFromResource(getContext(),
                R.array.scanModes, android.R.layout.simple_spinner_item);
        scanAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        networkScanSpinner.setAdapter(scanAdapter);
        networkScanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 2 in the scan modes list depends on an input-side property, so choosing
                // it only shows a reminder; the selection itself is kept.
                if (position == 2) {
                    Toast.makeText(getActivity(), "Please ensure the TvInput property bouquetMonitoringMode" +
                            " is set to SingleBouquet, in tune-satellite-config.properties", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        okButton = view.findViewById(R.id.buttonOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(ACTION_CATEGORY, ACTION_FINISH);
            }
        });

        // Pressing down on OK wraps focus back to the name field, matching the up-key wrap in
        // EditTextListener, so focus cycles through the screen.
        okButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        satelliteNameEditText.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        Button backButton = view.findViewById(R.id.buttonBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(ACTION_CATEGORY, ACTION_CANCEL);
            }
        });

        // A missing or malformed stored string gives null, and then the current lastSettings, or
        // the default, is used instead.
        LNBSettings lnbSettings = getLastLNBSettings();
        if (lnbSettings != null) {
            lastSettings = lnbSettings;
        }
        String name = lastSettings.getSatelliteName();
        satelliteNameEditText.setText(name);
        // Places the cursor after the restored name so that typing adds to it.
        satelliteNameEditText.setSelection(name.length());
        // Spinner positions are restored directly from the stored integers, which must lie within
        // each adapter's range; they were written from getSelectedItemPosition of these same
        // spinners.
        lnbTypeSpinner.setSelection(lastSettings.getLnbType());
        lnbPowerSpinner.setSelection(lastSettings.getLnbPower());
        lnb22KHzSpinner.setSelection(lastSettings.getLnb22KHz());
        lnbDiseqCSpinner.setSelection(lastSettings.getLnbDiseqC());
        networkScanSpinner.setSelection(lastSettings.getNetworkScan());

        Button helpView = (Button) view.findViewById(R.id.buttonHelpScan);
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isHelpViewDisplayed) {
                    // The flag is set after the help is shown, so later clicks do nothing until
                    // onResume resets it.
                    displayHelpFragment(view);
                    isHelpViewDisplayed = true;
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        isHelpViewDisplayed = false;
    }

    private void displayHelpFragment(View rootView) {
        // Inflated without attaching; the Scene then places it into help_trans_container,
        // replacing what that container held, using the signal_monitoring_trans animation.
        View helpView = getLayoutInflater().inflate(R.layout.ut_lnb_settings_help_view, (ViewGroup) rootView, false);
        ViewGroup container = rootView.findViewById(R.id.help_trans_container);
        Scene scene1 = new Scene(container, helpView);
        Transition trans = TransitionInflater.from(getActivity())
                .inflateTransition(com.op.android.tv.R.transition.signal_monitoring_trans);
        TransitionManager.go(scene1, trans);
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.ut_lnb_settings;
    }

    /**
     * The back key acts like the Back button, and for this category the activity responds by
     * finishing setup.
     */
    @Override
    public void onBackPressed() {
        onActionClick(ACTION_CATEGORY, ACTION_CANCEL);
    }

    // construct LNBSettings object from current selection
    public LNBSettings getLNBSettings() {
        String name = satelliteNameEditText.getText().toString();
        int type = lnbTypeSpinner.getSelectedItemPosition();
        int power = lnbPowerSpinner.getSelectedItemPosition();
        int filter22khzIndex = lnb22KHzSpinner.getSelectedItemPosition();
        int diseqCIndex = lnbDiseqCSpinner.getSelectedItemPosition();
        int networkScan = networkScanSpinner.getSelectedItemPosition();
        // Besides returning the object, this replaces lastSettings and writes it to shared
        // preferences, so each call saves the current screen state; the activity calls it when a
        // scan starts.
        lastSettings = new LNBSettings(name, type, power, filter22khzIndex, diseqCIndex, networkScan);
        saveToSharedPreferences(lastSettings);
        return lastSettings;
    }

    /**
     * Reads the stored string with null as the default; unflattenFromString logs a warning for
     * null and returns null.
     */
    private LNBSettings getLastLNBSettings() {
        return LNBSettings.unflattenFromString(SharedPrefsUtils.getStringOrDefault(getActivity(),
                LAST_LNB_SCANNED_SETTINGS_KEY, null));
    }

    /**
     * Saves the pipe-joined form produced by LNBSettings.flattenToString.
     */
    private void saveToSharedPreferences(LNBSettings lnbSettings) {
        String settingsString = LNBSettings.flattenToString(lnbSettings);
        SharedPrefsUtils.save(getActivity(), LAST_LNB_SCANNED_SETTINGS_KEY, settingsString);
    }


    /**
     * Places cursor at end of text when editText gains focus
     */
    private class EditTextFocusListener implements View.OnFocusChangeListener {

        private EditText textView;

        EditTextFocusListener(EditText view) {
            this.textView = view;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                textView.setSelection(textView.getText().length());
            }
        }
    }


    /*Allows typing text with connected (non-virtual) keyboard, deletes the last char on DPAD left
      and sets a max number of input digits to allowed length
    */
    private class EditTextListener implements View.OnKeyListener {

        private EditText textView;
        private int maxCharactersCount;

        EditTextListener(EditText view, int maxCharacters) {
            this.textView = view;
            this.maxCharactersCount = maxCharacters;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((event.getAction()) == KeyEvent.ACTION_DOWN) {
                // Left deletes the last character instead of moving the cursor; the key is
                // consumed even when the text is empty, so focus stays in the field.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    CharSequence text = textView.getText();
                    if (text.length() > 0) {
                        textView.setText(text.subSequence(0, text.length() - 1));
                        textView.setSelection(textView.getText().length());
                    }
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // Up moves focus to the nearest view above, or wraps to OK when there is none.
                    View view = textView.focusSearch(View.FOCUS_UP);
                    if (view != null) {
                        view.requestFocus();
                    } else {
                        okButton.requestFocus();
                    }
                    return true;
                }
                // Only digit keys count against the limit; at exactly maxCharactersCount the key
                // is consumed, so no digit is added.
                if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    if (textView.getText().length() == maxCharactersCount) {
                        Log.d(TAG, "max count reached");
                        return true;
                    }
                }
            }
            // Returning false lets the EditText handle every other key, including normal typing
            // below the limit.
            return false;
        }
    }
}
