/*
 * Receives teletext events from the remote service through a binder stub and forwards each one to
 * a single listener, which TeletextManagerImpl sets to itself. On a service update it counts down
 * the shared latch, makes sure the manager exists and rebinds the manager to the new service. Each
 * event method logs, then forwards only if a listener is set.
 */
package com.obteria.amw.teletextimpl;

import android.util.Log;

import com.obteria.amw.impl.CountDownLatch;
import com.obteria.amw.teletext.ITeletextCallback;
import com.obteria.amw.teletext.ITeletextService;
import com.obteria.amw.teletext.TeletextListener;
import com.obteria.amw.teletext.TeletextManager;

public class TeletextServiceCallback extends ITeletextCallback.Stub {

    private static final String TAG = "TeletextServiceCallback";
    /**
     * Latch supplied by the creator; counted down on each service update.
     */
    private final CountDownLatch countDownLatch;
    /**
     * Target of every forwarded event; null until TeletextManagerImpl registers, so events before
     * then are logged and dropped.
     */
    private TeletextListener mListener;

    public TeletextServiceCallback(CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
    }

    @Override
    public void onTeletextServiceUpdated(ITeletextService newService) {
        Log.d(TAG, "onTeletextServiceUpdated() called with: service = [" + newService + "]");
        // The latch is counted down before the manager is created or rebound.
        countDownLatch.countDown();
        // On the first update init builds the manager, whose constructor registers it here; init
        // ignores later updates, so updateBinders installs the new service. The cast throws
        // ClassCastException if getInstance returns anything other than a TeletextManagerImpl.
        TeletextManagerImpl.init(this, newService);
        ((TeletextManagerImpl) TeletextManager.getInstance()).updateBinders(this, newService);
    }

    @Override
    public void onTeletextAvailabilityChanged(boolean availability) {
        Log.d(TAG, "onTeletextAvailabilityChanged() called with: available = [" + availability + "]");
        // Copied into a local so the null check and the call use the same reference even if
        // setListener runs meanwhile.
        TeletextListener listener = mListener;
        if (null != listener) {
            listener.onTeletextAvailabilityChanged(availability);
        }
    }

    @Override
    public void onTeletextPageNotBroadcasted(int page, int subpage) {
        Log.d(TAG, "onTeletextPageNotBroadcasted() called with: page = [" + page + "], subpage = [" + subpage + "]");
        TeletextListener listener = mListener;
        if (null != listener) {
            listener.onTeletextPageNotBroadcasted(page, subpage);
        }
    }

    @Override
    public void onTeletextSearchingPage(int page, int subpage) {
        Log.d(TAG, "onTeletextSearchingPage() called with: page = [" + page + "], subpage = [" + subpage + "]");
        TeletextListener listener = mListener;
        if (null != listener) {
            listener.onTeletextSearchingPage(page, subpage);
        }
    }

    @Override
    public void onTeletextNewPageDisplayed(int page, int subpage) {
        Log.d(TAG, "onTeletextNewPageDisplayed() called with: page = [" + page + "], subpage = [" + subpage + "]");
        TeletextListener listener = mListener;
        if (null != listener) {
            listener.onTeletextNewPageDisplayed(page, subpage);
        }
    }

    @Override
    public void onTeletextHoldChanged(boolean isOnHold) {
        Log.d(TAG, "onTeletextHoldChanged() called with: hold = [" + isOnHold + "]");
        TeletextListener listener = mListener;
        if (null != listener) {
            listener.onTeletextHoldChanged(isOnHold);
        }
    }

    /**
     * Called with the manager itself by TeletextManagerImpl's constructor and updateBinders.
     */
    public void setListener(TeletextListener listener) {
        mListener = listener;
    }

}
