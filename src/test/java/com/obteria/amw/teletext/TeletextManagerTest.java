/*
 * Drives the shared TeletextManager through page, subpage, colour-key, hold and mix requests
 * against the simulated box. It checks the exact sequence of listener callbacks these requests
 * produce. The listener records every callback as a string in a local list, and the list is
 * compared once at the end. The listener is cleared and full-page mode is disabled afterwards, so
 * no later test receives these callbacks.
 */
package com.obteria.amw.teletext;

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
public class TeletextManagerTest {
    @Rule
    public final BoxRule app = new BoxRule();

    @Test
    public void boxShowsThePagesAskedForAndTellsTheirEvents() {
        List<String> events = new ArrayList<>();
        TeletextManager teletext = TeletextManager.getInstance();
        teletext.setTeletextListener(new TeletextListener() {
            @Override
            public void onTeletextAvailabilityChanged(boolean available) {
                events.add("available " + available);
            }

            @Override
            public void onTeletextPageNotBroadcasted(int page, int subpage) {
                events.add("missing " + page + "/" + subpage);
            }

            @Override
            public void onTeletextHoldChanged(boolean isOnHold) {
                events.add("hold " + isOnHold);
            }

            @Override
            public void onTeletextNewPageDisplayed(int page, int subpage) {
                events.add(page + "/" + subpage);
            }
        });
        // Enabling reports availability and then shows page 100/1 first, which gives the first two
        // expected entries.
        teletext.enableFullPageTeletext();
        teletext.selectFullPageTeletextPage(101);
        // The first call moves 101/1 to 101/2; the second wraps back to 101/1, so page 101 has two
        // subpages on the box.
        teletext.goNextSubpage();
        teletext.goNextSubpage();
        // The yellow key jumps to page 300, subpage 1.
        teletext.onYellowKeyPressed();
        // Stepping back from 300/1 wraps to 300/3, the last of that page's three subpages.
        teletext.goPreviousSubpage();
        // The box does not broadcast 200/2, so this produces "missing 200/2" and no new-page
        // event.
        teletext.selectFullPageTeletextPageAndSubpage(200, 2);
        teletext.useHoldMode(true);
        // Mix mode produces no callback; it is checked only through getMixModeConfiguration below.
        teletext.useMixMode(true);

        assertEquals(List.of("available true", "100/1", "101/1", "101/2", "101/1", "300/1", "300/3", "missing 200/2",
                "hold true"), events);
        assertTrue(teletext.getHoldModeConfiguration());
        assertTrue(teletext.getMixModeConfiguration());
        // Page numbers have three digits, and 1000 is rejected with an IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> teletext.selectFullPageTeletextPage(1000));
        teletext.disableFullPageTeletext();
        teletext.setTeletextListener(null);
    }
}
