/*
 * Checks that the activity has the middleware running and that the MENU key and side panels
 * navigate, record a choice and close as expected.
 */
package com.op.android.tv;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.obteria.amw.IMWManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final BoxRule app = new BoxRule();

    @Test
    public void startsTheMiddlewareAndMenuOpensRootPanelWhoseGroupByChoiceIsChecked() throws Exception {
        assertTrue(IMWManager.getInstance().isInitialized());
        // The activity reacts to the MENU key's ACTION_UP event.
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        app.settle();
        assertEquals("Menu", app.panelTitle());

        app.clickRow("Group by");
        assertEquals("Group by", app.panelTitle());
        // Picking a choice returns to the Menu panel.
        app.clickRow("Group by HD/SD");
        assertEquals("Menu", app.panelTitle());

        app.clickRow("Group by");
        // When the Group by panel is reopened, the chosen row at index 1 is checked.
        assertTrue(((Checkable) ((ViewGroup) app.row(1)).getChildAt(0)).isChecked());

        app.activity.onBackPressed();
        // The first back returns to Menu and the second hides the whole side panel.
        app.activity.onBackPressed();
        assertEquals(View.GONE, app.activity.findViewById(R.id.side_panel).getVisibility());

        // A setup screen's entry only hides the Scan panel: MENU then opens the root panel alone.
        app.openRootEntry("Scan");
        app.clickRow("Obteria terrestrial scan");
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        app.settle();
        assertEquals("Menu", app.panelTitle());
        app.activity.onBackPressed();
        assertEquals(View.GONE, app.activity.findViewById(R.id.side_panel).getVisibility());
    }
}
