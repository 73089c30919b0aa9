/*
 * Singleton client for the tuner-usage feature of the scan service, with the binder proxy fetched
 * on first use. startTunerUsages forwards the call directly. stopTunerUsages stores its listener
 * under a fresh token in a static sparse array and passes that token to the remote side, or -1
 * when no listener is given. When the TV input dies, each stored listener is told the stop was
 * interrupted and is then dropped. Remote failures are only logged.
 */
package com.obteria.amw.scanImpl;

import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.obteria.amw.impl.ScanManager;
import com.obteria.amw.impl.TvInputDeathListener;
import com.obteria.amw.scan.TunerUsage;
import com.obteria.amw.scan.TunerUsageListener;

import java.util.concurrent.atomic.AtomicInteger;

public class TunerUsageImpl extends TunerUsage implements TvInputDeathListener {

    private static final boolean DEBUG = true;
    private static final String TAG = "TunerUsageImpl";

    /**
     * Set by isTunerUsageProxyInitialized once it succeeds, then reused for later calls.
     */
    private ITunerUsage mTunerUsageProxy;

    /**
     * Static, created by the first stopTunerUsages call that has a listener. Keys are tokens from
     * tokenGenerator, and only dispatchStopTunerInterrupted removes entries.
     */
    public static SparseArray<TunerUsageListener> mTunerUsageListeners;

    /**
     * getAndIncrement returns the old value, so the first token is 22, the next 23, and so on, one
     * per stop call that has a listener.
     */
    private AtomicInteger tokenGenerator = new AtomicInteger(22);

    private TunerUsageImpl() {
    }

    /**
     * Subscribes the new instance to TV input death notifications so onTvInputDied can reach
     * pending stop listeners; a second call only logs.
     */
    public static void init() {
        if (sInstance == null) {
            sInstance = new TunerUsageImpl();
            ScanManager.subscribeToTvInputDeath((TunerUsageImpl) sInstance);
        } else if (DEBUG) {
            Log.d(TAG, "TunerUsageImpl already initialized.");
        }
    }

    @Override
    public void startTunerUsages() {

        if (DEBUG) {
            Log.d(TAG, "startTunerUsages");
        }

        if (isTunerUsageProxyInitialized()) {
            try {
                mTunerUsageProxy.startTunerUsages();
            } catch (RemoteException e) {
                Log.e(TAG, "Remote Exception while startTunerUsages  " + e);
            }
        }
    }

    @Override
    public void stopTunerUsages(final TunerUsageListener listener) {

        // Sent as is when listener is null, so no token is consumed and nothing is stored.
        int token = -1;
        if (listener != null) {

            if (mTunerUsageListeners == null) {
                mTunerUsageListeners = new SparseArray<TunerUsageListener>();
            }
            // The listener is stored before the remote call, so it stays in the array even if the
            // proxy is missing or the call throws. dispatchStopTunerInterrupted is the only code
            // that removes it.
            token = tokenGenerator.getAndIncrement();
            mTunerUsageListeners.put(token, listener);
        }

        if (DEBUG) {
            Log.d(TAG, "stopTunerUsages");
        }

        if (isTunerUsageProxyInitialized()) {
            try {
                mTunerUsageProxy.stopTunerUsages(token);
            } catch (RemoteException e) {
                Log.e(TAG, "Remote Exception while stopTunerUsages  " + e);
            }
        }
    }

    /**
     * When no proxy is cached, it requests feature 3 from the scan service. It returns false
     * without logging when the scan service is missing. A null asInterface result also yields
     * false, so the next call retries.
     */
    private boolean isTunerUsageProxyInitialized() {

        if (mTunerUsageProxy == null) {
            if (ScanManager.getScanService() != null) {
                try {
                    mTunerUsageProxy = ITunerUsage.Stub
                            .asInterface(ScanManager.getScanService().requestScanFeature(3));
                } catch (RemoteException e) {
                    Log.e(TAG, "Remote Exception while verifying intialization  " + e);
                    return false;
                }
            } else {
                return false;
            }
        }
        return mTunerUsageProxy != null;
    }

    @Override
    public void onTvInputDied() {
        dispatchStopTunerInterrupted();
    }

    /**
     * Reports an interruption with code 0 to each pending listener and removes the listener
     * afterwards, so none is notified twice.
     */
    private void dispatchStopTunerInterrupted() {
        if (mTunerUsageListeners == null || mTunerUsageListeners.size() <= 0) {
            if (DEBUG) {
                Log.d(TAG, "dispatchStopTunerInterrupted: no ongoing request found.");
            }
        } else {

            int nbOfListeners = mTunerUsageListeners.size();
            if (DEBUG) {
                Log.d(TAG, "dispatchStopTunerInterrupted: " + nbOfListeners + " requests ongoing, will dispatch error.");
            }

            // Iterate backwards so removing an entry does not shift the indices still to be visited
            for (int index = nbOfListeners - 1; index >= 0; --index) {
                int key = mTunerUsageListeners.keyAt(index);
                TunerUsageListener listener = mTunerUsageListeners.get(key);
                if (listener != null) {
                    listener.onTunerUsagesStopped(0);
                    mTunerUsageListeners.remove(key);
                } else {
                    Log.e(TAG, "dispatchStopTunerInterrupted: Did not get to find corresponding listener.");
                }
            }
        }
    }

}
