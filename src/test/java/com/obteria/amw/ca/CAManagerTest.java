/*
 * Robolectric tests of CAManager against the simulated box: registering a CA system and the
 * service callbacks its handler receives, status changes reported to service listeners, refused
 * registrations, FTA blocking and EMM commands. The handler writes each callback into seen as a
 * string, so one list shows both the order and the content of the callbacks. Where callbacks
 * follow a registration or unregistration, the tests call app.settle before reading seen.
 */
package com.obteria.amw.ca;

import com.obteria.amw.IMWManager;
import com.op.android.tv.BoxRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CAManagerTest {
    @Rule
    public final BoxRule app = new BoxRule();
    private final List<String> seen = new ArrayList<>();
    private final CAServiceHandler handler = new CAServiceHandler() {
        @Override
        public void onServiceCreated(CAService service, PMT pmt, int[] caDescriptor, int status) {
            // Records the service id, status, CA descriptor and the fifth PMT byte read as
            // unsigned. & 0xff maps a negative byte into 0 to 255, so a stored -55 gives the 201
            // the first test expects.
            seen.add("created " + service.getServiceId() + " " + status + " " + Arrays.toString(caDescriptor)
                    + " pmt " + (pmt.getContent()[4] & 0xff));
        }

        @Override
        public void onServiceUpdated(CAService service, PMT pmt, int[] caDescriptor, int status) {
            seen.add("updated " + service.getServiceId() + " " + status);
        }

        @Override
        public void onServiceClosed(CAService service) {
            seen.add("closed " + service.getServiceId());
        }
    };

    @Test
    public void registeredSystemHasItsServicesCreatedUpdatedClosedAndReportsTheirStatus() throws Exception {
        CAManager ca = CAManager.getInstance();
        // 1575 is the CA system id. The returned handle is used later to set a status and to
        // unregister.
        int handle = ca.registerCASystem(1575, "Partner CA", handler);
        app.settle();
        assertEquals(List.of("created 201 3 [9, 4, 6, 39, 228, 0] pmt 201"), seen);
        // A product command on the box for service 201 brings an updated callback with status 2,
        // which the test reads without calling settle.
        app.box.ca.product("1 201 30");
        assertEquals("updated 201 2", seen.get(1));

        List<CAServiceEvent> events = new ArrayList<>();
        CAServiceListener listener = events::add;
        ca.addServiceListener(null, listener);
        ca.setServiceStatus(handle, 4098, new CAStatus(CAStatus.ALLOWED));
        // Handle 999 was never returned by registerCASystem, so only the previous call produces an
        // event, one in total.
        ca.setServiceStatus(999, 4098, new CAStatus(CAStatus.DISALLOWED));
        ca.removeServiceListener(listener);
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof CAServiceStatusEvent);
        assertEquals(201, events.get(0).getCaService().getServiceId());
        // The event's service carries the ALLOWED status that was just set.
        assertEquals(CAStatus.ALLOWED, events.get(0).getCaService().getServiceStatus().getStatus().getStatusValue());

        ca.unregisterCASystem(handle);
        app.settle();
        assertEquals("closed 201", seen.get(2));
    }

    @Test
    public void unregisteredSystemRegistersAgainAndHasItsServicesCreatedAgain() throws Exception {
        CAManager ca = CAManager.getInstance();
        int handle = ca.registerCASystem(1575, "Partner CA", handler);
        app.settle();
        ca.unregisterCASystem(handle);
        int again = ca.registerCASystem(1575, "Partner CA", handler);
        app.settle();
        ca.unregisterCASystem(again);
        // -1 is the refusal value, as the next test shows.
        assertNotEquals(-1, again);
        // Registering again replays the same created string as the first time, so seen.get(0)
        // stands for both.
        assertEquals(List.of(seen.get(0), "closed 201", seen.get(0), "closed 201"), seen);
    }

    @Test
    public void systemRegisteredTwiceOrBeforeTheServiceIsRefused() {
        CAManager ca = CAManager.getInstance();
        assertNotEquals(-1, ca.registerCASystem(1574, "Operator CA", handler));
        // A second registration of id 1574 is refused even under another name.
        assertEquals(-1, ca.registerCASystem(1574, "Operator CA 2", handler));
        IMWManager.getInstance().release();
        // Once the middleware is released, any new registration is refused.
        assertEquals(-1, ca.registerCASystem(1576, "Late CA", handler));
    }

    @Test
    public void servicesAskedForWhileTheMiddlewareIsDownAreNone() {
        CAManager ca = CAManager.getInstance();
        IMWManager.getInstance().release();
        // With the middleware released, getServices gives an empty array rather than failing.
        assertEquals(0, ca.getServices().length);
    }

    @Test
    public void ftaServicesAreSuspendedAndAllowedOnTheBox() {
        CASystem system = CAManager.getInstance().getCASystem(CASystem.OBTERIA);
        system.disallowFTAServices("E30", CASystem.FLAG_FTA_BLOCKING_FOREIGN_SERVICES);
        // FLAG_FTA_BLOCKING_FOREIGN_SERVICES reaches the box as the flag value 2. allowFTAServices
        // resets the flags to 0 and the prefix to null.
        assertEquals(2, app.box.ca.ftaBlockingFlags);
        assertEquals("E30", app.box.ca.ftaErrorCodePrefix);
        system.allowFTAServices();
        assertEquals(0, app.box.ca.ftaBlockingFlags);
        assertNull(app.box.ca.ftaErrorCodePrefix);
    }

    @Test
    public void emmCommandsReachTheEmmListenerUntilRemoved() throws Exception {
        List<ObteriaEMMEvent> events = new ArrayList<>();
        ObteriaEMMListener listener = events::add;
        CAManager.getInstance().addEMMListener(null, listener);
        // The two commands sent before removal become events. The RESET sent after removal is not
        // delivered, so the count is 2.
        app.box.ca.emmCommand("PARENTAL_PIN_CODE 1234");
        app.box.ca.emmCommand("USER_EMM 0a0b");
        CAManager.removeEMMListener(listener);
        app.box.ca.emmCommand("RESET");
        assertEquals(2, events.size());
        assertEquals(ObteriaEMMEventType.PARENTAL_PIN_CODE, events.get(0).getEventType());
        assertEquals("1234", events.get(0).getPinCode());
        assertEquals(1574, events.get(0).getCAInstance().getCASystemID());
        // The USER_EMM hex text "0a0b" arrives as the bytes 10 and 11.
        assertArrayEquals(new byte[]{10, 11}, events.get(1).getEmmData());
    }
}
