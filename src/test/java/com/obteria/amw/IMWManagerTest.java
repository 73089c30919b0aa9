/*
 * Robolectric tests of the middleware manager's lifecycle and of ResettableCountDownLatch. The
 * first test checks that each singleton manager can be reached, then releases the middleware and
 * initializes it again, waiting for the listener's callback. The second test uses the latch both
 * through its own type and as a JDK CountDownLatch, and shows that reset restores the starting
 * count.
 */
package com.obteria.amw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obteria.amw.ca.CAManager;
import com.obteria.amw.dda.DynamicDataStreamManager;
import com.obteria.amw.dvbci.CIManager;
import com.obteria.amw.ecp.EcpManager;
import com.obteria.amw.impl.ResettableCountDownLatch;
import com.obteria.amw.platform.PlatformDevice;
import com.obteria.amw.platform.StandbyTsManager;
import com.obteria.amw.pvr.PvrManager;
import com.obteria.amw.scan.CableServicePlanDiscovery;
import com.obteria.amw.scan.SMATVController;
import com.obteria.amw.scan.SatCRController;
import com.obteria.amw.scan.SatelliteServicePlanDiscovery;
import com.obteria.amw.scan.ServicePlanDiscovery;
import com.obteria.amw.scan.SignalMonitoringManager;
import com.obteria.amw.scan.TerrestrialServicePlanDiscovery;
import com.obteria.amw.scan.TerrestrialSignalMonitoringManager;
import com.obteria.amw.scan.TunerUsage;
import com.obteria.amw.subtitles.SubtitlesManager;
import com.obteria.amw.teletext.TeletextManager;
import com.op.android.tv.BoxRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IMWManagerTest {
    /**
     * Holds one entry per onIMWInitialized callback, in order. initializeAndWait compares its size
     * before and after a call to detect the new callback.
     */
    private final List<Boolean> initialized = new ArrayList<>();
    private final IMWManagerListener listener = new IMWManagerListener() {
        @Override
        public void onIMWInitialized(boolean isSuccess) {
            initialized.add(isSuccess);
        }

        @Override
        public void onIMWStopped() {
        }
    };

    // The app starts the middleware through the box's service, as on the box.
    @Rule
    public final BoxRule app = new BoxRule();

    private void initializeAndWait() throws InterruptedException {
        int before = initialized.size();
        IMWManager.getInstance().initialize(RuntimeEnvironment.getApplication(), listener);
        // Polls at most 200 times, about 2 seconds of sleeping. Each pass runs the tasks queued on
        // the main looper, where the callback may be posted, then sleeps 10 ms so that other
        // threads can move on.
        for (int i = 0; i < 200 && initialized.size() == before; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Exactly one new callback is required, and it must report success.
        assertEquals(before + 1, initialized.size());
        assertTrue(initialized.get(before));
        assertTrue(IMWManager.getInstance().isInitialized());
    }

    @Test
    public void initializesThroughTheBoxServiceAndAgainAfterRelease() throws InterruptedException {
        assertTrue(IMWManager.getInstance().isInitialized());
        // Every manager singleton, including the OBTERIA_CA system and its library, must exist
        // while the middleware is initialized.
        for (Object manager : new Object[]{CAManager.getInstance(), CAManager.getInstance().getCASystem("OBTERIA_CA"),
                CAManager.getInstance().getCASystem("OBTERIA_CA").getLibrary(), ServicePlanDiscovery.getInstance(),
                SatelliteServicePlanDiscovery.getInstance(), TerrestrialServicePlanDiscovery.getInstance(),
                CableServicePlanDiscovery.getInstance(), SignalMonitoringManager.getInstance(),
                TerrestrialSignalMonitoringManager.getInstance(), SMATVController.getInstance(), SatCRController.getInstance(),
                TunerUsage.getInstance(), DynamicDataStreamManager.getInstance(), SubtitlesManager.getInstance(),
                TeletextManager.getInstance(), EcpManager.getInstance(), CIManager.getInstance(), PvrManager.getInstance(),
                PlatformDevice.getInstance(), StandbyTsManager.getInstance()}) {
            assertNotNull(manager);
        }

        // After release the manager reports that it is not initialized, and initializeAndWait
        // shows that a second initialize succeeds.
        IMWManager.getInstance().release();
        assertFalse(IMWManager.getInstance().isInitialized());
        initializeAndWait();
    }

    @Test
    public void resetLatchWaitsAgainForAllCountDowns() throws InterruptedException {
        ResettableCountDownLatch latch = new ResettableCountDownLatch(2);
        // The latch can be assigned to the JDK CountDownLatch type, so countDown through either
        // reference lowers the same count: 2 - 1 - 1 = 0.
        java.util.concurrent.CountDownLatch asJdkLatch = latch;
        asJdkLatch.countDown();
        latch.countDown();
        // With the count at 0, await with a zero timeout returns true at once.
        assertTrue(latch.await(0, TimeUnit.MILLISECONDS));

        // reset sets the count back to the constructor's 2. One countDown leaves 1, so a 10 ms
        // await times out and returns false.
        latch.reset();
        assertEquals(2, latch.getCount());
        latch.countDown();
        assertFalse(latch.await(10, TimeUnit.MILLISECONDS));
        // The last countDown comes from another thread and releases the untimed await, which would
        // otherwise block the test for good.
        new Thread(latch::countDown).start();
        latch.await();
        assertEquals(0, asJdkLatch.getCount());
    }
}
