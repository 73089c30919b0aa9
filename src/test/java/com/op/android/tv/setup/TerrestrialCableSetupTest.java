/*
 * Exercises the terrestrial and cable scan forms opened from the Scan panel, the scans they start,
 * their result screens and the terrestrial signal monitor dialog. Each test first calls open or
 * terrestrialForm, which sets mSetup for the view helpers. set writes text for a String and a
 * spinner position for an Integer, then settles. Results are checked on screen through shows and
 * action, and in the channel table through channels, which counts rows of one type. await sleeps
 * 20 ms of real time each round as well as idling the main looper, because the scans run on a
 * worker thread.
 */
package com.op.android.tv.setup;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obteria.amw.scan.SignalInformationListener;
import com.obteria.amw.scan.SignalMonitoringEvent;
import com.obteria.amw.scan.TerrestrialSignalMonitoringManager;
import com.obteria.amw.tvprovider.ObteriaTvContract;
import com.op.android.tv.BoxRule;
import com.op.android.tv.R;
import com.op.android.tv.dialog.TerrestrialSignalMonitoringDialogFragment;
import com.op.android.tv.setup.cable.CableSetupActivity;
import com.op.android.tv.setup.terrestrial.TSetupActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TerrestrialCableSetupTest {
    @Rule
    public final BoxRule app = new BoxRule();
    private Activity mSetup;

    /** Opens the setup from the scan panel; the forms keep the last settings, so each test sets its own. */
    private void open(String row, Class<? extends Activity> type) throws Exception {
        app.openRootEntry("Scan");
        app.clickRow(row);
        mSetup = Robolectric.buildActivity(type, shadowOf(app.activity).getNextStartedActivity()).setup().get();
    }

    private <T extends View> T view(int id) {
        return mSetup.findViewById(id);
    }

    /**
     * Any value that is not a String is cast to Integer, so passing another type throws
     * ClassCastException.
     */
    private void set(int id, Object value) throws Exception {
        if (value instanceof String) {
            ((EditText) view(id)).setText((String) value);
        } else {
            ((Spinner) view(id)).setSelection((Integer) value);
        }
        app.settle();
    }

    private void click(int id) throws Exception {
        view(id).performClick();
        app.settle();
    }

    /** Clicks the result screen's action with this title. */
    private void action(String title) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        mSetup.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match; found.get(0) throws if nothing matches. The loop climbs to the
        // nearest clickable ancestor, because the title itself sits in a non-clickable child of
        // the action row.
        View row = found.get(0);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        app.settle();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits on the box's clock and real time (the scan screens start the scan on a worker thread). */
    private void await(BooleanSupplier done) throws Exception {
        // Up to 500 rounds of 100 ms looper time plus a 20 ms sleep: 50 s of simulated time and at
        // least 10 s of real time.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private void awaitShown(String text) throws Exception {
        await(() -> shows(text));
    }

    private boolean shows(String text) {
        ArrayList<View> found = new ArrayList<>();
        mSetup.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exact-text match, since findViewsWithText also returns views that merely contain the
        // text.
        return found.stream().anyMatch(v -> text.contentEquals(((TextView) v).getText()));
    }

    private int channels(String type) {
        // The placeholder binds the channel type string, for example TYPE_DVB_T2.
        try (Cursor c = app.activity.getContentResolver().query(ObteriaTvContract.Channels.CONTENT_URI, null,
                "type=?", new String[]{type}, null)) {
            return c.getCount();
        }
    }

    /**
     * The end frequency is fixed at 858 and the network ID at 0; bandwidth, system and
     * transmission are spinner positions.
     */
    private void terrestrialForm(String start, String step, int bandwidth, int system, int transmission) throws Exception {
        open("Obteria terrestrial scan", TSetupActivity.class);
        set(R.id.start_frequency_edittext, start);
        set(R.id.end_frequency_edittext, "858");
        set(R.id.step_frequency_edittext, step);
        set(R.id.ter_operator_network_id, "0");
        set(R.id.terrestrail_bandwidth_sm_tv, bandwidth);
        set(R.id.modulation_system_ter_spinner, system);
        set(R.id.transmission_ter_spinner, transmission);
    }

    @Test
    public void bandScanFromThePanelFindsTheChannelsAndTheMonitorsShowTheLevels() throws Exception {
        // Positions 1, 1, 1 give a scan whose channels are stored as TYPE_DVB_T2, as the count
        // below shows.
        terrestrialForm("474", "8", 1, 1, 1);
        click(R.id.buttonMonitor);
        assertEquals("85%", text(mSetup.getWindow().getDecorView(), R.id.signal_quality_progresstext));
        assertEquals("90%", text(mSetup.getWindow().getDecorView(), R.id.signal_strength_progresstext));

        click(R.id.terr_start_scan);
        awaitShown("22 channels found");
        assertEquals(22, channels("TYPE_DVB_T2"));
        // Done finishes the setup activity.
        action("Done");
        assertTrue(mSetup.isFinishing());

        // The monitor then shows 858000, the end of the scanned range, as DVB T2 at 45% quality.
        app.openRootEntry("Scan");
        app.clickRow("Monitor terrestrial signal");
        View monitor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("45%", text(monitor, R.id.dialog_signal_quality_progresstext));
        assertEquals("858000", text(monitor, R.id.frequency_sm));
        assertEquals("DVB T2", text(monitor, R.id.modulation_sm));
        assertEquals("Medium signal", text(monitor, R.id.signal_quality_status));
        ShadowDialog.getLatestDialog().dismiss();
        app.settle();
    }

    @Test
    public void aReadingQueuedWhenTheTerrestrialMonitorClosesIsDropped() throws Exception {
        List<SignalMonitoringEvent> readings = new ArrayList<>();
        SignalInformationListener collect = readings::add;
        // The test's own listener proves that at least one reading arrived, so there is an event
        // to replay.
        TerrestrialSignalMonitoringManager.getInstance().addSignalMonitoringListener(collect);
        app.openRootEntry("Scan");
        app.clickRow("Monitor terrestrial signal");
        await(() -> !readings.isEmpty());
        // The manager outlives the test and restarts monitoring for the listeners it keeps.
        TerrestrialSignalMonitoringManager.getInstance().removeSignalMonitoringListener(collect);
        TerrestrialSignalMonitoringDialogFragment monitor = (TerrestrialSignalMonitoringDialogFragment) app.activity
                .getFragmentManager().findFragmentByTag(TerrestrialSignalMonitoringDialogFragment.DIALOG_TAG);
        // On the box, readings come on the middleware's thread.
        Thread middleware = new Thread(() -> monitor.onSignalInformationEvent(readings.get(0)));
        // join ends the delivery before dismiss, so any work it hands to the main thread is still
        // pending when the dialog is dismissed.
        middleware.start();
        middleware.join();
        monitor.dismiss();
        app.activity.getFragmentManager().executePendingTransactions();
        app.settle();
        // The test passes only if settling after the dismiss throws nothing and leaves the
        // fragment removed.
        assertFalse(monitor.isAdded());
    }

    @Test
    public void theTerrestrialFormRefusesWrongFieldsAndDvbTCombinations() throws Exception {
        // Positions 5 and 4 pick a bandwidth and a transmission mode that DVB T refuses once the
        // system is switched to position 0.
        terrestrialForm("474", "8", 5, 1, 4);
        set(R.id.ter_operator_network_id, "xyz");
        // Moving the focus off the network ID field runs its validation, which shows the hex
        // toast.
        view(R.id.ter_operator_network_id).requestFocus();
        view(R.id.start_frequency_edittext).requestFocus();
        assertEquals("xyz is not a valid format! Should be HEX.", ShadowToast.getTextOfLatestToast());
        // The invalid network ID also blocks the scan.
        click(R.id.terr_start_scan);
        assertEquals("Please fill the parameters correctly.", ShadowToast.getTextOfLatestToast());

        set(R.id.ter_operator_network_id, "0");
        set(R.id.modulation_system_ter_spinner, 0);
        click(R.id.terr_start_scan);
        assertEquals(" Transmission mode 1k is not supported for DVB T\nBandwidth mode 10 Mhz is not supported for DVB T",
                ShadowToast.getTextOfLatestToast());
        // After the refusal the form is still shown, with its Start action.
        assertTrue(shows("Start"));

        set(R.id.step_frequency_edittext, "0");
        set(R.id.modulation_system_ter_spinner, 1);
        click(R.id.terr_start_scan);
        awaitShown("No channels found");
    }

    @Test
    public void cableScansFindTheMultiplexThenItsNetworkAndCancelStopsTheScan() throws Exception {
        open("Obteria cable scan", CableSetupActivity.class);
        set(R.id.cable_frequency_edittext, "47O");
        // Moving the focus off the frequency validates it; the value has a letter O where a digit
        // belongs.
        view(R.id.cable_frequency_edittext).requestFocus();
        view(R.id.cable_symbolrate_edittext).requestFocus();
        assertEquals("47O is not a valid format!", ShadowToast.getTextOfLatestToast());
        click(R.id.cable_start_scan);
        // The invalid frequency keeps the form in place.
        assertTrue(view(R.id.cable_start_scan).isShown());
        set(R.id.cable_frequency_edittext, "470");
        set(R.id.cable_symbolrate_edittext, "6900");
        set(R.id.cable_modulation_type_spinner, 5);
        set(R.id.cable_scan_mode_spinner, 0);
        // Scan mode 0 at 470 reports 6 channels. Mode 1 from the same frequency then reports 15,
        // and the table holds 15 cable channels.
        click(R.id.cable_start_scan);
        awaitShown("6 channels found");
        action("Scan again");

        set(R.id.cable_scan_mode_spinner, 1);
        click(R.id.cable_start_scan);
        awaitShown("15 channels found");
        assertEquals(15, channels("TYPE_DVB_C"));

        action("Scan again");
        set(R.id.cable_frequency_edittext, "790");
        set(R.id.cable_scan_mode_spinner, 2);
        click(R.id.cable_start_scan);
        // Waits only until 21 cable channels are stored, so Back arrives while the mode 2 scan is
        // still running.
        await(() -> channels("TYPE_DVB_C") == 21);
        // Back while the scan runs stops it as Cancel does, and the form stays: no result screen follows.
        mSetup.onBackPressed();
        // Three more seconds must add no channels: the count stays 21.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        app.settle();
        assertEquals(21, channels("TYPE_DVB_C"));
        assertTrue(view(R.id.cable_start_scan).isShown());

        set(R.id.cable_frequency_edittext, "790");
        set(R.id.cable_scan_mode_spinner, 2);
        click(R.id.cable_start_scan);
        // Cancel during a running scan finishes the activity itself, and again no channels are
        // added afterwards.
        click(R.id.tune_cancel);
        assertTrue(mSetup.isFinishing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(21, channels("TYPE_DVB_C"));
    }

    @Test
    public void theCableResultKeepsItsCountWhenTheActivityIsRecreated() throws Exception {
        app.openRootEntry("Scan");
        app.clickRow("Obteria cable scan");
        // The controller is kept so the same activity can later be recreated through its
        // lifecycle.
        ActivityController<CableSetupActivity> controller = Robolectric.buildActivity(CableSetupActivity.class,
                shadowOf(app.activity).getNextStartedActivity()).setup();
        mSetup = controller.get();
        set(R.id.cable_frequency_edittext, "470");
        set(R.id.cable_symbolrate_edittext, "6900");
        set(R.id.cable_scan_mode_spinner, 0);
        click(R.id.cable_start_scan);
        awaitShown("6 channels found");
        // recreate() yields the new instance; mSetup is replaced so that shows searches its
        // window.
        mSetup = controller.recreate().get();
        app.settle();
        assertTrue(shows("6 channels found"));
    }
}
