/*
 * Base of every side panel. When its view is created, it asks the subclass for its rows, inflates
 * each row's layout into the list and binds it. When its view is destroyed, it unbinds every row
 * so the items drop their view references. Because rows are built with each new view, getItemList
 * runs again when a panel returns from the back stack.
 */
package com.op.android.tv.ui.sidepanel;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.op.android.tv.MainActivity;
import com.op.android.tv.R;
import com.op.android.tv.TvApplication;
import com.op.android.tv.data.ChannelDataManager;

import java.util.List;

/**
 * A side panel: a title over the list of rows that {@link #getItemList()} builds.
 */
public abstract class SideFragment extends Fragment {
    private List<Item> mItems;

    protected abstract String getTitle();

    protected abstract List<Item> getItemList();

    public abstract String getTrackerLabel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.side_fragment, container, false);
        ((TextView) view.findViewById(R.id.side_panel_title)).setText(getTitle());
        ViewGroup list = view.findViewById(R.id.side_panel_list);
        mItems = getItemList();
        for (Item item : mItems) {
            // Inflating with attachToRoot false takes the list's layout params while leaving the
            // add to the next line.
            View row = inflater.inflate(item.getResourceId(), list, false);
            list.addView(row);
            // Binding after the add lets the item set its state and click listener on the row
            // already in the list.
            item.onBind(row);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Puts focus in the list so remote control navigation starts inside the panel.
        view.findViewById(R.id.side_panel_list).requestFocus();
    }

    @Override
    public void onDestroyView() {
        // Unbinds the same instances that were bound, not a fresh list from getItemList.
        for (Item item : mItems) {
            item.unbind();
        }
        super.onDestroyView();
    }

    public MainActivity getMainActivity() {
        // The cast throws if the host activity is not a MainActivity.
        return (MainActivity) getActivity();
    }

    protected ChannelDataManager getChannelDataManager() {
        return ((TvApplication) getActivity().getApplication()).getChannelDataManager();
    }

    public void closeFragment() {
        getMainActivity().getOverlayManager().getSideFragmentManager().popSideFragment();
    }
}
