/*
 * Entry point to full-page teletext. A subclass stores itself in sInstance, and callers reach it
 * through getInstance, which throws IllegalStateException until that is done. Through it a client
 * turns teletext on and off, chooses pages and subpages, switches mix and hold modes, forwards the
 * four colour keys and sets a TeletextListener for the resulting events.
 */
package com.obteria.amw.teletext;

/**
 * Full-page teletext API: page selection, mix and hold modes, colour keys and subpages.
 */
public abstract class TeletextManager {

    /**
     * Must be assigned by a subclass before any getInstance call.
     */
    protected static TeletextManager sInstance;

    public static TeletextManager getInstance() throws IllegalStateException {
        if (sInstance == null) {
            throw new IllegalStateException("TeletextManager has not been initialized, unable to access to its API!");
        }
        return sInstance;
    }

    public abstract void enableFullPageTeletext();

    public abstract void disableFullPageTeletext();

    /**
     * @param page 100 to 999
     */
    public abstract void selectFullPageTeletextPage(int page);

    /**
     * Like selectFullPageTeletextPage, but also names the subpage to show.
     */
    public abstract void selectFullPageTeletextPageAndSubpage(int page, int subpage);

    public abstract void setTeletextListener(TeletextListener listener);

    public abstract void useMixMode(boolean useMixMode);

    public abstract boolean getMixModeConfiguration();

    public abstract void useHoldMode(boolean isOnHold);

    public abstract boolean getHoldModeConfiguration();

    public abstract void onRedKeyPressed();

    public abstract void onGreenKeyPressed();

    public abstract void onYellowKeyPressed();

    public abstract void onBlueKeyPressed();

    public abstract void goNextSubpage();

    public abstract void goPreviousSubpage();

    public abstract void displayPageNumber(int pageNumber, int subpage);
}
