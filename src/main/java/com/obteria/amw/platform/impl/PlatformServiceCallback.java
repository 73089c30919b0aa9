/*
 * Receives the platform service over Binder and publishes it through the PlatformDeviceImpl
 * singleton, creating the singleton on first delivery and replacing its service on later ones. A
 * TV input death clears the service until the next delivery.
 */
package com.obteria.amw.platform.impl;

import android.util.Log;

import com.obteria.amw.impl.CountDownLatch;
import com.obteria.amw.impl.TvInputDeathListener;
import com.obteria.amw.platform.IPlatformService;
import com.obteria.amw.platform.IPlatformServiceCallback;

/**
 * Class that grabs the Builtin platform service call back from the TvInput
 *
 * {@link CountDownLatch} will be opened when the PlatformService has reached
 * the AMW
 *
 */
public class PlatformServiceCallback extends IPlatformServiceCallback.Stub implements TvInputDeathListener
{

    private static final String TAG = "PlatformServiceCallback";
    private static final boolean DEBUG = true;

    private IPlatformService mService;

    private final CountDownLatch mCountDownlatch;

    public PlatformServiceCallback(CountDownLatch aLatch)
    {
        mCountDownlatch = aLatch;
    }

    private void initializeAPI(IPlatformService aService) {
        PlatformDeviceImpl.init(aService);
    }

    @Override
    public void setPlatformService(IPlatformService aService)
    {
        this.mService = aService;
        initializeAPI(mService);
        // Counted down only after init, so code released by the latch finds
        // PlatformDevice.getInstance() ready instead of getting IllegalStateException.
        mCountDownlatch.countDown();
        if (DEBUG)
        {
            Log.d(TAG, "setPlatformService: Platform service set");
        }
    }

    @Override
    public void onTvInputDied()
    {
        if (DEBUG)
        {
            Log.d(TAG, "onTvInputDied");
        }
        mService = null;
        // Until setPlatformService runs again, PlatformDevice sysCommand throws
        // IllegalStateException.
        PlatformDeviceImpl.notifyTvInputDied();
    }
}
