/*
 * Checks how the DVR storage status manager reacts when the simulated box mounts and unmounts a
 * volume. Each test gets the application's manager through dvr(). dvr() also registers a listener
 * that appends every reported availability flag to mounted. The tests drive a mount, call
 * app.settle(), and then compare the status and the whole sequence of reports.
 */
package com.op.android.tv.dvr;

import com.obteria.amw.pvr.PvrManager;
import com.op.android.tv.BoxRule;
import com.op.android.tv.TvApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DvrStorageStatusManagerTest {
    @Rule
    public final BoxRule app = new BoxRule();
    /**
     * Availability flags in the order the listener received them. JUnit builds a new test instance
     * per method, so the list starts empty in each test.
     */
    private final List<Boolean> mounted = new ArrayList<>();

    private DvrStorageStatusManager dvr() {
        DvrStorageStatusManager dvr = ((TvApplication) app.activity.getApplication()).getDvrStorageStatusManager();
        // The listener is registered before the test mounts anything, so the first report is
        // captured.
        dvr.addListener(mounted::add);
        return dvr;
    }

    @Test
    public void mountedDeviceGetsPvrStorageAndItsRemovalIsReported() throws Exception {
        DvrStorageStatusManager dvr = dvr();
        assertEquals(DvrStorageStatusManager.STORAGE_STATUS_MISSING, dvr.getDvrStorageStatus());
        app.box.pvr.mount("/mnt/usb0");
        // The status is read only after settling, so the mount has had time to reach the manager.
        app.settle();
        assertEquals(DvrStorageStatusManager.STORAGE_STATUS_OK, dvr.getDvrStorageStatus());
        assertTrue(dvr.isDvrAvailable());
        assertTrue(PvrManager.getInstance().getStoragePath().endsWith("/mnt/usb0/pvr"));

        app.box.pvr.unmount("/mnt/usb0");
        app.settle();
        assertEquals(DvrStorageStatusManager.STORAGE_STATUS_MISSING, dvr.getDvrStorageStatus());
        assertFalse(dvr.isDvrAvailable());
        // There is one report per change: true on mount, false on removal.
        assertEquals(List.of(true, false), mounted);
    }

    @Test
    public void refusedSetupLeavesDvrUnavailable() throws Exception {
        Path volume = RuntimeEnvironment.getTempDirectory().createIfNotExists("storage").resolve("mnt/bad");
        Files.createDirectories(volume);
        // A regular file takes the pvr path under the volume, which the first test shows becomes
        // the storage path. The test expects this to make setup fail.
        Files.createFile(volume.resolve("pvr"));
        DvrStorageStatusManager dvr = dvr();
        app.box.pvr.mount("/mnt/bad");
        app.settle();
        assertEquals(DvrStorageStatusManager.STORAGE_STATUS_INITIALIZATION_FAILED, dvr.getDvrStorageStatus());
        assertFalse(dvr.isDvrAvailable());
        // A failed setup still reports once, with false.
        assertEquals(List.of(false), mounted);
    }
}
