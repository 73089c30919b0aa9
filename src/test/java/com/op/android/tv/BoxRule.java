package com.op.android.tv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obteria.amw.IMWManager;
import com.obteria.tvinput.BoxTvApplication;
import com.obteria.tvinput.TvInputMiddlewareService;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/**
 * Starts the app as the box does (the box's service is there before the app, see
 * robolectric.properties): MainActivity launched and the middleware up. Releases the middleware after the test.
 */
public class BoxRule extends ExternalResource {
    public TvInputMiddlewareService box;
    public MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Override
    protected void before() throws Throwable {
        box = ((BoxTvApplication) RuntimeEnvironment.getApplication()).box;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        for (int i = 0; i < 300 && !IMWManager.getInstance().isInitialized(); i++) {
            settle();
        }
        assertTrue(IMWManager.getInstance().isInitialized());
    }

    @Override
    protected void after() {
        controller.pause().stop().destroy();
        // Lets the dialogs the activity closed tell their listeners, as on the box.
        ShadowLooper.idleMainLooper();
        IMWManager.getInstance().release();
    }

    /** Runs what the app posted to the main thread, giving its worker threads a moment. */
    public void settle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(10);
        ShadowLooper.idleMainLooper();
    }

    /** Opens MENU's root panel and selects its entry with the given title. */
    public void openRootEntry(String title) throws InterruptedException {
        activity.getOverlayManager().getSideFragmentManager().show(
                new com.op.android.tv.ui.sidepanel.RootSideFragment());
        clickRow(title);
    }

    /** Selects the row of the side panel shown whose title is the given one. */
    public void clickRow(String title) throws InterruptedException {
        ViewGroup list = activity.findViewById(R.id.side_panel_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                list.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    public String panelTitle() {
        return ((TextView) activity.findViewById(R.id.side_panel_title)).getText().toString();
    }

    public View row(int index) {
        return ((ViewGroup) activity.findViewById(R.id.side_panel_list)).getChildAt(index);
    }
}
