/*
 * Drives the MBC setup activity and the debug dialogs opened from the Scan panel's Advanced
 * scanning entry. openMbcSetup builds the setup activity from the intent the panel row recorded.
 * The helpers then read and click views in mSetup and settle after each click. await gives the box
 * up to 100 rounds of 100 ms, 10 s in all, for the steps that tune. Results are checked on screen
 * and in the channel and satellite tables.
 */
package com.op.android.tv.setup.advanced;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obteria.amw.tvprovider.ObteriaTvContract;
import com.op.android.tv.BoxRule;
import com.op.android.tv.R;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MbcSetupTest {
    @Rule
    public final BoxRule app = new BoxRule();
    private Activity mSetup;

    private void openAdvanced(String row) throws Exception {
        app.openRootEntry("Scan");
        app.clickRow("Advanced scanning");
        app.clickRow(row);
    }

    private void click(int id) throws Exception {
        mSetup.findViewById(id).performClick();
        app.settle();
    }

    private String text(int id) {
        return ((TextView) mSetup.findViewById(id)).getText().toString();
    }

    private boolean shows(String text) {
        ArrayList<View> found = new ArrayList<>();
        mSetup.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Any view containing the text counts, because findViewsWithText matches substrings
        // without regard to case.
        return !found.isEmpty();
    }

    /** Lets the box's clock run until done: each tuning takes 0.5 s. */
    private void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            app.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void openMbcSetup() throws Exception {
        openAdvanced("MBC Scan");
        mSetup = Robolectric.buildActivity(MbcSetupActivity.class, shadowOf(app.activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void mbcScanFindsTheSatellitesOnTheirPortsTheHomeTransponderAndTheChannels() throws Exception {
        openMbcSetup();
        // The first Start runs the DiSEqC discovery; the end buttons become visible when it
        // finishes.
        click(R.id.auto_diseq_config_start_btn);
        await(() -> mSetup.findViewById(R.id.end_buttons_container).getVisibility() == View.VISIBLE);
        // Each satellite found is listed with its DiSEqC port, one per line.
        assertEquals("Found Astra on DiseqC 2\nFound Hotbird on DiseqC 1\n", text(R.id.auto_diseq_discovery_status));
        // Next moves on and Start runs the following stage. Once its end buttons show, the home
        // transponder button leads to the channel scan.
        click(R.id.diseq_discovery_button_next);
        click(R.id.auto_diseq_config_start_btn);
        await(() -> mSetup.findViewById(R.id.end_buttons_container).getVisibility() == View.VISIBLE);
        click(R.id.home_tp_discover_button);
        await(() -> shows("23 channels found"));
        try (Cursor c = mSetup.getContentResolver().query(ObteriaTvContract.Channels.CONTENT_URI, null, null, null, null)) {
            assertEquals(23, c.getCount());
        }
        try (Cursor c = mSetup.getContentResolver().query(ObteriaTvContract.Satellites.CONTENT_URI,
                new String[]{"name", "diseqc"}, null, null, "name")) {
            assertTrue(c.moveToNext());
            assertEquals("Astra 2", c.getString(0) + " " + c.getInt(1));
            assertTrue(c.moveToNext());
            assertEquals("Hotbird 1", c.getString(0) + " " + c.getInt(1));
        }
    }

    @Test
    public void rowsOpenFilledInLongPressesDeleteThemAndAnEmptyListIsRefused() throws Exception {
        openMbcSetup();
        ListView list = mSetup.findViewById(R.id.transponder_settings_list);
        // Row 2 of the default transponder list opens an edit dialog filled with that row's
        // values.
        list.getChildAt(2).performClick();
        app.settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("11747", ((EditText) dialog.findViewById(R.id.editFrequency)).getText().toString());
        assertEquals("Horizontal", ((Spinner) dialog.findViewById(R.id.polarization_spinner)).getSelectedItem());
        assertEquals("3/4", ((Spinner) dialog.findViewById(R.id.fecRate_spinner)).getSelectedItem());
        // The dialog is wide enough for its fields to take the remote's focus.
        assertTrue(dialog.findViewById(R.id.editFrequency).requestFocus());
        assertTrue(dialog.findViewById(R.id.fecRate_spinner).requestFocus());
        ((EditText) dialog.findViewById(R.id.editFrequency)).setText("11766");
        // Validating puts the edited frequency into the list.
        dialog.findViewById(R.id.dialog_button_validate).performClick();
        app.settle();
        assertTrue(shows("11766"));

        click(R.id.add_transponder_btn);
        View added = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(added.findViewById(R.id.edit_satellite_name).requestFocus());
        ((EditText) added.findViewById(R.id.edit_satellite_name)).setText("Eutelsat");
        // The same number fills the frequency, the symbol rate and both ids of the new row.
        for (int id : new int[]{R.id.editFrequency, R.id.edit_symbol_rate, R.id.edit_on_id, R.id.edit_ts_id}) {
            ((EditText) added.findViewById(id)).setText("11054");
        }
        added.findViewById(R.id.dialog_button_validate).performClick();
        app.settle();
        assertTrue(shows("Eutelsat"));
        // There are five rows after the add. Each long press on the first row deletes one, down to
        // an empty list.
        for (int rows = 5; rows > 0; rows--) {
            assertEquals(rows, list.getAdapter().getCount());
            list.getChildAt(0).performLongClick();
            app.settle();
        }
        // Start with an empty list shows a toast, and the configuration screen stays.
        click(R.id.auto_diseq_config_start_btn);
        assertEquals("Your transponder list is empty!", ShadowToast.getTextOfLatestToast());
        assertTrue(shows("Automatic DiSEqC configuration"));
    }

    @Test
    public void debugDialogsRunTheirLoopAndShowWhatWasFound() throws Exception {
        // This row opens a dialog rather than an activity.
        openAdvanced("Automatic DiseqC configuration");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.auto_diseq_btn_start).performClick();
        TextView status = dialog.findViewById(R.id.auto_diseq_status_text);
        // The status text ends with the satellite count and names once the discovery loop ends.
        await(() -> status.getText().toString().endsWith("Found 2 satellites\nAstra\nHotbird"));
        ShadowDialog.getLatestDialog().dismiss();
        app.settle();
        app.clickRow("Home transponder discovery");
        View home = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView button = home.findViewById(R.id.home_tp_btn_start);
        button.performClick();
        TextView found = home.findViewById(R.id.text_status);
        // The button label goes back to Start when the loop ends. The status then lists the
        // transponder found, its reachability and a failure with its cause.
        await(() -> "Start".contentEquals(button.getText()));
        assertTrue(found.getText().toString().contains("12111MHz,polarization=2"));
        assertTrue(found.getText().toString().contains("isHomTpReachable=true"));
        assertTrue(found.getText().toString().contains("FAILURE, failure cause: NO CARRIER"));
    }
}
