package com.obteria.amw.subtitles;

import android.graphics.Bitmap;

/**
 * X and Y are offsets into the merged bitmap; regions with a null bitmap are skipped.
 */
public interface DVBSubtitleRegion {

    /**
     * Get the region X position
     * @return  the region X position
     */
    int getX();

    /**
     * Get the region Y position
     * @return  the region Y position
     */
    int getY();

    /**
     * Get the region bitmap
     * @return  the region bitmap
     */
    Bitmap getBitmap();
}
