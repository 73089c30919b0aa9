package com.obteria.amw.subtitles;

/**
 * The renderer needs both regions and a display definition; it returns empty if either is null.
 */
public interface DVBSubtitlePage {

    /**
     * Get the PTS value of the subtitle page
     * @return the PTS value of the subtitle page
     */
    long getPTS();

    /**
     * Get the subtitles regions data
     * @return the subtitles regions data
     */
    DVBSubtitleRegion[] getRegions();

    /**
     * Get the subtitles display definition
     * @return the subtitles display definition
     */
    DVBSubtitleDisplayDefinition getDisplayDefinition();
}
