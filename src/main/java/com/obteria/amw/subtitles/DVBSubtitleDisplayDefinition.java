package com.obteria.amw.subtitles;

/**
 * When getWindow returns null, the renderer sizes the merged bitmap from getWidth and getHeight
 * instead.
 */
public interface DVBSubtitleDisplayDefinition {

    /**
     * Get the display definition window.
     * The optional display definition window specifies a window within the display
     * for the reproduction of the subtitle service.
     * @return the DVB display definition window,
     * or null if no display definition window was specified
     */
    DVBSubtitleDisplayWindow getWindow();

    /**
     * Get the display definition width
     * @return the display definition width
     */
    int getWidth();

    /**
     * Get the display definition height
     * @return the display definition height
     */
    int getHeight();
}
