package com.op.android.tv.setup;

import android.app.Activity;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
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

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SatelliteSetupTest {
    @Rule
    public final BoxRule app = new BoxRule();
    private Activity mSetup;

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

    private void passTime(int millis) throws Exception {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        app.settle();
    }

    private int channels() {
        try (Cursor c = app.activity.getContentResolver().query(ObteriaTvContract.Channels.CONTENT_URI,
                null, null, null, null)) {
            return c.getCount();
        }
    }

    private boolean shows(String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        mSetup.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void scanFromThePanelFindsTheChannelsWhichTheResetRemoves() throws Exception {
        openSetup();
        ((EditText) view(R.id.editSatelliteName)).setText("Hotbird");
        click(R.id.buttonOk);
        ((EditText) view(R.id.editFrequency)).setText("11727");
        ((Spinner) view(R.id.polarization_spinner)).setSelection(0);
        click(R.id.buttonMonitor);
        assertEquals("60%", ((TextView) view(R.id.signal_quality_progresstext)).getText().toString());
        assertEquals("70%", ((TextView) view(R.id.signal_strength_progresstext)).getText().toString());

        click(R.id.buttonScan);
        assertEquals("Transponder 11727:Locked", ((TextView) ((android.widget.ListView) view(R.id.channel_list))
                .getAdapter().getView(0, null, view(R.id.channel_list)).findViewById(R.id.channel_name)).getText());
        passTime(600);
        assertTrue(shows("6 channels found"));
        assertEquals(6, channels());

        app.openRootEntry("Scan");
        app.clickRow("Monitor satellite signal");
        View monitor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("60%", ((TextView) monitor.findViewById(R.id.dialog_signal_quality_progresstext)).getText());
        assertEquals("Horizontal", ((TextView) monitor.findViewById(R.id.polarization_sm)).getText());
        assertEquals("Medium signal", ((TextView) monitor.findViewById(R.id.signal_quality_status)).getText());

        app.openRootEntry("Scan");
        app.clickRow("Reset service plan");
        assertEquals(0, channels());
        passTime(2000);
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.side_panel).getVisibility());
    }
}
