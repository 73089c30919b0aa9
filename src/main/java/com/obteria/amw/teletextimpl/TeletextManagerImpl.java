/*
 * Adapts a remote teletext service to the TeletextManager API and relays the service's events to
 * one app listener. Commands such as page selection, mix and hold mode, colour keys and subpage
 * navigation go straight to mService; any RemoteException is logged and swallowed, so callers
 * never see it and the two getters then report false. Events arrive from TeletextServiceCallback,
 * because the constructor and updateBinders register this object with it. Availability is cached
 * and gates page selection, and every event is passed on to mTeletextListener if one is set.
 */
package com.obteria.amw.teletextimpl;

import android.os.RemoteException;
import android.util.Log;

import com.obteria.amw.teletext.ITeletextService;
import com.obteria.amw.teletext.TeletextListener;
import com.obteria.amw.teletext.TeletextManager;

public class TeletextManagerImpl extends TeletextManager implements TeletextListener {

    private static final String TAG = "TeletextManagerImpl";

    /**
     * Remote service that every command goes to; updateBinders swaps it when the service is
     * replaced.
     */
    private ITeletextService mService;
    private TeletextListener mTeletextListener;
    /**
     * Last availability reported by the service; false until the first
     * onTeletextAvailabilityChanged, so page selection is refused before then.
     */
    private boolean mTeletextAvailability;

    private TeletextManagerImpl(ITeletextService service, TeletextServiceCallback callback) {
        mService = service;
        mTeletextAvailability = false;
        mTeletextListener = null;
        // Registers this manager as the callback's listener so service events reach
        // onTeletextAvailabilityChanged and the other handlers below.
        callback.setListener(this);
    }

    /**
     * Points the existing instance at a new service and re-registers with the callback, keeping
     * the cached availability and the app listener as they are.
     */
    public void updateBinders(TeletextServiceCallback callback, ITeletextService service) {
        mService = service;
        callback.setListener(this);
    }

    /**
     * Creates the singleton only on the first call; later calls only log, so a replacement service
     * must be installed through updateBinders instead.
     */
    public static void init(TeletextServiceCallback callback, ITeletextService service) {
        if (null == sInstance) {
            sInstance = new TeletextManagerImpl(service, callback);
        } else {
            Log.i(TAG, "init: Tried to initialize TeletextManager but it is already initialized. Ignoring request.");
        }
    }

    @Override
    public void enableFullPageTeletext() {
        Log.d(TAG, "enableFullPageTeletext() called");
        try {
            mService.enableTeletext();
        } catch (RemoteException e) {
            Log.e(TAG, "enableFullPageTeletext: exception while enabling fullpage teletext.", e);
        }
    }

    @Override
    public void disableFullPageTeletext() {
        Log.d(TAG, "disableFullPageTeletext() called");
        try {
            mService.disableTeletext();
        } catch (RemoteException e) {
            Log.e(TAG, "disableFullPageTeletext: exception while disabling fullpage teletext.", e);
        }
    }

    /**
     * Accepts only three-digit page numbers, 100 through 999 inclusive: 100 passes, while 99 or
     * 1000 throws IllegalArgumentException.
     */
    private void assertPageWithinRange(int page) {
        if (page < 100 || page > 999) {
            throw new IllegalArgumentException("Fullpage teletext page number needs to be between 1 and 999." +
                    " Provided page : [" + page + "]");
        }
    }

    @Override
    public synchronized void selectFullPageTeletextPage(int page) {
        Log.d(TAG, "selectFullPageTeletextPage() called with: page = [" + page + "]");
        // The availability check comes before the range check, so while teletext is unavailable an
        // out-of-range page is ignored instead of throwing.
        if (!mTeletextAvailability) {
            Log.e(TAG, "Teletext is not available : abort page selection");
            return;
        }
        assertPageWithinRange(page);
        try {
            mService.selectPage(page);
        } catch (RemoteException e) {
            Log.e(TAG, "selectFullPageTeletextPage: exception while selecting fullpage teletext page.", e);
        }
    }

    @Override
    public void selectFullPageTeletextPageAndSubpage(int page, int subpage) {
        Log.d(TAG, "selectFullPageTeletextPageAndSubpage() called with: page = [" + page + "],subpage = [" + subpage + "]");
        if (!mTeletextAvailability) {
            Log.e(TAG, "Teletext is not available : abort page selection");
            return;
        }
        // Only the page is range-checked; subpage goes to the service unchecked.
        assertPageWithinRange(page);
        try {
            mService.selectPageAndSubpage(page, subpage);
        } catch (RemoteException e) {
            Log.e(TAG, "selectFullPageTeletextPageAndSubpage: exception while selecting fullpage teletext page.", e);
        }
    }


    @Override
    public synchronized void setTeletextListener(TeletextListener listener) {
        Log.d(TAG, "setTeletextListener() called with: listener = [" + listener + "]");
        // Passing null unregisters the app listener, and later events are then dropped.
        mTeletextListener = listener;
        // Send notification when a new listener is registered
        if (null != listener) {
            // Replays the cached availability at once, so a listener registered after the service
            // reported still learns the current state.
            listener.onTeletextAvailabilityChanged(mTeletextAvailability);
        }
    }

    @Override // TELETEXT listener
    public synchronized void onTeletextAvailabilityChanged(boolean available) {
        // Caches the state before relaying it, so selectFullPageTeletextPage uses the latest
        // value.
        mTeletextAvailability = available;
        TeletextListener listener = mTeletextListener;
        if (null != listener) {
            listener.onTeletextAvailabilityChanged(available);
        }
    }

    @Override
    public void onTeletextPageNotBroadcasted(int page, int subpage) {
        // Reads the field once into a local, so a concurrent setTeletextListener(null) between the
        // check and the call cannot cause a NullPointerException.
        TeletextListener listener = mTeletextListener;
        if (null != listener) {
            listener.onTeletextPageNotBroadcasted(page, subpage);
        }
    }

    @Override
    public void onTeletextHoldChanged(boolean isOnHold) {
        TeletextListener listener = mTeletextListener;
        if (null != listener) {
            listener.onTeletextHoldChanged(isOnHold);
        }
    }

    @Override
    public synchronized void onTeletextSearchingPage(int page, int subpage) {
        Log.d(TAG, "onTeletextSearchingPage() called with: page = [" + page + "], subpage = [" + subpage + "]");
        TeletextListener listener = mTeletextListener;
        if (null != listener) {
            listener.onTeletextSearchingPage(page, subpage);
        }
    }

    @Override
    public synchronized void onTeletextNewPageDisplayed(int page, int subpage) {
        Log.d(TAG, "onTeletextNewPageDisplayed() called with: page = [" + page + "], subpage = [" + subpage + "]");
        TeletextListener listener = mTeletextListener;
        if (null != listener) {
            listener.onTeletextNewPageDisplayed(page, subpage);
        }
    }

    @Override
    public void useMixMode(boolean useMixMode) {
        Log.d(TAG, "useMixMode() called with: useMix = [" + useMixMode + "]");
        try {
            mService.useMixMode(useMixMode);
        } catch (RemoteException e) {
            Log.e(TAG, "useMixMode: " + useMixMode, e);
        }
    }

    /**
     * Returns the service's mix-mode setting, or false when the remote call fails, so a false
     * result does not prove that mix mode is off.
     */
    @Override
    public boolean getMixModeConfiguration() {
        try {
            return mService.getMixModeConfiguration();
        } catch (RemoteException e) {
            Log.e(TAG, "getMixModeConfiguration: ", e);
        }
        return false;
    }

    @Override
    public void useHoldMode(boolean isOnHold) {
        Log.d(TAG, "useHoldMode() called with: holdOnSubpage = [" + isOnHold + "]");
        try {
            mService.useHoldMode(isOnHold);
        } catch (RemoteException e) {
            Log.e(TAG, "useHoldMode: " + isOnHold, e);
        }
    }

    @Override
    public boolean getHoldModeConfiguration() {
        try {
            return mService.getHoldModeConfiguration();
        } catch (RemoteException e) {
            Log.e(TAG, "getHoldModeConfiguration: ", e);
        }
        return false;
    }

    /**
     * Each colour-key and subpage-navigation method below forwards one call to the service with no
     * availability check, logging and dropping a RemoteException.
     */
    @Override
    public void onRedKeyPressed() {
        try {
            mService.onRedKeyPressed();
        } catch (RemoteException e) {
            Log.e(TAG, "redButtonPressed: ", e);
        }
    }

    @Override
    public void onGreenKeyPressed() {
        try {
            mService.onGreenKeyPressed();
        } catch (RemoteException e) {
            Log.e(TAG, "greenButtonPressed: ", e);
        }
    }

    @Override
    public void onYellowKeyPressed() {
        try {
            mService.onYellowKeyPressed();
        } catch (RemoteException e) {
            Log.e(TAG, "yellowButtonPressed: ", e);
        }
    }

    @Override
    public void onBlueKeyPressed() {
        try {
            mService.onBlueKeyPressed();
        } catch (RemoteException e) {
            Log.e(TAG, "blueButtonPressed: ", e);
        }
    }

    @Override
    public void goNextSubpage() {
        try {
            mService.goNextSubpage();
        } catch (RemoteException e) {
            Log.e(TAG, "goNextSubpage: ", e);
        }
    }

    @Override
    public void goPreviousSubpage() {
        try {
            mService.goPreviousSubpage();
        } catch (RemoteException e) {
            Log.e(TAG, "goPreviousSubpage: ", e);
        }
    }

    /**
     * Forwards both numbers unchecked; unlike page selection, this call is not gated on
     * availability.
     */
    @Override
    public void displayPageNumber(int pageNumber, int subpage) {
        try {
            mService.displayPageNumber(pageNumber, subpage);
        } catch (RemoteException e) {
            Log.e(TAG, "displayPageNumber: ", e);
        }
    }
}
