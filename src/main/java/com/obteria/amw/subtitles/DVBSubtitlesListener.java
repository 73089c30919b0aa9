package com.obteria.amw.subtitles;

/**
 * Both callbacks receive the ett string; the flush callback carries no event data.
 */
public interface DVBSubtitlesListener {
    /**
     * Called when a DVB subtitle event associated with the identified channel has arrived
     * @param event the DVB subtitle event associated with the identified channel
     */
    void onDVBSubtitleEvent(String ett, DVBSubtitleEvent event);

    /**
     * Called when the channel (from which the subtitles come) has to be flushed
     */
    void onDVBSubtitleFlushScreenEvent(String ett);
}
