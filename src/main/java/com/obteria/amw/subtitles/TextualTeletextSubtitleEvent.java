package com.obteria.amw.subtitles;

/**
 * Carries one page; the renderer returns null when it is null.
 */
public interface TextualTeletextSubtitleEvent {

    /**
     * Get the subtitle page data
     * @return the subtitle page data
     */
    TextualTeletextSubtitlePage getPage();
}
