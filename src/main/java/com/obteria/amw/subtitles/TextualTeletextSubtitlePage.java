package com.obteria.amw.subtitles;

/**
 * The renderer ignores the PTS; only the line order shapes its output.
 */
public interface TextualTeletextSubtitlePage {

    /**
     * PTS of the captured page data
     * @return the PTS of the captured page data
     */
    long getPTS();

    /**
     * Get the subtitles Lines data
     * @return the subtitles Lines data
     */
    TextualTeletextSubtitleLine[] getLines();
}
