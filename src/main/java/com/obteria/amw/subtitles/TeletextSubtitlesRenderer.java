/*
 * Turns textual Teletext lines into styled text. Each letter of a line carries foreground and
 * background color codes. Neighbouring letters with the same pair form a run, and each run gets
 * one foreground span and one background span, with colors taken from SPAN_COLORS. The page
 * variant styles every line this way and joins the lines with newlines. A null line, page or line
 * array gives null rather than empty text.
 */
package com.obteria.amw.subtitles;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

public class TeletextSubtitlesRenderer {

    private static final String TAG = TeletextSubtitlesRenderer.class.getSimpleName();
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    private static final boolean FORCE_SEMI_TRANSPARENT_BACKGROUND = false;

    /**
     * Indexed by the Teletext color codes 0 to 9 in listener constant order, so code 3 picks
     * yellow and code 9 a half-opaque white.
     */
    public static final int[] SPAN_COLORS = {
            Color.BLACK, Color.RED, Color.GREEN, Color.YELLOW, Color.BLUE, Color.MAGENTA, Color.CYAN, Color.WHITE,
            Color.TRANSPARENT,
            Color.argb(0.5F, 1.0F, 1.0F, 1.0F),
    };

    public static Spannable buildStyledSubtitle(TextualTeletextSubtitleLine line) {
        if (line == null){
            return null;
        }
        SpannableStringBuilder buffer = new SpannableStringBuilder();
        buffer.append(line.getText());
        int nbLetters = line.getNbLetters();

        StringBuilder log = new StringBuilder();
        log.append(nbLetters);

        // -1 means no run is open yet. The first letter supplies the colors, and its run starts at
        // 0.
        int bg = -1;
        int fg = -1;
        int start = -1, end;

        for (int k = 0; k < nbLetters; ++k) {
            if (bg == -1 && fg == -1) {
                bg = line.getBackgroundColorAt(k);
                fg = line.getForegroundColorAt(k);
                log.append(" - ").append(fg).append(",").append(bg);
                start = 0;
            } else {
                // The letter has the same pair as the open run, so the run simply grows by one.
                if (bg == line.getBackgroundColorAt(k) && fg == line.getForegroundColorAt(k)) {
                    // nothing to do just go to next
                } else {
                    // need to close the span and open a new one
                    end = k;
                    log.append(":").append(start).append(",").append(end);
                    // A code outside 0 to 9 gets no span, so those letters keep the default style.
                    // Exclusive-exclusive bounds keep text inserted at a run's edges from taking
                    // its color.
                    if (fg >= 0 && fg < 10) {
                        buffer.setSpan(new ForegroundColorSpan(SPAN_COLORS[fg]), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (bg >= 0 && bg < 10) {
                        buffer.setSpan(new BackgroundColorSpan(SPAN_COLORS[bg]), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    bg = line.getBackgroundColorAt(k);
                    fg = line.getForegroundColorAt(k);
                    log.append(" - ").append(fg).append(",").append(bg);
                    start = k;
                }
            }
        }
        // The loop never closes the last run, so it is closed here at nbLetters. For foreground
        // 7,7,3 over background 0,0,0 this gives white on black over [0,2) and yellow on black
        // over [2,3). An empty line gets no span.
        if (line.getNbLetters() != 0) {
            end = nbLetters;
            log.append(":").append(start).append(",").append(end);
            if (fg >= 0 && fg < 10) {
                buffer.setSpan(new ForegroundColorSpan(SPAN_COLORS[fg]), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (bg >= 0 && bg < 10) {
                buffer.setSpan(new BackgroundColorSpan(SPAN_COLORS[bg]), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (DEBUG ) {
            Log.v(TAG, line.getText() + ":" + log);
        }
        return buffer;
    }

    public static Spannable buildStyledSubtitle(TextualTeletextSubtitlePage page) {
        if (page == null) {
            return null;
        }
        TextualTeletextSubtitleLine[] lines = page.getLines();
        if (lines == null) {
            return null;
        }
        SpannableStringBuilder buffer = new SpannableStringBuilder();
        // A newline goes between lines but not after the last one. An empty array gives empty
        // text.
        for (int i = 0; i < lines.length; i++) {
            buffer.append(buildStyledSubtitle(lines[i]));
            if (i + 1 < lines.length) {
                buffer.append('\n');
            }
        }
        return buffer;
    }
}
