/*
 * Merges the regions of a DVB subtitle event into one bitmap. mergeRegions walks from event to
 * page to display definition and sizes the canvas from the display window when one is set, or from
 * the definition's width and height otherwise. It then draws each region bitmap at its own
 * position. A null event, page, definition or region array, or a width or height of zero or less,
 * gives an empty Optional instead of an exception.
 */
package com.obteria.amw.subtitles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import java.util.Optional;

public class DvbSubtitlesRenderer {

    private static final String TAG = DvbSubtitlesRenderer.class.getSimpleName();
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    /**
     * Only static helpers are offered, so no instance is ever made.
     */
    private DvbSubtitlesRenderer() {
        // should not be called
    }

    public static Optional<Bitmap> mergeRegions(DVBSubtitleEvent event) {
        if (event != null) {
            DVBSubtitlePage page = event.getPage();
            if (page != null) {
                DVBSubtitleDisplayDefinition def = page.getDisplayDefinition();
                if (def != null) {
                    int width, height;
                    DVBSubtitleDisplayWindow w = def.getWindow();
                    if (w == null) {
                        width = def.getWidth();
                        height = def.getHeight();
                        if (DEBUG) {
                            Log.d(TAG, "merge: (dd) result.w=" + width + ", result.h=" + height);
                        }
                    } else {
                        // Window bounds are inclusive, so a window from 0 to 719 gives 720 pixels,
                        // and the same holds for the height below.
                        width = w.getHorizontalPositionMaximum() - w.getHorizontalPositionMinimum() + 1;
                        height = w.getVerticalPositionMaximum() - w.getVerticalPositionMinimum() + 1;
                        if (DEBUG) {
                            Log.d(TAG, "merge: (dw) result.w=" + width + ", result.h=" + height);
                        }
                    }
                    DVBSubtitleRegion[] regions = page.getRegions();
                    // A window whose maximum lies below its minimum gives a size of zero or less
                    // and ends here with an empty result.
                    if (regions != null && width > 0 && height > 0) {
                        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(result);
                        Bitmap bitmap;
                        // Regions are drawn in array order, so a later region covers an earlier
                        // one where they overlap. Positions count from the top-left corner of the
                        // result. An empty array still gives a full-size bitmap, with nothing
                        // drawn on it.
                        for (DVBSubtitleRegion region : regions) {
                            bitmap = region.getBitmap();
                            // A region without a bitmap is skipped, and the other regions are
                            // still drawn.
                            if (bitmap != null) {
                                if (DEBUG) {
                                    Log.d(TAG, "merge: (region) x=" + region.getX() + ", y=" + region.getY() + ", bmp.w=" + bitmap.getWidth() + ", bmp.h=" + bitmap.getHeight());
                                }
                                c.drawBitmap(bitmap, region.getX(), region.getY(), null);
                            }
                        }
                        return Optional.of(result);
                    }
                }
            }
        }
        return Optional.empty();
    }
}
