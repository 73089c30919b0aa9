/*
 * Builds the advanced scan side panel, a titled list of three action items that each start by
 * hiding the side panel. The first two open debug dialogs in the activity's fragment manager and
 * give each one a callback that shows the side panel again. The third starts MbcSetupActivity and
 * leaves the panel hidden. On each resume, a short toast warns when the channel data manager
 * reports every channel hidden.
 */
package com.op.android.tv.setup.advanced;

import android.content.Intent;
import android.widget.Toast;

import com.op.android.tv.R;
import com.op.android.tv.setup.advanced.debug.AutoDiseqcConfigDebugFragment;
import com.op.android.tv.setup.advanced.debug.HomeTransponderDiscoveryDebugFragment;
import com.op.android.tv.ui.sidepanel.ActionItem;
import com.op.android.tv.ui.sidepanel.Item;
import com.op.android.tv.ui.sidepanel.SideFragment;
import com.op.android.tv.ui.sidepanel.SideFragmentManager;

import java.util.ArrayList;
import java.util.List;

public class AdvancedScanSideFragment extends SideFragment {

    private static final String TRACKER_LABEL = "ScanSideFragment";

    @Override
    protected String getTitle() {
        return "Scan settings";
    }

    @Override
    protected List<Item> getItemList() {
        List<Item> items = new ArrayList<>();

        // The panel is hidden before the dialog opens, and the restore callback goes in through
        // the constructor so the dialog can bring the panel back when it reports.
        items.add(new ActionItem("Automatic DiseqC configuration", "Automatic search for satellite DiseqC configuration from list of TPs.") {
            @Override
            protected void onSelected() {
                SideFragmentManager sideFragmentManager = getMainActivity().getOverlayManager().getSideFragmentManager();
                sideFragmentManager.hideSidePanel(true);
                AutoDiseqcConfigDebugFragment dialogFragment = new AutoDiseqcConfigDebugFragment(()-> sideFragmentManager.showSidePanel(true));
                dialogFragment.show(AdvancedScanSideFragment.this.getActivity().getFragmentManager(), AutoDiseqcConfigDebugFragment.DIALOG_TAG);
            }
        });

        items.add(new ActionItem("Home transponder discovery", "Debug interface for home transponder election") {
            @Override
            protected void onSelected() {
                SideFragmentManager sideFragmentManager = getMainActivity().getOverlayManager().getSideFragmentManager();
                sideFragmentManager.hideSidePanel(true);
                HomeTransponderDiscoveryDebugFragment dialogFragment = new HomeTransponderDiscoveryDebugFragment();
                // Unlike the DiseqC dialog, this one takes its restore callback through a setter,
                // which is called before show.
                dialogFragment.setResultListener(()-> sideFragmentManager.showSidePanel(true));
                dialogFragment.show(AdvancedScanSideFragment.this.getActivity().getFragmentManager(), HomeTransponderDiscoveryDebugFragment.DIALOG_TAG);
            }
        });

        items.add(new ActionItem("MBC Scan", "Full MBC scan, with automatic diseqC detection and home transponder election.") {
            @Override
            protected void onSelected() {
                // No restore callback is passed here, so the side panel stays hidden while the
                // setup activity runs.
                getMainActivity().getOverlayManager().getSideFragmentManager().hideSidePanel(true);
                Intent intent = new Intent(getActivity(), MbcSetupActivity.class);
                getActivity().startActivity(intent);
            }
        });

        return items;
    }

    @Override
    public String getTrackerLabel() {
        return TRACKER_LABEL;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the warning shows again each time the panel returns while
        // all channels stay hidden.
        if (getChannelDataManager().areAllChannelsHidden()) {
            Toast.makeText(getActivity(), R.string.msg_all_channels_hidden, Toast.LENGTH_SHORT).show();
        }
    }
}
