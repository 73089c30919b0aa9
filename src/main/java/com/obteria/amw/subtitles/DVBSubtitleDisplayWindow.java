package com.obteria.amw.subtitles;

/**
 * Bounds are inclusive on both ends, so min 0 and max 719 give a width of 720. The renderer uses
 * these sizes for the merged bitmap and returns nothing when either is not positive.
 */
public interface DVBSubtitleDisplayWindow {

    /**
     * Get the horizontal minimum position of the window.
     * The width of the window is given by the expression:
     * horizontal_position_max - horizontal_position_min + 1
     * @return the horizontal minimum position of the window
     */
    int getHorizontalPositionMinimum();

    /**
     * Get the horizontal maximum position of the window.
     * The width of the window is given by the expression:
     * horizontal_position_max - horizontal_position_min + 1
     * @return the horizontal maximum position of the window
     */
    int getHorizontalPositionMaximum();

    /**
     * Get the vertical minimum position of the window.
     * @return the vertical minimum position of the window
     */
    int getVerticalPositionMinimum();

    /**
     * Get the vertical maximum position of the window.
     * @return the vertical maximum position of the window
     */
    int getVerticalPositionMaximum();
}
