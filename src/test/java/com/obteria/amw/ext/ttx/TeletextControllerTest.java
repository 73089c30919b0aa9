/*
 * Drives TeletextController through a simulated box whose teletext screen is read back as a
 * string. Keys pressed before start change nothing, three digits select a page, colour keys follow
 * links, and missing pages and hold changes reach the TeletextListener. The controller is
 * initialized and fetched before use, and after stopTeletext its navigation throws.
 */
package com.obteria.amw.ext.ttx;

import android.view.KeyEvent;

import com.obteria.amw.teletext.TeletextListener;
import com.op.android.tv.BoxRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TeletextControllerTest {
    @Rule
    public final BoxRule app = new BoxRule();
    private final List<String> events = new ArrayList<>();
    private TeletextController controller;

    /**
     * Presses each key in order and returns the box's screen text after the last one.
     */
    private String keys(int... keyCodes) {
        for (int keyCode : keyCodes) {
            controller.keyPressed(keyCode);
        }
        return app.box.teletext.screen;
    }

    @Test
    public void digitsSelectPagesAndColourKeysFollowLinksWhileRunning() {
        TeletextController.initialize();
        controller = TeletextController.getInstance();
        controller.setTeletextListener(new TeletextListener() {
            @Override
            public void onTeletextAvailabilityChanged(boolean available) {
            }

            @Override
            public void onTeletextPageNotBroadcasted(int page, int subpage) {
                events.add("missing " + page);
            }

            @Override
            public void onTeletextHoldChanged(boolean isOnHold) {
                events.add("hold " + isOnHold);
            }
        });
        assertTrue(controller.isTeletextAvailable());
        // Before startTeletext a digit leaves the screen empty.
        assertEquals("", keys(KeyEvent.KEYCODE_3));
        controller.startTeletext();
        assertEquals("100 1/1 Index", app.box.teletext.screen);

        // After 0 and 3 the screen shows "3--", so the leading 0 does not start an entry. Missing
        // digits appear as dashes until the third digit selects page 300.
        assertEquals("3--", keys(KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_3));
        assertEquals("30-", keys(KeyEvent.KEYCODE_0));
        assertEquals("300 1/3 Sport", keys(KeyEvent.KEYCODE_0));
        controller.goNextSubPage();
        assertEquals("300 2/3 Sport", app.box.teletext.screen);
        assertEquals("888 1/1 Subtitles", keys(KeyEvent.KEYCODE_PROG_BLUE));
        // ENTER then 9 shows "9--". cancelCurrentDigitInput drops that entry, so the next three
        // nines make up page 999.
        assertEquals("9--", keys(KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_9));
        controller.cancelCurrentDigitInput();
        assertEquals("999 not broadcast", keys(KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9));
        controller.useHoldMode(true);
        assertTrue(controller.isHoldModeActive());
        // Page 999 is not broadcast, which fires onTeletextPageNotBroadcasted before the hold
        // change.
        assertEquals(List.of("missing 999", "hold true"), events);

        controller.stopTeletext();
        // Once teletext is stopped, subpage navigation throws IllegalStateException.
        assertThrows(IllegalStateException.class, controller::goNextSubPage);
    }
}
