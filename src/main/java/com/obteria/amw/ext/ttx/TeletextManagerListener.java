/*
 * Adapts manager callbacks for the controller. An availability change is first written into the
 * TeletextController singleton and then forwarded. Every callback goes to the optional external
 * listener when one is set.
 */
package com.obteria.amw.ext.ttx;

import com.obteria.amw.teletext.TeletextListener;

class TeletextManagerListener implements TeletextListener {

    private TeletextListener teletextListener;

    @Override
    public void onTeletextAvailabilityChanged(boolean pAvailable) {
        TeletextController.getInstance().setTeletextAvailable(pAvailable);
        if (null != teletextListener){
            teletextListener.onTeletextAvailabilityChanged(pAvailable);
        }
    }

    @Override
    public void onTeletextPageNotBroadcasted(int pageNumber, int subPageNumber) {
        if (null != teletextListener){
            teletextListener.onTeletextPageNotBroadcasted(pageNumber, subPageNumber);
        }
    }

    @Override
    public void onTeletextHoldChanged(boolean mHoldModeActive) {
        if (null != teletextListener){
            teletextListener.onTeletextHoldChanged(mHoldModeActive);
        }
    }

    public void setExternalListener(TeletextListener listener) {
        teletextListener = listener;
    }
}
