/*
 * Shows an editable list of transponder settings for a home transponder scan and hands the final
 * list to the host. When the view is built, a parser reads the JSON list, and the inner adapter
 * copies it into its own ArrayList. That list is the one shared state: the add dialog appends to
 * it, a row click opens a prefilled dialog that replaces the entry, and a long click deletes it.
 * Start puts that same list into the fragment's arguments and reports action 2. Back reports
 * action 1.
 */
package com.op.android.tv.setup.advanced;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.op.android.tv.R;
import com.op.android.tv.util.ToastUtils;
import com.op.android.tv.util.ui.setup.SetupFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for configuring transponders settings to scan when using Home Tranponder election
 * @see TranponderListAdapter
 */
public class HomeTransponderConfigFragment extends SetupFragment {

    private final boolean DEBUG = true;
    private static final String TAG = "AutoDiseqcConfigFragment";

    /**
     * Passed with every onActionClick call from the start and back buttons, so the host can tell
     * which fragment raised the action.
     */
    public final static String ACTION_CATEGORY =
            "com.op.android.tv.setup.advanced.HomeTransponderConfigFragment";

    /**
     * File name handed to TranspondersParametersParser in onCreateView; the list first shown is
     * whatever the parser returns for it.
     */
    private static final String TP_LIST_FILE = "home_transponder.json";

    private Button mAddTransponderBtn;
    private Button mBackBtn;
    private Button mStartBtn;
    private ListView mTranspondersListView;

    /**
     * Assigned only after the button listeners are set. That is still in time, because those
     * listeners read it only when clicked, once onCreateView has finished.
     */
    private TranponderListAdapter mAdapter;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_home_tp_config_layout;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every findViewById below runs against this view, so each id used here must exist in the
        // layout the base class inflates.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        TextView title = (TextView) v.findViewById(R.id.config_fragment_title);
        title.setText("Home Transponder election");

        mTranspondersListView = (ListView) v.findViewById(R.id.transponder_settings_list);
        // Lets the row views take focus themselves. The adapter reports every row as disabled, so
        // focus is the only highlight, and it comes from the focus listener set in getView.
        mTranspondersListView.setItemsCanFocus(true);

        mAddTransponderBtn = (Button) v.findViewById(R.id.add_transponder_btn);
        mAddTransponderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransponderSettingsInputFragment transponderSettingsInputFragment =
                        new TransponderSettingsInputFragment(
                                new TransponderSettingsInputFragment.SettingsValidatedListener() {
                                    @Override
                                    public void onSettingsValidated(final ExtendedTransponderSettings transponderSettings) {
                                        // The dialog calls back only with validated settings; the
                                        // adapter appends them and refreshes the list.
                                        mAdapter.addTransponderSettings(transponderSettings);
                                    }
                                });
                transponderSettingsInputFragment.show(
                        getActivity().getFragmentManager(),
                        "");
            }
        });

        mStartBtn = (Button) v.findViewById(R.id.auto_diseq_config_start_btn);
        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bundle is written straight into the fragment's own arguments, so the
                // fragment must have been given arguments before start is pressed.
                Bundle args = HomeTransponderConfigFragment.this.getArguments();
                // This is the adapter's live list, not a copy, so the bundle holds exactly what
                // the rows show.
                ArrayList<ExtendedTransponderSettings> items = mAdapter.getItemsList();
                if (items.isEmpty()) {
                    ToastUtils.show(getContext(), "Your transponder list is empty!", Toast.LENGTH_LONG);
                }
                else {
                    // Stored under the adapter's key, which the receiver of action 2 must use to
                    // read the list back.
                    args.putParcelableArrayList(
                            TranponderListAdapter.TRANSPONDER_LIST_CONF_KEY,
                            items);
                    onActionClick(ACTION_CATEGORY,
                            2,
                            args);
                }
            }
        });

        TranspondersParametersParser tpParser = new TranspondersParametersParser(getContext());

        // The file is parsed again on every onCreateView, so rebuilding the view starts again from
        // the file's contents.
        List<ExtendedTransponderSettings> list = tpParser.parse(TP_LIST_FILE);
        mAdapter = new TranponderListAdapter(list);
        mTranspondersListView.setAdapter(mAdapter);

        mBackBtn = (Button) v.findViewById(R.id.config_back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeTransponderConfigFragment.this.onActionClick(
                        ACTION_CATEGORY,
                        1);
            }
        });

        return v;
    }

    /**
     * Each row's own listeners handle editing, deleting and focus highlighting, while the ListView
     * itself treats every row as disabled.
     */
    private class TranponderListAdapter extends BaseAdapter {

        public static final String TRANSPONDER_LIST_CONF_KEY = "transponder_list_conf_key";

        ArrayList<ExtendedTransponderSettings> mTransponderSettings;
        private Drawable mDefaultItemBackground;

        public TranponderListAdapter(final List<ExtendedTransponderSettings> settings) {
            // Copies the parsed list so that later adds, edits and removals change only this
            // adapter's list.
            mTransponderSettings = new ArrayList<>(settings);
        }
        @Override
        public boolean areAllItemsEnabled() {
            // Together with isEnabled returning false, this keeps the ListView from handling item
            // selection; the click, long-click and focus listeners on each row view do that work.
            return false;
        }

        @Override
        public boolean isEnabled(final int position) {
            return false;
        }

        @Override
        public int getCount() {
            return mTransponderSettings.size();
        }

        @Override
        public Object getItem(final int i) {
            // Returns the position itself, not the settings object; callers wanting the data must
            // read mTransponderSettings.
            return i;
        }

        @Override
        public long getItemId(final int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            final Context context = parent.getContext();

            View menuLayoutView = convertView;

            // A recycled row is reused as is. Its listeners are replaced below, so they always
            // capture the position currently bound to it.
            if (menuLayoutView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                menuLayoutView = inflater.inflate(R.layout.home_transponder_list_item, parent, false);
            }

            // One field shared by all rows; it holds the background of whichever row was bound
            // last and is restored when a row loses focus.
            mDefaultItemBackground = menuLayoutView.getBackground();
            menuLayoutView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    // Removing shifts every later entry down by one. notifyDataSetChanged rebinds
                    // the rows so their captured positions match again.
                    removeTransponderSetting(position);
                    // Consume the event so no click (edit) follows on the removed item
                    return true;
                }
            });
            menuLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TransponderSettingsInputFragment transponderSettingsInputFragment =
                            new TransponderSettingsInputFragment(
                                    new TransponderSettingsInputFragment.SettingsValidatedListener() {
                                        @Override
                                        public void onSettingsValidated(final ExtendedTransponderSettings transponderSettings) {
                                            // Replaces the entry at the captured index: clicking
                                            // the third row passes index 2, and the validated
                                            // result overwrites index 2.
                                            mTransponderSettings.set(position, transponderSettings);
                                            notifyDataSetChanged();
                                        }
                                    });
                    Bundle args = new Bundle();
                    // The dialog receives the current entry under "settings_key" so its fields
                    // start from the existing values.
                    args.putParcelable("settings_key",
                            (Parcelable) mTransponderSettings.get(position));
                    transponderSettingsInputFragment.setArguments(args);
                    transponderSettingsInputFragment.show(
                            getFragmentManager(),
                            "");
                }
            });
            menuLayoutView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        // The selected colour is resolved against the activity's theme and
                        // replaces the row background while the row has focus.
                        view.setBackgroundColor(
                                getResources().getColor(
                                        R.color.obteria_background_item_selected, getActivity().getTheme()));
                    }
                    else {
                        view.setBackground(mDefaultItemBackground);
                    }
                }
            });

            ExtendedTransponderSettings settings = mTransponderSettings.get(position);
            TextView frequencyTV = (TextView) menuLayoutView.findViewById(R.id.diseq_frequency);
            TextView satelliteTV = (TextView) menuLayoutView.findViewById(R.id.satellite_name);
            TextView fecTV = (TextView) menuLayoutView.findViewById(R.id.diseq_fec_rate);
            TextView polarizationTV = (TextView) menuLayoutView.findViewById(R.id.diseq_polarization);
            TextView symbolRateTV = (TextView) menuLayoutView.findViewById(R.id.diseq_symbol_rate);
            TextView rollOffTV = (TextView) menuLayoutView.findViewById(R.id.diseq_roll_off);
            TextView modSystemTV = (TextView) menuLayoutView.findViewById(R.id.diseq_modulation_system);
            TextView modTypeTV = (TextView) menuLayoutView.findViewById(R.id.diseq_modulation_type);

            // Frequency and symbol rate are numbers turned into text here; the other fields come
            // already formatted from the settings' own string helpers.
            frequencyTV.setText(String.valueOf(settings.getFrequency()));
            satelliteTV.setText(settings.getSatelliteName());
            fecTV.setText(settings.getFecRateAsString());
            polarizationTV.setText(settings.getPolarizationAsString());
            symbolRateTV.setText(String.valueOf(settings.getSymbolRate()));
            rollOffTV.setText(settings.getRollOffAsString());
            modSystemTV.setText(settings.getModSystemAsString());
            modTypeTV.setText(settings.getModTypeAsString());

            return menuLayoutView;
        }

        public void addTransponderSettings(final ExtendedTransponderSettings settings) {
            if (mTransponderSettings != null) {
                mTransponderSettings.add(settings);
                notifyDataSetChanged();
            }
        }

        public void removeTransponderSetting(final int position) {
            if (mTransponderSettings != null) {
                // Removes by index, so a position outside the list throws
                // IndexOutOfBoundsException.
                mTransponderSettings.remove(position);
                notifyDataSetChanged();
            }
        }

        /**
         * Hands out the internal list itself, so changes made through the returned reference also
         * change what the adapter shows.
         */
        public ArrayList<ExtendedTransponderSettings> getItemsList() {
            return mTransponderSettings;
        }
    }
}
