package com.obteria.amw.teletext;

/**
 * Listener of full-page teletext: availability, page search and display, hold mode.
 */
public interface TeletextListener {
    void onTeletextAvailabilityChanged(boolean available);

    void onTeletextPageNotBroadcasted(int page, int subpage);

    void onTeletextHoldChanged(boolean isOnHold);

    default void onTeletextSearchingPage(int page, int subpage) {
    }

    default void onTeletextNewPageDisplayed(int page, int subpage) {
    }
}
