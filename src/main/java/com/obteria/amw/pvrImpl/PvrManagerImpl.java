package com.obteria.amw.pvrImpl;

import android.os.RemoteException;
import android.util.Log;

import com.obteria.amw.impl.PvrServiceCallbackImpl;
import com.obteria.amw.pvr.PvrManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for PVR storage setup that talks to the PVR service. mStorageSetupOnGoing and
 * storagePath are static and so shared by every instance, while storageSet belongs to each
 * instance.
 */
public class PvrManagerImpl extends PvrManager {
  private static final String TAG = "PvrManagerImpl";
  public final List<SetupStorageDeviceCallback> mSetupStorageListeners = new ArrayList<>();
  private static final boolean DEBUG = true;

  private boolean storageSet;
  private static String storagePath;
  private static boolean mStorageSetupOnGoing;

  /**
   * Returns the existing sInstance if there is one; a new PvrManagerImpl is created only when none
   * exists. The cast assumes that any sInstance already set is a PvrManagerImpl.
   */
  public static PvrManagerImpl init() {
    if (sInstance == null) {
      sInstance = new PvrManagerImpl();
    }
    if (DEBUG) Log.d(TAG, "PvrManagerImpl instance already initialized");
    return (PvrManagerImpl) sInstance;
  }

  @Override
  public void setupStorageDevice(String rootPath, long recordingMaxHddUsage, long timeShiftMaxHddUsage,
                                 SetupStorageDeviceCallback setupResultListener) {
    // Only one setup may run at a time. The flag is set before the service call and is cleared
    // by setStorageDeviceSetupResult, or when the service call fails.
    if (mStorageSetupOnGoing) {
      throw new IllegalStateException("Storage device already ongoing");
    }
    if (DEBUG) Log.d(TAG, "setupStorageDevice() called with: rootPath = [" + rootPath + "], recordingMaxHddUsage = [" + recordingMaxHddUsage + "], timeShiftMaxHddUsage = [" + timeShiftMaxHddUsage + "], setupResultListener = [" + setupResultListener + "]");

    // A null listener is ignored, and the same listener is added only once. Listeners are removed
    // here only when the service call fails, after being told.
    if (setupResultListener != null && !mSetupStorageListeners.contains(setupResultListener)) {
      mSetupStorageListeners.add(setupResultListener);
    }
    try {
      // The flag is raised before the remote call, so a second call made while the request is in
      // flight throws.
      mStorageSetupOnGoing = true;
      PvrServiceCallbackImpl.getPvrService().setupStorageDevice(rootPath, recordingMaxHddUsage, timeShiftMaxHddUsage);
    } catch (RemoteException e) {
      Log.e(TAG, "setupStorageDevice: Error while trying to setup pvr storage", e);
      mStorageSetupOnGoing = false;
      mSetupStorageListeners.forEach(cb -> cb.onSetupResult(false));
      mSetupStorageListeners.clear();
    }
  }

  @Override
  public String getStoragePath() {
    // getStoragePath throws until setStorageDeviceSetupResult(true, ...) has run. A later false
    // result makes it throw again.
    if (!storageSet) {
      throw new IllegalStateException("Storage device not set up");
    }
    return storagePath;
  }

  /**
   * Records the outcome of a storage device setup and ends the ongoing setup.
   *
   * @param resultCode whether the storage device has been set up
   * @param path       storage path
   */
  public void setStorageDeviceSetupResult(boolean resultCode, String path) {
    // Any result, success or failure, ends the ongoing setup, so a new setupStorageDevice call is
    // allowed afterwards.
    this.storageSet = resultCode;
    storagePath = path;
    mStorageSetupOnGoing = false;
  }
}
