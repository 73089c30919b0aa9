package com.obteria.amw.subtitles;

/**
 * Carries one page; the renderer returns empty when it is null.
 */
public interface DVBSubtitleEvent {

    /**
     * Get the subtitle page data
     * @return the subtitle page data
     */
    DVBSubtitlePage getPage();
}
