package com.obteria.amw.subtitles;

public abstract class SubtitlesManager {

    /**
     * Must be assigned by a subclass before any getInstance call.
     */
    protected static SubtitlesManager mInstance;

    protected SubtitlesManager() {
    }

    /**
     * Get the single subtitles manager instance
     * @return the single subtitles manager instance
     */
    public static SubtitlesManager getInstance() {
        // Fails fast instead of returning null, so callers never need their own null check.
        if (mInstance == null) {
            throw new IllegalStateException("SubtitlesManager has not been initialized, " +
                    "unable to access to its API!");
        }
        return mInstance;
    }

    /** (Un)register a listener of DVB subtitles events.
     * @param listener the listener of DVB subtitle events */
    public abstract void setDVBSubtitlesListener(DVBSubtitlesListener listener);
    /**
     * Each set call takes one listener; unset takes no argument and clears it.
     */
    public abstract void unsetDVBSubtitlesListener();

    /** (Un)register a listener of textual Teletext subtitles events.
     * @param listener the listener of textual Teletext subtitle events */
    public abstract void setTextualTeletextSubtitlesListener(TextualTeletextSubtitlesListener listener);
    public abstract void unsetTextualTeletextSubtitlesListener();
}
