// Stands in for the box's PVR service and the storage devices plugged into the box. A device
// mounted at a path is a directory of that path under the box's storage directory; the box makes
// it the removable volume the apps see and announces it with the media broadcasts. Setting up PVR
// storage checks that the root is a directory with room for both allocations and creates its
// "pvr" directory there.
package com.obteria.tvinput;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.RemoteException;

import com.obteria.amw.pvr.IPvrService;
import com.obteria.amw.pvr.IPvrServiceCallback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class BoxPvrService extends IPvrService.Stub {
    IPvrServiceCallback callback;
    private File mMounted;

    @Override
    public void setupStorageDevice(String rootPath, long recordingMaxHddUsage, long timeShiftMaxHddUsage)
            throws RemoteException {
        File root = new File(rootPath);
        File pvr = new File(root, "pvr");
        boolean success = root.isDirectory() && recordingMaxHddUsage >= 0 && timeShiftMaxHddUsage >= 0
                && recordingMaxHddUsage + timeShiftMaxHddUsage <= root.getTotalSpace()
                && (pvr.isDirectory() || pvr.mkdir());
        callback.onSetupResult(success, success ? pvr.getPath() : null);
    }

    public void mount(String path) {
        File volume = volume(path);
        mMounted = volume;
        ShadowEnvironment.setExternalStoragePublicDirectory(volume.toPath());
        ShadowEnvironment.setExternalStorageRemovable(RuntimeEnvironment.getApplication().getExternalFilesDir(null), true);
        ShadowEnvironment.setExternalStorageState(volume, Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(volume)));
    }

    /** Unmounts the device mounted at the path; the apps see the box's built-in storage alone again. */
    public void unmount(String path) {
        File volume = volume(path);
        if (!volume.equals(mMounted)) {
            return;
        }
        mMounted = null;
        ShadowEnvironment.setExternalStorageState(volume, Environment.MEDIA_UNMOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(volume)));
    }

    private static File volume(String path) {
        return RuntimeEnvironment.getTempDirectory().createIfNotExists("storage")
                .resolve(path.replaceFirst("^/+", "")).toFile();
    }
}
