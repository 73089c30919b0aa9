/*
 * Drives the satellite setup screens from the Scan panel rows and the setup activity they start,
 * then checks the channel and transponder tables through the content resolver. openSetup must run
 * first, because every view helper reads mSetup. The helpers type text followed by a key event,
 * and click and then settle. await alternates main-looper idling with settle until its condition
 * holds or 300 rounds pass. The tests cover a scan followed by the signal monitor and a service
 * plan reset, a reset dialog that is dismissed or recreated, and input the forms refuse or
 * correct.
 */
package com.op.android.tv.setup;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obteria.amw.tvprovider.ObteriaTvContract;
import com.op.android.tv.BoxRule;
import com.op.android.tv.R;
import com.op.android.tv.dialog.ResetServicePlanDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SatelliteSetupTest {
    @Rule
    public final BoxRule app = new BoxRule();
    private Activity mSetup;

    /**
     * Clicking the scan row only records the started intent under Robolectric. The activity is
     * then built from that intent and taken through its lifecycle with setup().
     */
    private void openSetup() throws Exception {
        app.openRootEntry("Scan");
        app.clickRow("Obteria satellite scan");
        mSetup = Robolectric.buildActivity(SystemSetupActivity.class,
                shadowOf(app.activity).getNextStartedActivity()).setup().get();
    }

    private <T extends View> T view(int id) {
        return mSetup.findViewById(id);
    }

    private void click(int id) throws Exception {
        view(id).performClick();
        app.settle();
    }

    /**
     * The text is set and the cursor moved to its end before the key is sent, so the key acts as
     * if typed after the text. The third test shows that a digit key adds nothing to the name
     * while a letter is appended.
     */
    private void type(int id, String text, int keyCode) {
        EditText field = view(id);
        field.setText(text);
        field.setSelection(text.length());
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The scan runs on the app's worker thread and the box's clock. */
    private void await(BooleanSupplier done) throws Exception {
        // At most 300 rounds of 100 ms of main-looper time, so a scan gets 30 s of simulated time
        // before the final assert fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            app.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    private boolean shows(String text) {
        ArrayList<View> found = new ArrayList<>();
        mSetup.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText also returns views that only contain the text, ignoring case, so only
        // views whose whole text equals the argument count.
        return found.stream().anyMatch(v -> text.contentEquals(((TextView) v).getText()));
    }

    private int rows(Uri table) {
        // No selection is given, so the count covers every row. The try-with-resources block
        // closes the cursor.
        try (Cursor c = app.activity.getContentResolver().query(table, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void scanFromThePanelFindsTheChannelsWhichTheResetRemoves() throws Exception {
        openSetup();
        // Shift is used as a key that types no character, so the field keeps exactly the text that
        // was set.
        type(R.id.editSatelliteName, "Hotbird", KeyEvent.KEYCODE_SHIFT_LEFT);
        ((Spinner) view(R.id.satelliteNetwork_spinner)).setSelection(0);
        click(R.id.buttonOk);
        type(R.id.editFrequency, "11727", KeyEvent.KEYCODE_SHIFT_LEFT);
        ((Spinner) view(R.id.polarization_spinner)).setSelection(0);
        click(R.id.buttonMonitor);
        // Monitor reads the levels for the entered transponder; the box is expected to give 60%
        // quality and 70% strength.
        assertEquals("60%", text(R.id.signal_quality_progresstext));
        assertEquals("70%", text(R.id.signal_strength_progresstext));

        // The list is taken as the scan screen opens: opening it advances the clock past a short scan.
        view(R.id.buttonScan).performClick();
        // Runs the fragment transaction at once, so the channel list exists before it is looked
        // up.
        mSetup.getFragmentManager().executePendingTransactions();
        ListView list = view(R.id.channel_list);
        await(() -> list.getAdapter().getCount() > 0);
        assertEquals("Transponder 11727:Locked", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.channel_name)).getText());
        await(() -> shows("6 channels found"));
        assertEquals(6, rows(ObteriaTvContract.Channels.CONTENT_URI));

        // The panel's monitor then shows the transponder just scanned, with the polarization
        // chosen earlier.
        app.openRootEntry("Scan");
        app.clickRow("Monitor satellite signal");
        View monitor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("60%", ((TextView) monitor.findViewById(R.id.dialog_signal_quality_progresstext)).getText());
        assertEquals("Horizontal", ((TextView) monitor.findViewById(R.id.polarization_sm)).getText());
        assertEquals("Medium signal", ((TextView) monitor.findViewById(R.id.signal_quality_status)).getText());

        app.openRootEntry("Scan");
        app.clickRow("Reset service plan");
        // The reset empties the channel table at once. After two more seconds the side panel is
        // visible again.
        assertEquals(0, rows(ObteriaTvContract.Channels.CONTENT_URI));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.side_panel).getVisibility());
    }

    @Test
    public void aResetDialogClosedBeforeItsResultOrRecreatedClosesWithoutError() throws Exception {
        // The first dialog gets a no-op callback and is dismissed directly, before any result
        // arrives.
        FragmentManager fragments = app.activity.getFragmentManager();
        ResetServicePlanDialog closed = new ResetServicePlanDialog(() -> { });
        closed.show(fragments, ResetServicePlanDialog.DIALOG_TAG);
        fragments.executePendingTransactions();
        closed.dismiss();
        fragments.executePendingTransactions();
        app.settle();

        app.openRootEntry("Scan");
        app.clickRow("Reset service plan");
        // Recreating the activity while the reset dialog is open must restore it showing; it then
        // closes on its own within two seconds.
        app.activity.recreate();
        app.settle();
        Dialog restored = ShadowDialog.getLatestDialog();
        assertTrue(restored.isShowing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(restored.isShowing());
    }

    @Test
    public void harmlessMistakesAreAnsweredAsTheScreensSay() throws Exception {
        // A saved last setting with this name must not be loaded into the name field.
        PreferenceManager.getDefaultSharedPreferences(app.activity).edit()
                .putString("last_lnb_scanned_settings", "Wrong|0").commit();
        openSetup();
        assertNotEquals("Wrong", text(R.id.editSatelliteName));
        type(R.id.editSatelliteName, "Satellite 12345", KeyEvent.KEYCODE_6);
        assertEquals("Satellite 12345", text(R.id.editSatelliteName));
        type(R.id.editSatelliteName, "Satellite 12345", KeyEvent.KEYCODE_A);
        assertEquals("Satellite 12345a", text(R.id.editSatelliteName));
        ((Spinner) view(R.id.satelliteNetwork_spinner)).setSelection(2);
        app.settle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("bouquetMonitoringMode"));

        // With the name and frequency empty, Scan is clicked but its button stays shown, so no
        // scan screen opened.
        type(R.id.editSatelliteName, "", KeyEvent.KEYCODE_SHIFT_LEFT);
        click(R.id.buttonOk);
        type(R.id.editFrequency, "", KeyEvent.KEYCODE_SHIFT_LEFT);
        click(R.id.buttonMonitor);
        click(R.id.buttonScan);
        assertTrue(view(R.id.buttonScan).isShown());
        // As with the name, a digit key after the full frequency adds nothing.
        type(R.id.editFrequency, "11727", KeyEvent.KEYCODE_1);
        assertEquals("11727", text(R.id.editFrequency));
        click(R.id.buttonScan);
        await(() -> shows("No channels found"));
        // With no channels found, no transponder rows are stored either.
        assertEquals(0, rows(ObteriaTvContract.Transponders.CONTENT_URI));
    }
}
