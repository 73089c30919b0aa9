/*
 * Robolectric test of the Watermark debug panel. Row 1 (the global alpha) stays disabled until
 * "Override global alpha" is switched on. The alpha dialog refuses 150 and keeps 100%, then
 * accepts 40. A watermark event that asks for 100% alpha is then drawn at the overridden 40%.
 */
package com.op.android.tv.ui.sidepanel.irdetosidefragments;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.op.android.tv.BoxRule;
import com.op.android.tv.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.op.android.tv.MainActivityCAEventsTest.watermarkPixels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkDebugSideFragmentTest {
    @Rule
    public final BoxRule app = new BoxRule();

    /**
     * Opens the alpha dialog from its row, types the value, confirms with OK and lets the panel
     * settle.
     */
    private void enterAlpha(String value) throws InterruptedException {
        app.clickRow("Global alpha percent");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(value);
        dialog.findViewById(R.id.bt_dialog_OK).performClick();
        app.settle();
    }

    @Test
    public void overriddenAlphaReplacesTheWatermarkEventsAndInvalidValuesAreRefused() throws Exception {
        app.openRootEntry("Watermark debug");
        assertFalse(app.row(1).isEnabled());
        app.clickRow("Override global alpha:Off");

        enterAlpha("150");
        // The refused value leaves the row at its previous 100%.
        assertEquals("Invalid value", ShadowToast.getTextOfLatestToast());
        assertEquals("100%", ((TextView) app.row(1).findViewById(R.id.description)).getText().toString());
        enterAlpha("40");
        assertEquals("40%", ((TextView) app.row(1).findViewById(R.id.description)).getText().toString());

        // The stub's argument format is "seconds alpha%", so this is a 3-second watermark at 100%
        // alpha.
        app.box.ca.watermark("3 100");
        app.settle();
        // The override wins over the event's 100%: 40% of 255 is 102, read here at pixel index 1
        // of the rendered watermark.
        assertEquals(102, Color.alpha(watermarkPixels(app.activity)[1]));
    }
}
