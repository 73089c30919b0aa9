package com.op.android.tv.util.ui.setup;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obteria.amw.scan.ServicePlanDiscovery;
import com.obteria.amw.scan.ServicePlanDiscoveryRequest;

/**
 * A screen of a SetupActivity. Its buttons, and the scan callbacks on any thread, report through
 * onActionClick; the activity gets them on the main thread, and not at all once the screen is
 * detached.
 */
public abstract class SetupFragment extends Fragment {
    private static final String TAG = "SetupFragment";

    /** The discovery the screen started, stopped by stopServicePlanDiscovery. */
    protected ServicePlanDiscoveryRequest mOngoingRequest;
    /** Slide distance of the screen's transitions. */
    private int mShortDistance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResourceId(), container, false);
    }

    protected abstract int getLayoutResourceId();

    public void setShortDistance(int shortDistance) {
        mShortDistance = shortDistance;
    }

    /** Ids of the view groups whose children enter after the screen; none by default. */
    protected int[] getParentIdsForDelay() {
        return null;
    }

    /** Ids of the views shared with the next screen's transition; none by default. */
    public int[] getSharedElementIds() {
        return null;
    }

    public void onActionClick(String category, int actionId) {
        onActionClick(category, actionId, null);
    }

    public void onActionClick(final String category, final int actionId, final Bundle params) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> ((SetupActivity) activity).executeAction(category, actionId, params));
        }
    }

    protected void stopServicePlanDiscovery() {
        if (mOngoingRequest != null) {
            ServicePlanDiscovery.getInstance().stopServicePlanDiscovery(mOngoingRequest,
                    event -> Log.d(TAG, "Stop discovery event " + event.getEventType()));
        }
    }
}
