/*
 * Builds the scan settings side panel: a list of actions that start channel scans, open signal
 * monitors, reset the channel plan, or open an advanced scan submenu. Every action first hides the
 * side panel. The three scan actions then start a setup activity, and nothing here reopens the
 * panel afterwards. The monitor and reset actions show a dialog whose listener reopens the same
 * panel when the dialog calls done(). Each time the fragment resumes, it also shows a warning
 * toast when the channel data manager reports that every channel is hidden.
 */
package com.op.android.tv.ui.sidepanel.irdetosidefragments;

import android.content.Intent;
import android.widget.Toast;

import com.op.android.tv.MainActivity;
import com.op.android.tv.R;
import com.op.android.tv.dialog.ResetServicePlanDialog;
import com.op.android.tv.dialog.SignalMonitoringDialogFragment;
import com.op.android.tv.dialog.TerrestrialSignalMonitoringDialogFragment;
import com.op.android.tv.setup.SystemSetupActivity;
import com.op.android.tv.setup.advanced.AdvancedScanSideFragment;
import com.op.android.tv.setup.cable.CableSetupActivity;
import com.op.android.tv.setup.terrestrial.TSetupActivity;
import com.op.android.tv.ui.sidepanel.ActionItem;
import com.op.android.tv.ui.sidepanel.Item;
import com.op.android.tv.ui.sidepanel.SideFragment;
import com.op.android.tv.ui.sidepanel.SideFragmentManager;
import com.op.android.tv.ui.sidepanel.SubMenuItem;

import java.util.ArrayList;
import java.util.List;

public class ScanSideFragment extends SideFragment {
    private static final String TAG = "ScanSideFragment";
    private static final boolean DEBUG = true;
    private static final String TRACKER_LABEL = TAG;

    @Override
    protected List<Item> getItemList() {
        // Items are appended in the order they should appear, so the returned list runs from the
        // scan actions to the submenu last.
        List<Item> options = new ArrayList<>();

        // Satellite scanning
        options.add(new ActionItem("Obteria satellite scan", "Satellite scan Obteria Tv Input") {
            @Override
            protected void onSelected() {
                // The panel is closed before the setup activity starts, and this item passes no
                // callback that would show it again.
                getMainActivity().getOverlayManager().getSideFragmentManager().hideSidePanel(true);
                Intent tSetupIntent = new Intent(getActivity(), SystemSetupActivity.class);
                getActivity().startActivity(tSetupIntent);
            }
        });

        // Terrestrial scanning
        options.add(new ActionItem("Obteria terrestrial scan", "Terrestrial scan Obteria Tv Input") {
            @Override
            protected void onSelected() {
                getMainActivity().getOverlayManager().getSideFragmentManager().hideSidePanel(true);
                Intent tSetupIntent = new Intent(getActivity(), TSetupActivity.class);
                getActivity().startActivity(tSetupIntent);
            }
        });

        // Cable scanning
        options.add(new ActionItem("Obteria cable scan", "Cable scan Obteria Tv Input") {
            @Override
            protected void onSelected() {
                getMainActivity().getOverlayManager().getSideFragmentManager().hideSidePanel(true);
                Intent tSetupIntent = new Intent(getActivity(), CableSetupActivity.class);
                getActivity().startActivity(tSetupIntent);
            }
        });

        // Monitor terrestrial signal
        options.add(new ActionItem("Monitor terrestrial signal", "Monitor signal quality and strength") {
            @Override
            protected void onSelected() {
                MainActivity activity = getMainActivity();
                // The manager is held in a final local so the anonymous listener can still reach
                // it after onSelected has returned.
                final SideFragmentManager mgr = activity.getOverlayManager().getSideFragmentManager();
                mgr.hideSidePanel(true);
                TerrestrialSignalMonitoringDialogFragment.ResultListener listener =
                        new TerrestrialSignalMonitoringDialogFragment.ResultListener() {
                            @Override
                            public void done() {
                                // The dialog calls done() when it finishes, and this restores the
                                // panel that was hidden when the monitor opened.
                                mgr.showSidePanel(true);
                            }
                        };
                activity.getOverlayManager().showDialogFragment(TerrestrialSignalMonitoringDialogFragment.DIALOG_TAG,
                        new TerrestrialSignalMonitoringDialogFragment(listener), true);
            }
        });

        // Monitor satellite signal
        options.add(new ActionItem("Monitor satellite signal", "Monitor signal quality and strength") {
            @Override
            protected void onSelected() {
                MainActivity activity = getMainActivity();
                final SideFragmentManager mgr = activity.getOverlayManager().getSideFragmentManager();
                mgr.hideSidePanel(true);
                SignalMonitoringDialogFragment.ResultListener listener =
                        new SignalMonitoringDialogFragment.ResultListener() {
                            @Override
                            public void done() {
                                // This follows the same hide-then-restore pattern as the
                                // terrestrial monitor, but with the satellite monitoring dialog.
                                mgr.showSidePanel(true);
                            }
                        };
                activity.getOverlayManager().showDialogFragment(SignalMonitoringDialogFragment.DIALOG_TAG,
                        new SignalMonitoringDialogFragment(listener), true);
            }
        });

        // Reset service plan
        options.add(new ActionItem("Reset service plan", "Remove all channels") {
            @Override
            protected void onSelected() {
                // This dialog is shown through the activity's fragment manager rather than the
                // overlay manager, under the tag "ResetServicePlanDialog".
                final SideFragmentManager mgr = getMainActivity().getOverlayManager().getSideFragmentManager();
                mgr.hideSidePanel(true);
                new ResetServicePlanDialog(new ResetServicePlanDialog.ResultListener() {
                    @Override
                    public void done() {
                        // The panel is shown again whenever the reset dialog calls done(),
                        // whatever the user chose.
                        mgr.showSidePanel(true);
                    }
                }).show(getActivity().getFragmentManager(), "ResetServicePlanDialog");
            }
        });

        // Advanced scan menu
        Item item = new SubMenuItem("Advanced scanning", "Customized client scanning", 0,
                getMainActivity().getOverlayManager().getSideFragmentManager()) {
            // Each call returns a new AdvancedScanSideFragment, so no submenu instance is reused
            // between openings.
            @Override
            protected SideFragment getFragment() {
                return new AdvancedScanSideFragment();
            }
        };
        // The submenu is explicitly enabled before it is added, so it can always be selected.
        item.setEnabled(true);
        options.add(item);

        return options;
    }

    @Override
    protected String getTitle() {
        return "Scan settings";
    }

    @Override
    public String getTrackerLabel() {
        return TRACKER_LABEL;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs on every resume, including a return from a scan or dialog. When at least
        // one channel is visible, nothing is shown.
        if (getChannelDataManager().areAllChannelsHidden()) {
            Toast.makeText(getActivity(), R.string.msg_all_channels_hidden, Toast.LENGTH_SHORT).show();
        }
    }
}
