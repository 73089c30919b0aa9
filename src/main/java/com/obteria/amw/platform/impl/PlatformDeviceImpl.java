package com.obteria.amw.platform.impl;

import android.os.RemoteException;
import android.util.Log;

import com.obteria.amw.platform.IPlatformService;
import com.obteria.amw.platform.PlatformDevice;

import java.util.Arrays;

/**
 * TVServer implementation of the {@link PlatformDevice} class.
 * <p>
 * This class is used as a singleton, created or updated via {@link #init(IPlatformService)}.
 * <p>
 * The instance forwards the sysCommands to the platform service.
 */
public class PlatformDeviceImpl extends PlatformDevice
{
    private static final String TAG = "PlatformDeviceImpl";
    private static final boolean DEBUG = true;

    private volatile IPlatformService mService;

    /**
     * Constructs a new Platform device
     * @param aService the service to use to call into the Platform Service
     */
    public PlatformDeviceImpl(IPlatformService aService) {
        mService = aService;
    }
    
    /**
     * The first call creates the singleton. Later calls only swap the service, so an instance
     * already obtained from getInstance keeps working with the new one.
     */
    public static void init(IPlatformService service) {
        if(mInstance==null){
            mInstance = new PlatformDeviceImpl(service);
        }else{
            ((PlatformDeviceImpl)mInstance).setPlatformService(service);
        }
    }

    /**
     * Clears the service after TvInput dies, so sysCommand throws until init runs again.
     */
    static void notifyTvInputDied() {
        if (mInstance != null) {
            ((PlatformDeviceImpl) mInstance).setPlatformService(null);
        }
    }

    void setPlatformService(IPlatformService service) {
        mService = service;
    }

    @Override
    public int sysCommand(int aCommand, byte[] aDataIn, byte[] aDataOut)
    {
        IPlatformService service = mService;
        // Null from TvInput death until the next setPlatformService.
        if (service == null)
        {
            throw new IllegalStateException("Trying to call sysCommand while TvInput has died and not restarted yet!");
        }
        // Empty arrays are accepted; null is not.
        if (aDataIn == null)
        {
            throw new IllegalArgumentException("input must not be null, use empty array instead");
        }
        if (aDataOut == null)
        {
            throw new IllegalArgumentException("output must not be null, use empty array instead");
        }
        if (DEBUG)
        {
            Log.d(TAG, "sysCommand(): commandCode = " + aCommand + " input = " + Arrays.toString(aDataIn)
                    + " output = " + Arrays.toString(aDataOut));
        }
        try
        {
            int result = service.sysCommand(aCommand, aDataIn, aDataOut);
            return result;
        }
        catch (RemoteException e)
        {
            // RemoteException is turned into an unchecked IllegalStateException, so callers never
            // see RemoteException.
            throw new IllegalStateException("Failed to call sysCommand on remote service");
        }
    }
}
