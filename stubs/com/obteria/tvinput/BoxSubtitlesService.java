// Stands in for the box's subtitles service. While an app renders subtitles itself (external
// display asked for), each subtitle of the playing stream goes to it as a page built from the
// subtitle's text lines: for DVB, one region bitmap per line (16 pixels a letter, 40 high, centred
// near the bottom of a 720x576 display, in the colour of its speaker); for teletext, the lines
// with one colour per speaker (white, yellow, cyan, green in line order) on black.
package com.obteria.tvinput;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.obteria.amw.subtitles.TextualTeletextSubtitlesListener;
import com.obteria.amw.subtitles.impl.DVBSubtitleDisplayDefinitionImpl;
import com.obteria.amw.subtitles.impl.DVBSubtitleEventImpl;
import com.obteria.amw.subtitles.impl.DVBSubtitlePageImpl;
import com.obteria.amw.subtitles.impl.DVBSubtitleRegionImpl;
import com.obteria.amw.subtitles.impl.ISubtitlesService;
import com.obteria.amw.subtitles.impl.ISubtitlesServiceCallback;
import com.obteria.amw.subtitles.impl.TextualTeletextSubtitleEventImpl;
import com.obteria.amw.subtitles.impl.TextualTeletextSubtitleLineImpl;
import com.obteria.amw.subtitles.impl.TextualTeletextSubtitlePageImpl;

import java.util.Arrays;

public class BoxSubtitlesService extends ISubtitlesService.Stub {
    private static final byte[] SPEAKERS = {TextualTeletextSubtitlesListener.TTX_WHITE,
            TextualTeletextSubtitlesListener.TTX_YELLOW, TextualTeletextSubtitlesListener.TTX_CYAN,
            TextualTeletextSubtitlesListener.TTX_GREEN};
    private static final int[] SPEAKER_ARGB = {0xffffffff, 0xffffff00, 0xff00ffff, 0xff00ff00};
    ISubtitlesServiceCallback callback;
    private boolean teletext;
    private boolean dvb;

    @Override
    public void handleExternalTeletextSubtitlesDisplay(boolean show) {
        teletext = show;
    }

    @Override
    public void handleExternalDvbSubtitlesDisplay(boolean show) {
        dvb = show;
    }

    /** The stream on the track carries a subtitle of these lines at the given time stamp. */
    public void show(String trackId, long pts, String... lines) throws RemoteException {
        int n = lines.length;
        if (dvb) {
            DVBSubtitleRegionImpl[] regions = new DVBSubtitleRegionImpl[n];
            for (int i = 0; i < n; i++) {
                Bitmap bitmap = Bitmap.createBitmap(16 * lines[i].length(), 40, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(SPEAKER_ARGB[i % SPEAKERS.length]);
                regions[i] = new DVBSubtitleRegionImpl((720 - bitmap.getWidth()) / 2, 536 - 40 * (n - i), bitmap);
            }
            callback.onDVBSubtitleEvent(trackId, new DVBSubtitleEventImpl(new DVBSubtitlePageImpl(pts, regions,
                    new DVBSubtitleDisplayDefinitionImpl(720, 576, null))));
        }
        if (teletext) {
            TextualTeletextSubtitleLineImpl[] ttxLines = new TextualTeletextSubtitleLineImpl[n];
            for (int i = 0; i < n; i++) {
                byte[] foreground = new byte[lines[i].length()];
                Arrays.fill(foreground, SPEAKERS[i % SPEAKERS.length]);
                ttxLines[i] = new TextualTeletextSubtitleLineImpl((40 - lines[i].length()) / 2, 24 - 2 * (n - i), 2,
                        lines[i], foreground, new byte[lines[i].length()]);
            }
            callback.onTextualTeletextSubtitleEvent(trackId,
                    new TextualTeletextSubtitleEventImpl(new TextualTeletextSubtitlePageImpl(pts, ttxLines)));
        }
    }

    /** The stream on the track clears its subtitles from the screen. */
    public void clear(String trackId) throws RemoteException {
        if (dvb) {
            callback.onDVBSubtitleFlushScreenEvent(trackId);
        }
        if (teletext) {
            callback.onTextualTeletextSubtitleFlushScreenEvent(trackId);
        }
    }
}
