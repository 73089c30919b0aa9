/*
 * Watches for storage mount and unmount broadcasts, picks a mounted removable external volume,
 * asks PvrManager to set up recording and timeshift areas on it, and tells listeners whether DVR
 * can be used. initialize() takes a first snapshot, registers the receiver and starts setup if the
 * volume is valid. Each later broadcast takes a fresh snapshot and acts only when validity flips.
 * PvrManager reports back through onSetupResult(). The snapshot, mStorageValid and mDvrAvailable
 * are shared by these paths. In zapper mode initialize() and reset() do nothing, so
 * isStorageMounted() and getDvrStorageStatus() need a prior non-zapper initialize().
 */
package com.op.android.tv.dvr;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.Log;

import com.obteria.amw.pvr.PvrManager;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tracks the insertion/removal of external storage devices and sets up the PVR storage on them.
 */
public class DvrStorageStatusManager implements PvrManager.SetupStorageDeviceCallback {

    private static final String TAG = "DvrStorageStatusManager";
    private static final boolean DEBUG = false;

    public static final int STORAGE_STATUS_OK = 0;
    public static final int STORAGE_STATUS_TOTAL_CAPACITY_TOO_SMALL = 1;
    public static final int STORAGE_STATUS_FREE_SPACE_INSUFFICIENT = 2;
    public static final int STORAGE_STATUS_MISSING = 3;
    public static final int STORAGE_STATUS_NOT_INITIALIZED = 4;
    public static final int STORAGE_STATUS_INITIALIZING = 5;
    public static final int STORAGE_STATUS_INITIALIZATION_FAILED = 6;

    /**
     * With source retention the annotation only marks ints for readers and tools and has no effect
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StorageStatus {}

    public static final long MIN_STORAGE_SIZE_FOR_DVR_IN_BYTES = 0;
    /**
     * A set ignores a listener added twice, and copy-on-write iteration works on a snapshot, so a
     * listener may add or remove listeners from inside its callback.
     */
    private final Set<OnStorageMountChangedListener> mOnStorageMountChangedListeners =
            new CopyOnWriteArraySet<>();
    private final StorageStatusBroadcastReceiver mBroadcastReceiver;
    private final Context mContext;
    /**
     * Last validity seen, so the receiver reacts only to a change between valid and invalid.
     */
    private boolean mStorageValid;
    /**
     * True only after PvrManager reports a successful setup; cleared when storage becomes invalid
     * and on reset().
     */
    private boolean mDvrAvailable;

    /**
     * Null until initialize() and again after reset(); the receiver replaces it whenever a
     * broadcast shows a different volume state.
     */
    private MountedStorageStatus mMountedStorageStatus;

    private final class StorageStatusBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "StorageStatusBroadcastReceiver.onReceive intent=" + intent);
            MountedStorageStatus currentMountedStorageStatus = getStorageStatusInternal();
            // equals() ignores mStatus, so a repeated broadcast for the same volume, mount state
            // and capacity is dropped without touching the setup status.
            if (mMountedStorageStatus.equals(currentMountedStorageStatus)) {
                return;
            }

            mMountedStorageStatus = currentMountedStorageStatus;
            boolean isStorageValid = mMountedStorageStatus.isValidForDvr();
            // A new snapshot that is still valid, such as another valid card, is stored but setup
            // is not run again for it.
            if (isStorageValid == mStorageValid) {
                return;
            }
            mStorageValid = isStorageValid;
            if (mStorageValid) {
                long timeshiftSpace = getTimeshiftHddToAllocate(
                        mMountedStorageStatus.mStorageMountedCapacity);
                long recordingSpace = getRecordingHddToAllocate(
                        mMountedStorageStatus.mStorageMountedCapacity);

                Log.d(TAG, "device total space : "
                        + mMountedStorageStatus.mStorageMountedCapacity + " bytes.");
                Log.d(TAG, "timeshift max space : " + timeshiftSpace + " bytes.");
                Log.d(TAG, "user recordings max space : " + recordingSpace + " bytes.");

                // Initialize storage device when it is mounted.
                mMountedStorageStatus.mStatus = STORAGE_STATUS_INITIALIZING;
                PvrManager.getInstance().setupStorageDevice(
                        mMountedStorageStatus.mStorageMountedDir.getPath(), recordingSpace,
                        timeshiftSpace, DvrStorageStatusManager.this);
            } else {
                // No setup call on this path; listeners get false straight away.
                mDvrAvailable = false;
                for (OnStorageMountChangedListener l : mOnStorageMountChangedListeners) {
                    l.onStorageMountChanged(false);
                }
            }
        }
    };
    public interface OnStorageMountChangedListener {
        void onStorageMountChanged(boolean mounted);
    }

    /**
     * One scan result for a single volume: whether it is mounted, its root, the directory it was
     * found through, its total bytes, and a mutable setup status.
     */
    private static class MountedStorageStatus {
        private final boolean mStorageMounted;
        private final File mStorageMountedDir;
        private final File mStorageExternalMountedDir;
        private final long mStorageMountedCapacity;
        private int mStatus;

        /**
         * externalMountedDir must be null or lie at or below a directory named "Android". An
         * unmounted device gets MISSING, a valid mounted one NOT_INITIALIZED, and a mounted but
         * invalid one TOTAL_CAPACITY_TOO_SMALL.
         */
        private MountedStorageStatus(boolean mounted, File externalMountedDir, long capacity) {
            mStorageMounted = mounted;
            mStorageExternalMountedDir = externalMountedDir;
            mStorageMountedCapacity = capacity;
            // A device that is not mounted stays MISSING. A directory on a mounted device sets
            // the status below.
            if (!mounted) {
                mStatus = STORAGE_STATUS_MISSING;
            }
            if (externalMountedDir == null) {
                mStorageMountedDir = null;
            } else {
                File dir = mStorageExternalMountedDir;
                // For example, /storage/X/Android/data/pkg/files walks up to /storage/X/Android,
                // and its parent /storage/X becomes mStorageMountedDir, the path given to
                // PvrManager.
                while (!dir.getName().equals("Android")) {
                    dir = dir.getParentFile();
                }
                mStorageMountedDir = dir.getParentFile();
                if (isValidForDvr()) {
                    mStatus = STORAGE_STATUS_NOT_INITIALIZED;
                } else if (mStorageMounted) {
                    mStatus = STORAGE_STATUS_TOTAL_CAPACITY_TOO_SMALL;
                }
            }
        }

        private boolean isValidForDvr() {
            // The && chain stops at !mStorageMounted, so the emulated check never runs on an
            // unmounted snapshot, whose directory may be null.
            boolean isValid = (mStorageMounted && mStorageMountedCapacity >= 0 &&
                    !Environment.isExternalStorageEmulated(mStorageExternalMountedDir));

            // Used only in the log line, so the emulated check is not run when the device is not
            // mounted.
            String noteOnDirCheck = "not applicable";
            if (mStorageMounted) {
                noteOnDirCheck = String.valueOf(
                        !Environment.isExternalStorageEmulated(mStorageExternalMountedDir));
            }
            Log.d(TAG, "isValidforDvr=" + isValid+ "-> mStorageMounted=" + mStorageMounted
                     + " && mStorageMountedCapacity=" + mStorageMountedCapacity
                     + ">= 0 &&!emulated dir(" + mStorageMountedDir + ")=" + noteOnDirCheck);

            return isValid;
        }

        /**
         * Compares the mount flag, the root directory and the capacity only.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof MountedStorageStatus)) {
                return false;
            }
            MountedStorageStatus status = (MountedStorageStatus) o;
            return (mStorageMounted == status.mStorageMounted
                    && Objects.equals(mStorageMountedDir, status.mStorageMountedDir)
                    && mStorageMountedCapacity == status.mStorageMountedCapacity);
        }

    }

    /**
     * Stores the context and builds the receiver; nothing is registered until initialize().
     */
    public DvrStorageStatusManager(final Context context) {

        mContext = context;
        mBroadcastReceiver = new StorageStatusBroadcastReceiver();
    }

    // Returns true when PvrManager is not available, i.e. when running in zapper mode.
    private boolean inZapperMode() {
        try {
            PvrManager.getInstance();
        } catch (IllegalStateException e) {
            Log.i(TAG, "initialize: Do not initialize the DvrStorage manager, we are in zapper mode !");
            return true;
        }
        return false;
    }

    public void initialize() {
        if (inZapperMode()) {
            return;
        }

        mMountedStorageStatus = getStorageStatusInternal();
        Log.d(TAG, "initialize() called mMountedStorageStatus=" + mMountedStorageStatus
                + ", mStorageValid=" + mStorageValid);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media broadcasts carry a file: URI, and an intent with data only matches a filter that
        // names its scheme, so without this line none of these actions would arrive.
        filter.addDataScheme(ContentResolver.SCHEME_FILE);
        mContext.registerReceiver(mBroadcastReceiver, filter);

        if (mMountedStorageStatus != null && mMountedStorageStatus.isValidForDvr()) {
            mStorageValid = true;
            long timeshiftSpace = getTimeshiftHddToAllocate(
                    mMountedStorageStatus.mStorageMountedCapacity);
            long recordingSpace = getRecordingHddToAllocate(
                    mMountedStorageStatus.mStorageMountedCapacity);

            Log.d(TAG, "device total space : " + mMountedStorageStatus.mStorageMountedCapacity
                    + " bytes.");
            Log.d(TAG, "timeshift max space : " + timeshiftSpace + " bytes.");
            Log.d(TAG, "user recordings max space : " + recordingSpace + " bytes.");

            // Initialize storage device when it is mounted.
            mMountedStorageStatus.mStatus = STORAGE_STATUS_INITIALIZING;
            // Passes the volume root, then the recording share, then the timeshift share; the
            // result comes back through onSetupResult().
            PvrManager.getInstance().setupStorageDevice(
                    mMountedStorageStatus.mStorageMountedDir.getPath(), recordingSpace,
                    timeshiftSpace, this);
        } else {
            mStorageValid = false;
        }
    }

    /**
     * Must follow a non-zapper initialize(), since unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered. Listeners are told false,
     * and a later onSetupResult() is ignored because the snapshot is null.
     */
    public void reset() {
        if (inZapperMode()) {
            return;
        }

        mContext.unregisterReceiver(mBroadcastReceiver);
        mMountedStorageStatus = null;
        mDvrAvailable = false;
        mOnStorageMountChangedListeners.forEach(l -> l.onStorageMountChanged(false));
    }

    public void addListener(OnStorageMountChangedListener listener) {
        mOnStorageMountChangedListeners.add(listener);
    }

    public void removeListener(OnStorageMountChangedListener listener) {
        mOnStorageMountChangedListeners.remove(listener);
    }

    /**
     * Throws if initialize() has not run in non-zapper mode, because the snapshot is still null.
     */
    public boolean isStorageMounted() {
        return mMountedStorageStatus.mStorageMounted;
    }

    @StorageStatus
    public int getDvrStorageStatus() {
        return mMountedStorageStatus.mStatus;
    }

    /**
     * Checks each app-specific external directory on a removable volume and stops at the first
     * valid one. If none is valid, the last removable snapshot is returned. With no removable
     * entries, an unmounted placeholder is returned, whose status is MISSING.
     */
    private MountedStorageStatus getStorageStatusInternal() {
        File[] externalFilesDir = mContext.getExternalFilesDirs(null);
        MountedStorageStatus mountedStorageStatus = null;
        Log.v(TAG,
                "getStorageStatusInternal: externalFilesDir=" + Arrays.toString(
                        externalFilesDir));

        if (externalFilesDir.length == 0) {
            mountedStorageStatus = new MountedStorageStatus(false, null, 0);
        }

        for (File fileDir : externalFilesDir) {
            try {
                if (Environment.isExternalStorageRemovable(fileDir)) {
                    mountedStorageStatus = getStorageStatusInternal(fileDir);
                    if (mountedStorageStatus.isValidForDvr()) {
                        Log.d(TAG, "Found a valid storage device for path:"
                                + mountedStorageStatus.mStorageMountedDir);
                        break;
                    }
                }
             } catch (IllegalArgumentException e) {
                Log.w(TAG, "Ignore invalid storage path:" + fileDir);
            }
        }
        return mountedStorageStatus != null ? mountedStorageStatus
                : new MountedStorageStatus(false /* mounted */, null /* dir */, 0 /* capacity */);
    }

    /**
     * Treats a directory as mounted only when its volume state is MEDIA_MOUNTED. Capacity is the
     * total size of the filesystem holding the "Android" directory, which is the same volume as
     * its root.
     */
    private MountedStorageStatus getStorageStatusInternal(File dir) {
        boolean mounted = false;
        if (dir != null) {
            String state = Environment.getExternalStorageState(dir);
            mounted = Environment.MEDIA_MOUNTED.equals(state);
        }
        long capacity = 0;
        if (mounted) {
            try {
                while (!dir.getName().equals("Android")) {
                    dir = dir.getParentFile();
                }
                capacity = dir.getTotalSpace();
                Log.d(TAG, "getStorageStatusInternal: getTotalSpace() on " + dir + " : "
                        + capacity);
                return new MountedStorageStatus(mounted, dir, capacity);
            } catch (IllegalArgumentException e) {
                mounted = false;
                dir = null;
                Log.e(TAG, "Storage mount status was changed.");
            }
        }
        return new MountedStorageStatus(mounted, dir, capacity);
    }

    public boolean isDvrAvailable() {
        return mDvrAvailable;
    }

    @Override
    public void onSetupResult(boolean success) {
        if (mMountedStorageStatus == null) {
            return;
        }
        mMountedStorageStatus.mStatus =
                success ? STORAGE_STATUS_OK : STORAGE_STATUS_INITIALIZATION_FAILED;
        mDvrAvailable = success;

        for (OnStorageMountChangedListener l : mOnStorageMountChangedListeners) {
            l.onStorageMountChanged(success);
        }
    }

    /**
     * Gets the HDD capacity to allocate for user recordings.
     *
     * @param totalHddSpace the total capacity of the storage device
     * @return The capacity to allocate for user recordings, 37.5% of the total capacity.
     */
    private long getRecordingHddToAllocate(long totalHddSpace) {
        // With 1,000,000,000 total bytes this gives 375,000,000 bytes for recordings.
        return (long) ((double) totalHddSpace * 0.375);
    }

    /**
     * Same 37.5% share as recordings, so together 75% of the volume is requested; 1,000,000,000
     * bytes gives 375,000,000 bytes for timeshift.
     */
    private long getTimeshiftHddToAllocate(long totalHddSpace) {
        return (long) ((double) totalHddSpace * 0.375);
    }
}
