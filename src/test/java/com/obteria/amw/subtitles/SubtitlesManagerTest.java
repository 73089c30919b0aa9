/*
 * Checks that subtitle pages the simulated box sends reach the listeners registered on the shared
 * SubtitlesManager, and that the renderers turn them into pixels or styled text. Each test
 * registers a listener that appends to the events list. It makes the box emit pages, unregisters,
 * and then inspects what was collected. The DVB path is verified at bitmap pixel level, and the
 * teletext path at span level.
 */
package com.obteria.amw.subtitles;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.op.android.tv.BoxRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubtitlesManagerTest {
    @Rule
    public final BoxRule app = new BoxRule();
    /**
     * Collects, in arrival order, page events and the "flush <ett>" strings, so one list can check
     * both the order and the count of callbacks.
     */
    private final List<Object> events = new ArrayList<>();

    @Test
    public void dvbListenerGetsTheBoxPagesWhoseRegionsMergeIntoOneBitmap() throws Exception {
        SubtitlesManager.getInstance().setDVBSubtitlesListener(new DVBSubtitlesListener() {
            @Override
            public void onDVBSubtitleEvent(String ett, DVBSubtitleEvent event) {
                events.add(event);
            }

            @Override
            public void onDVBSubtitleFlushScreenEvent(String ett) {
                events.add("flush " + ett);
            }
        });
        // Sends one page with two regions, "Hello" and "Bye", followed by a clear, which should
        // reach the listener as a flush for the same ett.
        app.box.subtitles.show("t1", 90000, "Hello", "Bye");
        app.box.subtitles.clear("t1");
        SubtitlesManager.getInstance().unsetDVBSubtitlesListener();
        // Sent after unsetting, so it must not reach the list; this is why exactly two entries are
        // expected below.
        app.box.subtitles.show("t1", 91000, "Unseen");

        // The two entries are the page event followed by the flush; the "Unseen" page adds
        // nothing.
        assertEquals(2, events.size());
        assertEquals("flush t1", events.get(1));
        DVBSubtitleEvent event = (DVBSubtitleEvent) events.get(0);
        // Merging gives one full-frame 720x576 bitmap in which each region is drawn at its own
        // position.
        Bitmap merged = DvbSubtitlesRenderer.mergeRegions(event).get();
        assertEquals(720, merged.getWidth());
        assertEquals(576, merged.getHeight());
        DVBSubtitleRegion bye = event.getPage().getRegions()[1];
        // The origin of the second region ("Bye") carries that speaker's yellow, which shows the
        // region landed at its offset in the merged frame.
        assertEquals(Color.YELLOW, merged.getPixel(bye.getX(), bye.getY()));
        // Pixels outside every region stay transparent, so the merged frame can be laid over
        // video.
        assertEquals(Color.TRANSPARENT, merged.getPixel(0, 0));
        // A null event yields an empty Optional rather than throwing.
        assertFalse(DvbSubtitlesRenderer.mergeRegions(null).isPresent());
    }

    @Test
    public void teletextListenerGetsTheBoxPagesStyledOneColourRunPerSpeaker() throws Exception {
        SubtitlesManager.getInstance().setTextualTeletextSubtitlesListener(new TextualTeletextSubtitlesListener() {
            @Override
            public void onTextualTeletextSubtitleEvent(String ett, TextualTeletextSubtitleEvent event) {
                events.add(event);
            }

            @Override
            public void onTextualTeletextSubtitleFlushScreenEvent(String ett) {
            }
        });
        // No flush is sent here, so the flush callback above can stay empty.
        app.box.subtitles.show("t2", 90000, "Hello", "Bye");
        SubtitlesManager.getInstance().unsetTextualTeletextSubtitlesListener();

        Spannable text = TeletextSubtitlesRenderer.buildStyledSubtitle(
                ((TextualTeletextSubtitleEvent) events.get(0)).getPage());
        assertEquals("Hello\nBye", text.toString());
        // "Hello\n" is six characters long, so 6 to 9 covers exactly "Bye"; a single span there
        // means the second speaker gets one colour run, not one per character.
        ForegroundColorSpan[] spans = text.getSpans(6, 9, ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.YELLOW, spans[0].getForegroundColor());
        // The run starts exactly at the line break, so the first line's text is not coloured by
        // it.
        assertEquals(6, text.getSpanStart(spans[0]));
    }
}
