package com.obteria.amw.teletext;

// Calls from the client to the teletext service of the TV input; page events come back through
// ITeletextCallback.
interface ITeletextService {
    void enableTeletext();
    void disableTeletext();
    void selectPage(int page);
    void selectPageAndSubpage(int page, int subpage);
    void useMixMode(boolean useMixMode);
    boolean getMixModeConfiguration();
    void useHoldMode(boolean isOnHold);
    boolean getHoldModeConfiguration();
    void onRedKeyPressed();
    void onGreenKeyPressed();
    void onYellowKeyPressed();
    void onBlueKeyPressed();
    void goNextSubpage();
    void goPreviousSubpage();
    void displayPageNumber(int pageNumber, int subpage);
}
