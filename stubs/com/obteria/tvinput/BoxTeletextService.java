// Stands in for the box's full-page teletext service; with no stream playing no teletext is
// available.
package com.obteria.tvinput;

import com.obteria.amw.teletext.ITeletextService;

public class BoxTeletextService extends ITeletextService.Stub {
    private boolean mixMode;
    private boolean holdMode;

    @Override
    public void enableTeletext() {
    }

    @Override
    public void disableTeletext() {
    }

    @Override
    public void selectPage(int page) {
    }

    @Override
    public void selectPageAndSubpage(int page, int subpage) {
    }

    @Override
    public void useMixMode(boolean useMixMode) {
        mixMode = useMixMode;
    }

    @Override
    public boolean getMixModeConfiguration() {
        return mixMode;
    }

    @Override
    public void useHoldMode(boolean isOnHold) {
        holdMode = isOnHold;
    }

    @Override
    public boolean getHoldModeConfiguration() {
        return holdMode;
    }

    @Override
    public void onRedKeyPressed() {
    }

    @Override
    public void onGreenKeyPressed() {
    }

    @Override
    public void onYellowKeyPressed() {
    }

    @Override
    public void onBlueKeyPressed() {
    }

    @Override
    public void goNextSubpage() {
    }

    @Override
    public void goPreviousSubpage() {
    }

    @Override
    public void displayPageNumber(int pageNumber, int subpage) {
    }
}
