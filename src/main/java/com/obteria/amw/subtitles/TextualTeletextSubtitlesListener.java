package com.obteria.amw.subtitles;

/**
 * The TTX_ codes index TeletextSubtitlesRenderer.SPAN_COLORS, so values and order must stay
 * aligned with it. TTX_NB_COLORS equals that array's length.
 */
public interface TextualTeletextSubtitlesListener {

    /**
     * Called when a Teletext subtitle event associated with the identified channel has arrived
     * @param event the Teletext subtitle event associated with the identified channel
     */
    void onTextualTeletextSubtitleEvent(String ett, TextualTeletextSubtitleEvent event);

    /**
     * Called when the channel (from which the subtitles come) has to be flushed
     */
    void onTextualTeletextSubtitleFlushScreenEvent(String ett);

    /** Black color */
    int TTX_BLACK = 0;
    /** Red color */
    int TTX_RED = 1;
    /** Green color */
    int TTX_GREEN = 2;
    /** Yellow color */
    int TTX_YELLOW = 3;
    /** Blue color */
    int TTX_BLUE = 4;
    /** Magenta color */
    int TTX_MAGENTA = 5;
    /** Cyan color */
    int TTX_CYAN = 6;
    /** White color */
    int TTX_WHITE = 7;
    /** Transparent color */
    int TTX_TRANSPARENT = 8;
    /** Semi-transparent color */
    int TTX_SEMI_TRANSPARENT = 9;
    /** Number of color possible value */
    int TTX_NB_COLORS = 10;
}
