/*
 * Robolectric tests of the CI side panel, opened as the root entry "CI" with the box's CI module
 * driven through BoxRule. The first test checks the slot and application rows after a module is
 * inserted, after the panel is closed and reopened, and after the module is removed. The second
 * test registers extra module listeners that unregister themselves while the event is being
 * delivered, and checks that the panel still gets the insertion.
 */
package com.op.android.tv.ui.sidepanel.irdetosidefragments;

import android.widget.TextView;

import com.obteria.amw.dvbci.CIManager;
import com.obteria.amw.dvbci.ModuleEvent;
import com.obteria.amw.dvbci.ModuleListener;
import com.op.android.tv.BoxRule;
import com.op.android.tv.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CISideFragmentTest {
    @Rule
    public final BoxRule app = new BoxRule();

    @Test
    public void showsInsertedModuleAndItsApplicationAgainOnReopenUntilRemoved() throws Exception {
        app.openRootEntry("CI");
        assertEquals("CAM details", app.panelTitle());
        // With no module in slot 0, appInfo returns false, so the application info can only follow
        // an insertion.
        assertFalse(app.box.ci.appInfo(0, 1, 2, 1234, "Pay TV"));
        app.box.ci.insert(0);
        app.box.ci.appInfo(0, 1, 2, 1234, "Pay TV");
        app.settle();
        // Row 0 holds the slot state and row 1 the module's application; both texts end with a
        // newline while a module is present.
        assertEquals("Module inserted in slot 0\n", description(0));
        assertEquals("Type: Conditional access, manufacturer 2, code 1234, menu Pay TV\n", description(1));

        app.activity.getOverlayManager().getSideFragmentManager().hideAll();
        app.openRootEntry("CI");
        app.settle();
        assertEquals("Module inserted in slot 0\n", description(0));
        app.box.ci.remove(0);
        app.settle();
        // After removal, neither row ends with a newline, and the application row falls back to
        // "Not available".
        assertEquals("Module removed", description(0));
        assertEquals("Not available", description(1));
        app.activity.getOverlayManager().getSideFragmentManager().hideAll();
    }

    @Test
    public void listenersThatRemoveThemselvesLeaveTheModuleEventToThePanel() throws Exception {
        app.openRootEntry("CI");
        for (int i = 0; i < 2; i++) {
            CIManager.getInstance().addModuleListener(new ModuleListener() {
                @Override
                public void onModuleEvent(ModuleEvent moduleEvent) {
                    CIManager.getInstance().removeModuleListener(this);
                }
            });
        }
        app.box.ci.insert(0);
        app.settle();
        assertEquals("Module inserted in slot 0\n", description(0));
        app.activity.getOverlayManager().getSideFragmentManager().hideAll();
    }

    /**
     * Reads the text of the R.id.description view in the given panel row.
     */
    private String description(int row) {
        return ((TextView) app.row(row).findViewById(R.id.description)).getText().toString();
    }
}
