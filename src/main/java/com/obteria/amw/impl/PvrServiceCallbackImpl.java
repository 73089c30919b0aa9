package com.obteria.amw.impl;

import android.util.Log;

import com.obteria.amw.pvr.IPvrService;
import com.obteria.amw.pvr.IPvrServiceCallback;
import com.obteria.amw.pvrImpl.PvrManagerImpl;

/**
 * Callback listener for PVR setup
 **/
public class PvrServiceCallbackImpl extends IPvrServiceCallback.Stub implements TvInputDeathListener {
    private static final String TAG = "PvrServiceCallbackImpl";
    private static final boolean DEBUG = true;

    // keep a reference to IPvrService
    private static IPvrService mService;
    private final CountDownLatch mCountDown;

    private PvrManagerImpl pvrManager;

    PvrServiceCallbackImpl(CountDownLatch countDown) {
        this.mCountDown = countDown;
    }

    @Override
    public void setPvrService(IPvrService service) {
        Log.d(TAG, "setPvrService() called with: service = [" + service + "]");
        // Static, so every caller of getPvrService sees the latest service, shared across
        // instances.
        mService = service;
        pvrManager = PvrManagerImpl.init();
        // Exactly one of setPvrService or setPvrNotSupported should run per initialization, each
        // filling the single PVR slot of the shared latch.
        mCountDown.countDown();
    }

    /**
     * Called when pvr service feature is not supported
     */
    public void setPvrNotSupported() {
        Log.d(TAG, "setPvrNotSupported() called");
        mCountDown.countDown();
    }

    public static IPvrService getPvrService(){
        return mService;
    }


    /**
     * Callback when the setup of the storage device is completed.
     * @param result the result of the setup.
     */
    @Override
    public void onSetupResult(boolean result, String storagePath) {
        Log.d(TAG, "onSetupResult() called with: success = ["+ result + "]");
        // pvrManager is only assigned in setPvrService, so this expects that call to have come
        // first. Listeners are one-shot and cleared after being told.
        pvrManager.mSetupStorageListeners.forEach(cb -> cb.onSetupResult(result));
        pvrManager.mSetupStorageListeners.clear();
        pvrManager.setStorageDeviceSetupResult(result,storagePath);
    }

    @Override
    public void onTvInputDied() {
        Log.d(TAG, "onTvInputDied");
        // After this getPvrService returns null until setPvrService runs again; pvrManager is
        // kept.
        if (mService != null){
            mService = null;
        }
    }
}
