/*
 * Edits a list of transponder settings before an automatic DiseqC configuration run. When the view
 * is created, TranspondersParametersParser reads the list from a JSON file, and an inner adapter
 * copies it and renders one row per entry. A click on a row edits it and a long press removes it.
 * The add button appends an entry through a TransponderSettingsInputFragment dialog, and each
 * validation callback changes the adapter's list and refreshes the rows. The start button hands
 * that list to onActionClick with action 2 only when it is non-empty, and the back button sends
 * action 1 with no bundle.
 */
package com.op.android.tv.setup.advanced;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

public class AutoDiseqcConfigFragment extends SetupFragment {
    private static final String TAG = AutoDiseqcConfigFragment.class.getSimpleName();
    private final boolean DEBUG = true;

    public static final String ACTION_CATEGORY = "com.op.android.tv.setup.advanced.AutoDiseqcConfigFragment";

    private final static String TP_LIST_FILE = "auto_diseqc_tp_list.json";

    private Button mAddTransponderBtn;
    private Button mStartBtn;
    private Button mBackBtn;

    private ListView mTranspondersListView;

    private TranponderListAdapter mAdapter;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_auto_diseqc_layout;
    }

    @Override
    public int[] getSharedElementIds() {
        return new int[]{R.id.config_fragment_title};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ToastUtils.show(getActivity(), "Delete item by performing a long press on item.", Toast.LENGTH_SHORT);

        mTranspondersListView = (ListView) view.findViewById(R.id.transponder_settings_list);
        // Focus can move into the row views, whose own listeners handle clicks, long presses and
        // highlighting, because the adapter reports every row as disabled.
        mTranspondersListView.setItemsCanFocus(true);

        mAddTransponderBtn = (Button) view.findViewById(R.id.add_transponder_btn);
        mAddTransponderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener only touches mAdapter when the dialog validates, and by then
                // mAdapter has been assigned at the end of this method.
                TransponderSettingsInputFragment dialogFragment = new TransponderSettingsInputFragment(new TransponderSettingsInputFragment.SettingsValidatedListener() {
                    @Override
                    public void onSettingsValidated(ExtendedTransponderSettings extendedTransponderSettings) {
                        mAdapter.addTransponderSettings(extendedTransponderSettings);
                    }
                });

                dialogFragment.show(getActivity().getFragmentManager(), "");
            }
        });

        mStartBtn = (Button) view.findViewById(R.id.auto_diseq_config_start_btn);
        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // This is the adapter's own list, not a copy, so the bundle carries every add,
                // edit and removal made so far.
                ArrayList<ExtendedTransponderSettings> extendedTransponderList = mAdapter.getItemsList();
                // With an empty list nothing is sent, and the user only sees a toast.
                if (!extendedTransponderList.isEmpty()) {
                    bundle.putParcelableArrayList("transponder_list_conf_key", extendedTransponderList);
                    onActionClick(ACTION_CATEGORY, 2, bundle);
                } else {
                    ToastUtils.show(getContext(), "Your transponder list is empty!", Toast.LENGTH_LONG);
                }
            }
        });

        mBackBtn = (Button) view.findViewById(R.id.config_back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(ACTION_CATEGORY, 1);
            }
        });

        // Each time the view is built, the adapter is created again from the parsed file, so a
        // rebuilt view starts from the file's contents.
        List<ExtendedTransponderSettings> extendedTransponderSettingsList = new TranspondersParametersParser(getContext()).parse(TP_LIST_FILE);
        mAdapter = new TranponderListAdapter(extendedTransponderSettingsList);
        mTranspondersListView.setAdapter(mAdapter);

        return view;
    }

    /**
     * Backs the ListView with a private ArrayList copy of the parsed settings, where list indexes
     * are row positions. Every change calls notifyDataSetChanged, so the rows are rebuilt from
     * that list.
     */
    private class TranponderListAdapter extends BaseAdapter {
        private ArrayList<ExtendedTransponderSettings> mTransponderSettings;

        public TranponderListAdapter(List<ExtendedTransponderSettings> extendedTransponderSettingsList) {
            mTransponderSettings = new ArrayList<>(extendedTransponderSettingsList);
        }

        @Override
        public int getCount() {
            return mTransponderSettings.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the settings object, so code that needs the entry
            // reads mTransponderSettings directly, as getView does.
            return i;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is reported as disabled, which turns off the ListView's own item click and
            // selection handling. All interaction goes through the listeners that getView sets on
            // each row.
            return false;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Copied into a final local so the anonymous listeners below can capture it. The
            // listeners are set again on every bind, so a recycled row always acts on the position
            // it currently shows.
            final int itemPosition = position;
            View v = convertView;
            Context context = parent.getContext();
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.auto_diseq_transponder_item, parent, false);
                View newValuesLayout = v.findViewById(R.id.values_container);
                // Saved only when the row is first inflated, before any focus highlight, so the
                // tag keeps the layout's untouched background even after the view is recycled.
                newValuesLayout.setTag(R.id.values_container, newValuesLayout.getBackground());
            }

            // Only the first row shows the title container, so it acts as the column header for
            // the whole list.
            if (position == 0) {
                v.findViewById(R.id.title_container).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.title_container).setVisibility(View.GONE);
            }

            // Each row keeps the original background of its own values_container, which is put
            // back when focus leaves.
            final Drawable defaultItemBackground = (Drawable) v.findViewById(R.id.values_container).getTag(R.id.values_container);

            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Removing an entry shifts later entries down by one, and the refresh in
                    // removeTransponderSetting rebinds the rows so their captured positions match
                    // again. For example, removing index 1 of 3 moves the old index 2 to index 1.
                    removeTransponderSetting(itemPosition);
                    return true;
                }
            });

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TransponderSettingsInputFragment dialogFragment = new TransponderSettingsInputFragment(new TransponderSettingsInputFragment.SettingsValidatedListener() {
                        @Override
                        public void onSettingsValidated(ExtendedTransponderSettings extendedTransponderSettings) {
                            // Replaces the entry in place at this row's index, which keeps the
                            // list order. The current entry is passed to the dialog below under
                            // "settings_key".
                            mTransponderSettings.set(itemPosition, extendedTransponderSettings);
                            notifyDataSetChanged();
                        }
                    });
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("settings_key", mTransponderSettings.get(itemPosition));
                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(getFragmentManager(), "");
                }
            });

            v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        View valuesLayout =  v.findViewById(R.id.values_container);
                        // The focused row gets the selected colour, and when focus leaves, the
                        // saved background is put back instead of a fixed colour.
                        valuesLayout.setBackgroundColor(getResources().getColor(R.color.obteria_background_item_selected, getActivity().getTheme()));
                    } else {
                        View valuesLayout =  v.findViewById(R.id.values_container);
                        valuesLayout.setBackground(defaultItemBackground);
                    }
                }
            });

            ExtendedTransponderSettings extendedTransponderSettings = mTransponderSettings.get(position);

            TextView frequencyTextView = (TextView) v.findViewById(R.id.diseq_frequency);
            TextView satelliteNameTextView = (TextView) v.findViewById(R.id.satellite_name);
            TextView fecRateTextView = (TextView) v.findViewById(R.id.diseq_fec_rate);
            TextView polarizationTextView = (TextView) v.findViewById(R.id.diseq_polarization);
            TextView symbolRateTextView = (TextView) v.findViewById(R.id.diseq_symbol_rate);
            TextView rollOffTextView = (TextView) v.findViewById(R.id.diseq_roll_off);
            TextView modulationSystemTextView = (TextView) v.findViewById(R.id.diseq_modulation_system);
            TextView modulationTypeTextView = (TextView) v.findViewById(R.id.diseq_modulation_type);
            TextView originalNetworkIdTextView = (TextView) v.findViewById(R.id.original_network_id);
            TextView transportStreamIdTextView = (TextView) v.findViewById(R.id.transport_stream_id);


            // Numeric fields are shown with String.valueOf, while the enum-like fields use the
            // settings' own AsString formatters.
            frequencyTextView.setText(String.valueOf(extendedTransponderSettings.getFrequency()));
            satelliteNameTextView.setText(extendedTransponderSettings.getSatelliteName());
            fecRateTextView.setText(extendedTransponderSettings.getFecRateAsString());
            polarizationTextView.setText(extendedTransponderSettings.getPolarizationAsString());
            symbolRateTextView.setText(String.valueOf(extendedTransponderSettings.getSymbolRate()));
            rollOffTextView.setText(extendedTransponderSettings.getRollOffAsString());
            modulationSystemTextView.setText(extendedTransponderSettings.getModSystemAsString());
            modulationTypeTextView.setText(extendedTransponderSettings.getModTypeAsString());
            originalNetworkIdTextView.setText(String.valueOf(extendedTransponderSettings.getOnId()));
            transportStreamIdTextView.setText(String.valueOf(extendedTransponderSettings.getTsId()));

            return v;
        }


        public void addTransponderSettings(ExtendedTransponderSettings extendedTransponderSettings) {
            if (mTransponderSettings != null) {
                mTransponderSettings.add(extendedTransponderSettings);
                notifyDataSetChanged();
            }
        }

        public void removeTransponderSetting(int position) {
            if (mTransponderSettings != null) {
                // This uses the int overload, so it removes by index, and a position outside
                // 0..size-1 makes ArrayList throw IndexOutOfBoundsException.
                mTransponderSettings.remove(position);
                notifyDataSetChanged();
            }
        }

        public ArrayList<ExtendedTransponderSettings> getItemsList() {
            // Returns the live list, so any change a caller makes to it also changes what the
            // adapter shows after its next refresh.
            return mTransponderSettings;
        }
    }

}
