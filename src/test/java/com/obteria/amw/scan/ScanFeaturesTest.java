/*
 * Robolectric tests of the scan layer on the simulated box. They cover SMATV binding, SatCR
 * configuration, tuner usages, signal monitoring, a finished scan across a TV input restart,
 * service plan events, terrestrial scans and deletions, and they check channel results through the
 * provider's Channels table. The transponder helper creates a satellite with one transponder and
 * can scan it. idle runs 2 seconds of main-looper time so that posted results arrive before the
 * asserts.
 */
package com.obteria.amw.scan;

import android.database.Cursor;

import com.obteria.amw.IMWManager;
import com.obteria.amw.tvprovider.ObteriaTvContract.Channels;
import com.op.android.tv.BoxRule;
import com.op.android.tv.setup.SystemSetupActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScanFeaturesTest {
    @Rule
    public final BoxRule app = new BoxRule();

    private static void idle() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** A transponder of a new satellite, scanned when asked: its channels are in the provider. */
    private static long transponder(int frequency, boolean scan) {
        SatelliteServicePlanDiscovery sat = SatelliteServicePlanDiscovery.getInstance();
        long satellite = sat.createSatellite("Hotbird", sat.createLNBParameters(SatLNBParameters.UNIVERSAL,
                SatLNBParameters.ON, 0, 0)).getServicePlanItemKey();
        long key = sat.createTransponder(satellite, frequency, 27500, 1, 0, 0, 1, 0x40).getServicePlanItemKey();
        if (scan) {
            // The scan's events are ignored. Its only purpose is to write the transponder's
            // channels to the provider, and idle lets it finish.
            ServicePlanDiscovery.getInstance().discoverTransponderServicePlan(key, event -> { });
            idle();
        }
        return key;
    }

    @Test
    public void smatvBindingMovesTheTransponderChannelsIntoTheNetworkUnlessAborted() {
        long key = transponder(11727, true);
        List<SMATVRequest> done = new ArrayList<>();
        SMATVController.getInstance().bindSMATVTransponderToNetwork(key, 318, done::add, "user data");
        // abort returns true for the second request, so after idle only the first request reaches
        // done.
        assertTrue(SMATVController.getInstance().bindSMATVTransponderToNetwork(key, 319, done::add, null).abort());
        idle();
        assertEquals(1, done.size());
        assertTrue(done.get(0).isCompleted());
        assertEquals(SMATVRequest.SMATV_RESULT_SUCCESS, done.get(0).getResult());
        assertEquals("user data", done.get(0).getUserData());
        // A completed request can no longer be aborted.
        assertFalse(done.get(0).abort());
        // Finding no channel outside network 318 shows that the transponder's channels were all
        // moved into it.
        try (Cursor c = app.activity.getContentResolver().query(Channels.CONTENT_URI, new String[]{"original_network_id"},
                "original_network_id<>318", null, null)) {
            assertEquals(0, c.getCount());
        }
        // An unknown transponder key is rejected at once with an exception instead of through the
        // listener.
        assertThrows(IllegalArgumentException.class,
                () -> SMATVController.getInstance().bindSMATVTransponderToNetwork(key + 99, 318, done::add, null));
    }

    @Test
    public void satCRIsConfiguredOnceBoundAndChecksBandsAndTuners() {
        SatCRController satCR = SatCRController.getInstance();
        // The mode is AUTO before any configuration.
        assertEquals(SatCRController.SATCR_MODE_AUTO, satCR.getSatCRMode());
        // configure fails before init, even with a single band.
        assertFalse(satCR.configure(true, new int[]{1210}, SatCRController.SATCR_MODE_SCD1));
        satCR.init();
        assertTrue(satCR.configure(true, new int[]{1210, 1420, 1680}, SatCRController.SATCR_MODE_SCD1));
        // Three user band frequencies are accepted and nine are refused.
        assertFalse(satCR.configure(true, new int[]{1210, 1420, 1680, 1800, 1900, 2000, 2050, 2100, 2140},
                SatCRController.SATCR_MODE_SCD1));
        assertTrue(satCR.setTunerUserBandIndex(1, 2));
        // With three bands, the valid indexes are 0 to 2, so 3 is refused.
        assertFalse(satCR.setTunerUserBandIndex(1, 3));
        // Tuner 2 is refused any index, which fits the saved list below holding two tuners.
        assertFalse(satCR.setTunerUserBandIndex(2, 0));
        assertEquals(2, satCR.getTunerUserBandIndex(1));
        assertTrue(satCR.isSatCREnabled());
        assertArrayEquals(new int[]{1210, 1420, 1680}, satCR.getSatCRUserBandFrequencies());
        // Tuner 0 reports three supported modes.
        assertEquals(3, satCR.getSupportedSatCRModes(0).length);
        satCR.save();
        // The saved string holds the enabled flag, the mode (1 after SCD1), the bands and one band
        // index per tuner: tuner 0 unset as -1 and tuner 1 at 2.
        assertEquals("true 1 [1210, 1420, 1680] [-1, 2]", app.box.scan.satCR.saved);
    }

    @Test
    public void tunerUsagesStopWithTheirReasonAndStartAgain() {
        List<Integer> reasons = new ArrayList<>();
        TunerUsage.getInstance().stopTunerUsages(reasons::add);
        // A stop with a null listener is allowed. The two listeners report 1 and then 2, in call
        // order.
        TunerUsage.getInstance().stopTunerUsages(null);
        TunerUsage.getInstance().stopTunerUsages(reasons::add);
        idle();
        assertEquals(List.of(1, 2), reasons);
        TunerUsage.getInstance().startTunerUsages();
        // startTunerUsages puts the box's usage back to running.
        assertTrue(app.box.scan.tunerUsage.running);
    }

    @Test
    public void signalIsMonitoredOnATransponderAndForATunerUsageUntilStopped() {
        long key = transponder(11727, false);
        // Neither transponder is scanned. The second one, at 12100, is the one tuner usage 1 turns
        // out to monitor.
        transponder(12100, false);
        List<SignalMonitoringEvent> byTransponder = new ArrayList<>();
        List<SignalMonitoringEvent> byUsage = new ArrayList<>();
        SignalMonitoringManager monitoring = SignalMonitoringManager.getInstance();
        int id = monitoring.startSignalMonitoring(key, byTransponder::add);
        int usageId = monitoring.startSignalMonitoring(1, byUsage::add);
        // An unknown transponder key gives -1 instead of a monitoring id.
        assertEquals(-1, monitoring.startSignalMonitoring(key + 99, event -> { }));
        // One looper pass delivers a monitor event to each listener before both are stopped.
        ShadowLooper.idleMainLooper();
        monitoring.stopSignalMonitoring(id);
        monitoring.stopSignalMonitoring(usageId);
        idle();
        assertEquals(SignalMonitoringEvent.MONITOR_EVENT, byTransponder.get(0).getEventType());
        assertEquals(11727, ((SatelliteSignalInformation) byTransponder.get(0).getSignalInformation()).getFrequency());
        assertEquals(12100, ((SatelliteSignalInformation) byUsage.get(0).getSignalInformation()).getFrequency());
        assertEquals(1, byUsage.get(0).getTunerOwnerUsage());
        // After stop and idle, the last event the transponder listener gets is STOPPED_EVENT.
        assertEquals(SignalMonitoringEvent.STOPPED_EVENT, byTransponder.get(byTransponder.size() - 1).getEventType());
    }

    @Test
    public void aFinishedScanKeepsItsResultWhenTheTvInputRestarts() throws Exception {
        long key = transponder(11727, false);
        List<ServicePlanDiscoveryEvent> events = new ArrayList<>();
        ServicePlanDiscoveryListener listener = events::add;
        ServicePlanDiscovery.getInstance().discoverTransponderServicePlan(key, listener);
        idle();
        // heard is the number of events once the scan has finished. The restart must add none, and
        // the last event stays the SUCCESS result.
        int heard = events.size();
        app.box.restartTvInput();
        app.settle();
        assertEquals(heard, events.size());
        assertEquals(ServicePlanDiscoveryResult.SUCCESS,
                ((ServicePlanDiscoveryRequestResultEvent) events.get(heard - 1)).getResult().getResultCode());
    }

    @Test
    public void servicePlanListenersHearOfAddedItemsAndNitLinkageUpdates() throws Exception {
        long key = transponder(11727, false);
        List<ServicePlanEvent> events = new ArrayList<>();
        ServicePlanListener listener = events::add;
        ServicePlanDiscovery.getInstance().addServicePlanListener(listener);
        ServicePlanDiscovery.getInstance().discoverNetworkServicePlan(key, false, event -> { });
        idle();
        // The box reports a NIT linkage update of type 0x90 while the listener is still added, so
        // the listener hears it.
        app.box.scan.nitLinkageUpdated(key, 0x90);
        ServicePlanDiscovery.getInstance().removeServicePlanListener(listener);
        // Three events are expected: type 7 carrying two item keys, type 13, then the NIT linkage
        // event with two information entries.
        assertEquals(3, events.size());
        assertEquals(7, events.get(0).getEventType());
        assertEquals(2, events.get(0).getServicePlanItemKeys().length);
        assertEquals(13, events.get(1).getEventType());
        NITLinkageDescriptorUpdatedEvent nit = (NITLinkageDescriptorUpdatedEvent) events.get(2);
        assertEquals(0x90, nit.getLinkageType());
        assertEquals(11767, nit.getNITLinkageDescriptorInformation().get(0).getTransportStreamId());
        assertEquals(11807, nit.getNITLinkageDescriptorInformation().get(1).getTunerTransmissionParameters().getFrequency());
    }

    /**
     * Counts provider channel rows that match an SQL selection, where null counts all rows.
     * try-with-resources closes the cursor.
     */
    private int channels(String selection, String... args) {
        try (Cursor c = app.activity.getContentResolver().query(Channels.CONTENT_URI, null, selection, args, null)) {
            return c.getCount();
        }
    }

    @Test
    public void terrestrialScansByChannelAndByNetworkWriteTheChannelsFoundAndEndWithTheirResult() {
        List<ServicePlanDiscoveryEvent> events = new ArrayList<>();
        TerrestrialServicePlanDiscovery terrestrial = TerrestrialServicePlanDiscovery.getInstance();
        // A DVB-T2 scan of the channel at 474000, then a DVB-T scan of network 0x2005. The network
        // scan is given 6 seconds of looper time.
        terrestrial.discoverServicePlanByChannel(474000, TerrestrialServicePlanDiscovery.BANDWIDTH_8MHZ,
                TerrestrialServicePlanDiscovery.DVB_T2, TerrestrialServicePlanDiscovery.TRANSMISSION_8K, 0, events::add);
        idle();
        terrestrial.discoverServicePlanByNetwork(0x2005, TerrestrialServicePlanDiscovery.BANDWIDTH_8MHZ,
                TerrestrialServicePlanDiscovery.DVB_T, TerrestrialServicePlanDiscovery.TRANSMISSION_8K, 0, 0, 0, events::add);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        List<Integer> added = new ArrayList<>();
        for (ServicePlanDiscoveryEvent event : events) {
            // Only result events are counted. Each must be SUCCESS, and their counts of added
            // services are collected in order.
            if (event instanceof ServicePlanDiscoveryRequestResultEvent result) {
                assertEquals(ServicePlanDiscoveryResult.SUCCESS, result.getResult().getResultCode());
                added.add(result.getAddedServices().length);
            }
        }
        // The channel scan added 6 services and the network scan 3.
        assertEquals(List.of(6, 3), added);
        assertEquals(6, channels("type='TYPE_DVB_T2' AND transport_stream_id=474"));
        // 0x2005 is 8197 in decimal, the network id that the network scan's channels carry.
        assertEquals(3, channels("type='TYPE_DVB_T' AND transport_stream_id=522 AND original_network_id=8197"));
        // 6 + 3 = 9 rows, so the two scans wrote no other channels.
        assertEquals(9, channels(null));
    }

    @Test
    public void deletionsTakeTheirChannelsAndASatelliteGoesOnlyOnceItHasNoTransponders() {
        SatelliteServicePlanDiscovery sat = SatelliteServicePlanDiscovery.getInstance();
        // Both transponders are scanned, so the provider holds their channels before anything is
        // deleted.
        long first = transponder(11727, true);
        long second = transponder(12100, true);
        // Creating "Hotbird" again gives the satellite that holds both transponders: deleting it
        // succeeds only once both are gone.
        long satellite = sat.createSatellite("Hotbird", sat.createLNBParameters(SatLNBParameters.UNIVERSAL,
                SatLNBParameters.ON, 0, 0)).getServicePlanItemKey();
        List<ServicePlanDiscoveryEvent> deleted = new ArrayList<>();
        ServicePlanDiscovery.getInstance().deleteNetwork(121, deleted::add);
        idle();
        assertEquals(ServicePlanDiscoveryResult.SUCCESS,
                ((ServicePlanDiscoveryRequestResultEvent) deleted.get(0)).getResult().getResultCode());
        assertEquals(0, channels("original_network_id=121"));
        // With transponders still attached, deleting the satellite fails with cause NOT_EMPTY.
        assertEquals(ServicePlanRequestResult.NOT_EMPTY, sat.deleteSatellite(satellite).getFailureCause());
        assertEquals(ServicePlanRequestResult.SUCCESS, sat.deleteTransponder(first).getResultCode());
        // After the network deletion and the first transponder's deletion, no channel rows remain.
        assertEquals(0, channels(null));
        assertEquals(ServicePlanRequestResult.SUCCESS, sat.deleteTransponder(second).getResultCode());
        // Only after the second transponder is gone can the satellite be deleted.
        assertEquals(ServicePlanRequestResult.SUCCESS, sat.deleteSatellite(satellite).getResultCode());
    }

    @Test
    public void setupActivityIsRegisteredWithTheBox() {
        // Passing null clears the registration on the box.
        IMWManager.getInstance().registerSetupActivity(null);
        assertNull(app.box.scan.setupActivity);
        IMWManager.getInstance().registerSetupActivity(SystemSetupActivity.class);
        // The box stores the activity as a component string: the package, a slash, then the fully
        // qualified class name.
        assertEquals("com.op.android.tv/com.op.android.tv.setup.SystemSetupActivity", app.box.scan.setupActivity);
    }
}
