package com.obteria.amw.pvr;

/**
 * PVR storage API. Absent (getInstance throws) when the TV input has no PVR, i.e. in zapper mode.
 */
public abstract class PvrManager {

    /**
     * Must be assigned by a subclass before any getInstance call.
     */
    protected static PvrManager sInstance;

    public static PvrManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("PvrManager has not been initialized, unable to access to its API!");
        }
        return sInstance;
    }

    /**
     * Sets up the storage device under rootPath with the given maximum recording and time shift
     * usages; the callback gets the result.
     */
    public abstract void setupStorageDevice(String rootPath, long recordingMaxHddUsage, long timeShiftMaxHddUsage,
                                            SetupStorageDeviceCallback setupResultListener);

    /**
     * @throws IllegalStateException while no storage device is set up
     */
    public abstract String getStoragePath();

    public interface SetupStorageDeviceCallback {
        void onSetupResult(boolean success);
    }
}
