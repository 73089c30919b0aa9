/*
 * Builds the CA settings side panel: one entry opens a nested status panel, and four entries each
 * open a dialog over the TV view. Every dialog entry follows the same order: it hides the side
 * panel, creates the dialog with a callback that shows the panel again, and hands the dialog to
 * the overlay manager under its tag. The TV view is either passed in or, when the panel was made
 * with the no-argument constructor, taken from the main activity the first time entries are
 * listed. The mailbox dialog later uses that view to refresh the message icon, and on resume a
 * short notice appears if every channel is hidden.
 */
package com.op.android.tv.ui.sidepanel.irdetosidefragments;

import android.os.Bundle;
import android.widget.Toast;

import com.op.android.tv.MainActivity;
import com.op.android.tv.R;
import com.op.android.tv.dialog.CAServiceDialogFragment;
import com.op.android.tv.dialog.LoaderStatusFragment;
import com.op.android.tv.dialog.MailboxDialogFragment;
import com.op.android.tv.dialog.ProductListDialogFragment;
import com.op.android.tv.ui.TunableTvView;
import com.op.android.tv.ui.sidepanel.ActionItem;
import com.op.android.tv.ui.sidepanel.IMWCAStatusSideFragment;
import com.op.android.tv.ui.sidepanel.Item;
import com.op.android.tv.ui.sidepanel.SideFragment;
import com.op.android.tv.ui.sidepanel.SideFragmentManager;
import com.op.android.tv.ui.sidepanel.SubMenuItem;

import java.util.ArrayList;
import java.util.List;

public class CASideFragment extends SideFragment {
    private final static String TRACKER_LABEL = "CASideFragment";

    /**
     * Null until it is set by the one-argument constructor or by the first getItemList call; the
     * status sub-panel and the mailbox icon callback both read it.
     */
    private TunableTvView mTvView;

    /** A panel the framework recreates takes its activity's TV view when it lists its entries. */
    public CASideFragment() {
    }

    public CASideFragment(TunableTvView view) {
        mTvView = view;
    }

    @Override
    protected List<Item> getItemList() {
        List<Item> items = new ArrayList<>();
        // Filling the view here, before any entry is built, means the sub-panel and the mailbox
        // callback use the activity's view when none was passed to the constructor.
        if (mTvView == null) {
            mTvView = getMainActivity().getTvView();
        }
        Item item = new SubMenuItem("Obteria Middleware CA Status", "Display Obteria Middleware Cloaked CA status info",
                R.drawable.ic_launcher, getMainActivity().getOverlayManager().getSideFragmentManager()) {
            // Builds a fresh status panel each time the entry is opened, passing it the same TV
            // view this panel holds.
            @Override
            protected SideFragment getFragment() {
                return new IMWCAStatusSideFragment(mTvView);
            }
        };

        item.setEnabled(true);
        items.add(item);
        items.add(new ActionItem("CA Services", "Display CA Services information") {
            @Override
            protected void onSelected() {
                MainActivity activity = getMainActivity();
                SideFragmentManager sideFragmentManager =
                        activity.getOverlayManager().getSideFragmentManager();
                // The panel is hidden before the dialog appears, and the listener set below shows
                // it again once the dialog reports it is done.
                sideFragmentManager.hideSidePanel(true);

                CAServiceDialogFragment fragment = new CAServiceDialogFragment();
                fragment.setResultListener(() -> sideFragmentManager.showSidePanel(true));

                activity.getOverlayManager()
                        .showDialogFragment(CAServiceDialogFragment.DIALOG_TAG, fragment, true);
            }
        });

        items.add(new ActionItem("Product status", "Display list of available products") {
            @Override
            protected void onSelected() {
                MainActivity activity = getMainActivity();
                SideFragmentManager sideFragmentManager = activity.getOverlayManager().getSideFragmentManager();
                sideFragmentManager.hideSidePanel(true);

                // Unlike the CA services dialog, this one takes its done callback through the
                // constructor, but the panel is restored the same way.
                ProductListDialogFragment fragment = new ProductListDialogFragment(() -> sideFragmentManager.showSidePanel(true));
                activity.getOverlayManager().showDialogFragment(ProductListDialogFragment.DIALOG_TAG, fragment, true);
            }
        });

        items.add(new ActionItem("Loader Status", "Display loader status information") {
            @Override
            protected void onSelected() {
                MainActivity activity = getMainActivity();
                SideFragmentManager sideFragmentManager = activity.getOverlayManager().getSideFragmentManager();
                sideFragmentManager.hideSidePanel(true);

                LoaderStatusFragment fragment = new LoaderStatusFragment(() -> sideFragmentManager.showSidePanel(true));
                activity.getOverlayManager().showDialogFragment(LoaderStatusFragment.DIALOG_TAG, fragment, true);
            }
        });

        items.add(new ActionItem("Mailbox", "Display received messages") {
            @Override
            protected void onSelected() {
                MainActivity activity = getMainActivity();
                SideFragmentManager sideFragmentManager = activity.getOverlayManager().getSideFragmentManager();
                sideFragmentManager.hideSidePanel(true);

                MailboxDialogFragment fragment = new MailboxDialogFragment(new MailboxDialogFragment.ResultListener() {
                    @Override
                    public void done() {
                        sideFragmentManager.showSidePanel(true);
                    }

                    @Override
                    public void updateMessageIcon() {
                        // Refreshes the TV view's message indicator when the mailbox dialog asks
                        // for it; mTvView was filled in by getItemList before this entry was
                        // created.
                        mTvView.updateMessageIconDisplay();
                    }
                });

                Bundle args = new Bundle();
                // The dialog is sized to 86% of the TV view, truncated toward zero by the int
                // cast, so a 1920 by 1080 view gives 1651 by 928.
                int width = (int) (TunableTvView.getViewWidth() * 0.86);
                int height = (int) (TunableTvView.getViewHeight() * 0.86);
                // "1" holds the dialog width, "0" the dialog height
                args.putInt("1", width);
                args.putInt("0", height);

                fragment.setArguments(args);

                activity.getOverlayManager().showDialogFragment(MailboxDialogFragment.DIALOG_TAG, fragment, true);
            }
        });

        return items;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only shows a warning, and the panel's entries stay usable even when every channel
        // is hidden.
        if (getChannelDataManager().areAllChannelsHidden()) {
            Toast.makeText(getActivity(), R.string.msg_all_channels_hidden, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected String getTitle() {
        return "CA Settings";
    }

    @Override
    public String getTrackerLabel() {
        return TRACKER_LABEL;
    }
}
