// Stands in for the box's tuner usage feature (scan feature 3): the TV input's own use of the tuners
// (live TV from boot) starts and stops on request. A stop is confirmed once the tuners are released
// (BoxScanService.TUNE_MS of the main looper's clock) with the reason STOPPED, or NOT_RUNNING when none
// ran; a stop without a listener (token -1) is not confirmed.
package com.obteria.tvinput;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.obteria.amw.scanImpl.ITunerUsage;

public class BoxTunerUsage extends ITunerUsage.Stub {
    public static final int STOPPED = 1, NOT_RUNNING = 2;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BoxScanService mScan;
    public boolean running = true;

    BoxTunerUsage(BoxScanService scan) {
        mScan = scan;
    }

    @Override
    public synchronized void startTunerUsages() {
        running = true;
    }

    @Override
    public synchronized void stopTunerUsages(int token) {
        int reason = running ? STOPPED : NOT_RUNNING;
        running = false;
        if (token >= 0) {
            mHandler.postDelayed(() -> {
                try {
                    mScan.callback.tunerUsagesStopped(token, reason);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }, BoxScanService.TUNE_MS);
        }
    }
}
