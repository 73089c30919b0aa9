/*
 * Provides the StandbyTsManager singleton, which passes the standby transport stream id and
 * locator id on to the scan service that ScanManager holds at the time of each call.
 */
package com.obteria.amw.platform.impl;

import android.os.RemoteException;
import android.util.Log;

import com.obteria.amw.impl.ScanManager;
import com.obteria.amw.platform.StandbyTsManager;
import com.obteria.amw.scanImpl.IScanService;

/**
 * TVServer implementation of the {@link StandbyTsManager} class
 */
public class StandbyTsManagerImpl extends StandbyTsManager
{
    private static final String TAG = "StandbyTsManagerImpl";

    /**
     * A second call only logs a warning and keeps the first instance.
     */
    public static void init() {
        if (instance != null) {
            Log.w(TAG, "init: StandbyTsManager already initialized, ignore");
            return;
        }
        instance = new StandbyTsManagerImpl();
    }

    @Override
    public void setStandbyTsLocator(int tvServerTsId, int locatorId)
    {
        // Looked up on each call. A null service or a RemoteException is only logged, so the
        // caller never sees a failure.
        IScanService scanService = ScanManager.getScanService();
        if (scanService != null) {
            try {
                scanService.setStandbyTsLocator(tvServerTsId, locatorId);
            } catch (RemoteException e) {
                Log.e(TAG, "Exception when calling setStandbyTsLocator", e);
            }
        } else {
            Log.e(TAG, "setStandbyTSLocator: scanService is null, ignore");
        }
    }
}
