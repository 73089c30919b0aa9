/*
 * Stand-in for an app that uses the middleware library's jobs no screen of the TV app calls: it boots
 * the app on the box under Robolectric (as BoxDriver does), waits for the middleware, then runs each
 * job in turn, a short section each, through its public call against the box and prints what comes
 * back. Run by ./box.sh --example.
 */
package com.obteria.tvinput;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.tv.TvTrackInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;

import com.obteria.amw.IMWManager;
import com.obteria.amw.ca.CAManager;
import com.obteria.amw.ca.CAService;
import com.obteria.amw.ca.CAServiceHandler;
import com.obteria.amw.ca.CAServiceListener;
import com.obteria.amw.ca.CAStatus;
import com.obteria.amw.ca.CASystem;
import com.obteria.amw.ca.ObteriaCloakedCALibrary;
import com.obteria.amw.ca.ObteriaEMMListener;
import com.obteria.amw.ca.PMT;
import com.obteria.amw.ca.fsu.FSUEvent;
import com.obteria.amw.ca.fsu.FSUListener;
import com.obteria.amw.ecp.EcpManager;
import com.obteria.amw.ext.ttx.TeletextController;
import com.obteria.amw.platform.PlatformDevice;
import com.obteria.amw.platform.StandbyTsManager;
import com.obteria.amw.pvr.PvrManager;
import com.obteria.amw.scan.NITLinkageDescriptorInformation;
import com.obteria.amw.scan.NITLinkageDescriptorUpdatedEvent;
import com.obteria.amw.scan.SMATVController;
import com.obteria.amw.scan.SMATVListener;
import com.obteria.amw.scan.SMATVRequest;
import com.obteria.amw.scan.SatCRController;
import com.obteria.amw.scan.SatLNBParameters;
import com.obteria.amw.scan.SatelliteServicePlanDiscovery;
import com.obteria.amw.scan.SatelliteSignalInformation;
import com.obteria.amw.scan.Service;
import com.obteria.amw.scan.ServicePlanDiscovery;
import com.obteria.amw.scan.ServicePlanDiscoveryEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryListener;
import com.obteria.amw.scan.ServicePlanDiscoveryRequestResultEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryResult;
import com.obteria.amw.scan.ServicePlanDiscoveryServicesFoundEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryTransponderLockStatusEvent;
import com.obteria.amw.scan.ServicePlanEvent;
import com.obteria.amw.scan.ServicePlanListener;
import com.obteria.amw.scan.ServicePlanRequestResult;
import com.obteria.amw.scan.SignalInformationListener;
import com.obteria.amw.scan.SignalMonitoringManager;
import com.obteria.amw.scan.TerrestrialServicePlanDiscovery;
import com.obteria.amw.scan.TerrestrialTransponderParameters;
import com.obteria.amw.scan.TunerUsage;
import com.obteria.amw.subtitles.DVBSubtitleEvent;
import com.obteria.amw.subtitles.DVBSubtitleRegion;
import com.obteria.amw.subtitles.DVBSubtitlesListener;
import com.obteria.amw.subtitles.DvbSubtitlesRenderer;
import com.obteria.amw.subtitles.SubtitlesManager;
import com.obteria.amw.subtitles.TeletextSubtitlesRenderer;
import com.obteria.amw.subtitles.TextualTeletextSubtitleEvent;
import com.obteria.amw.subtitles.TextualTeletextSubtitlesListener;
import com.obteria.amw.teletext.TeletextListener;
import com.obteria.amw.teletext.TeletextManager;
import com.obteria.amw.toolkit.DVBAudioType;
import com.obteria.amw.toolkit.DVBCaptionType;
import com.obteria.amw.toolkit.TvTrackExtraInfo;
import com.obteria.amw.tvprovider.ObteriaTvContract.Channels;
import com.obteria.amw.tvprovider.ObteriaTvContract.Transponders;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryExample {
    private static final PrintStream OUT = System.out;
    private TvInputMiddlewareService box;
    private int caSystemHandle;
    private long satelliteKey;
    private long transponderKey;
    /** The events the discovery listener heard, while it is added. */
    private final List<ServicePlanDiscoveryEvent> heard = new ArrayList<>();
    private final ServicePlanDiscoveryListener discoveryListener = heard::add;

    private interface Step {
        void run() throws Exception;
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(LibraryExample.class);
        result.getFailures().forEach(failure -> OUT.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        box = ((BoxTvApplication) RuntimeEnvironment.getApplication()).box;
        for (int i = 0; i < 300 && !IMWManager.getInstance().isInitialized(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        OUT.println("middleware " + (IMWManager.getInstance().isInitialized() ? "up" : "down"));
        section("DVB subtitles", this::dvbSubtitles);
        section("Teletext subtitles", this::teletextSubtitles);
        section("Teletext pages (TeletextManager)", this::teletext);
        section("Teletext keys (TeletextController)", this::teletextController);
        section("ECP status", this::ecp);
        section("Platform device", this::platformDevice);
        section("Standby TS", this::standbyTs);
        section("CA system registration (CAManager.registerCASystem)", this::caSystem);
        section("FTA services (CASystem)", this::fta);
        section("EMM events (CAManager.addEMMListener)", this::emm);
        section("FSU CA system (ObteriaCloakedCALibrary.setFSUCASystemId)", this::fsu);
        section("Service plan events and NIT linkage updates (ServicePlanListener)", this::servicePlanEvents);
        section("SMATV (SMATVController)", this::smatv);
        section("SatCR (SatCRController)", this::satCR);
        section("Tuner usage (TunerUsage)", this::tunerUsage);
        section("Signal monitoring by transponder and by tuner usage (SignalMonitoringManager)", this::signalMonitoring);
        section("Setup activity (IMWManager.registerSetupActivity)", this::setupActivity);
        section("Terrestrial scans by channel and by network, a discovery listener (TerrestrialServicePlanDiscovery, "
                + "ServicePlanDiscovery.addDiscoveryListener)", this::terrestrialScans);
        section("NIT PID, user bouquet, regional channel, STB region (ServicePlanDiscovery)", this::servicePlanSettings);
        section("Deletions (ServicePlanDiscovery.deleteNetwork, SatelliteServicePlanDiscovery.deleteTransponder and "
                + "deleteSatellite)", this::deletions);
        section("PVR storage path (PvrManager.getStoragePath)", this::pvrStoragePath);
        section("Track information (TvTrackExtraInfo, DVBAudioType, DVBCaptionType)", this::trackInformation);
        section("Release (IMWManager.release)", this::release);
    }

    private static void section(String title, Step step) throws Exception {
        OUT.println();
        OUT.println("== " + title);
        step.run();
    }

    private static void call(String what, Step step) throws Exception {
        OUT.println("> " + what);
        step.run();
        ShadowLooper.idleMainLooper();
    }

    private void dvbSubtitles() throws Exception {
        SubtitlesManager.getInstance().setDVBSubtitlesListener(new DVBSubtitlesListener() {
            @Override
            public void onDVBSubtitleEvent(String ett, DVBSubtitleEvent event) {
                Bitmap merged = DvbSubtitlesRenderer.mergeRegions(event).get();
                OUT.println("  track " + ett + ", pts " + event.getPage().getPTS() + ": merged bitmap "
                        + merged.getWidth() + "x" + merged.getHeight());
                for (DVBSubtitleRegion region : event.getPage().getRegions()) {
                    OUT.println("  region " + region.getBitmap().getWidth() + "x" + region.getBitmap().getHeight()
                            + " at " + region.getX() + "," + region.getY() + ", merged pixel there #"
                            + Integer.toHexString(merged.getPixel(region.getX(), region.getY())));
                }
            }

            @Override
            public void onDVBSubtitleFlushScreenEvent(String ett) {
                OUT.println("  track " + ett + ": flush");
            }
        });
        call("the stream shows \"Where were you?\" / \"At the station.\"",
                () -> box.subtitles.show("dvb-1", 90000, "Where were you?", "At the station."));
        call("the stream clears its subtitles", () -> box.subtitles.clear("dvb-1"));
        SubtitlesManager.getInstance().unsetDVBSubtitlesListener();
    }

    private void teletextSubtitles() throws Exception {
        SubtitlesManager.getInstance().setTextualTeletextSubtitlesListener(new TextualTeletextSubtitlesListener() {
            @Override
            public void onTextualTeletextSubtitleEvent(String ett, TextualTeletextSubtitleEvent event) {
                Spannable text = TeletextSubtitlesRenderer.buildStyledSubtitle(event.getPage());
                OUT.println("  track " + ett + ", pts " + event.getPage().getPTS() + ":");
                for (ForegroundColorSpan fg : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
                    int start = text.getSpanStart(fg);
                    int end = text.getSpanEnd(fg);
                    OUT.println("  \"" + text.subSequence(start, end) + "\" #" + Integer.toHexString(fg.getForegroundColor())
                            + " on #" + Integer.toHexString(text.getSpans(start, end, BackgroundColorSpan.class)[0]
                            .getBackgroundColor()));
                }
            }

            @Override
            public void onTextualTeletextSubtitleFlushScreenEvent(String ett) {
                OUT.println("  track " + ett + ": flush");
            }
        });
        call("the stream shows \"Is anyone there?\" / \"Only me.\"",
                () -> box.subtitles.show("ttx-888", 180000, "Is anyone there?", "Only me."));
        SubtitlesManager.getInstance().unsetTextualTeletextSubtitlesListener();
    }

    private void teletext() throws Exception {
        TeletextManager teletext = TeletextManager.getInstance();
        call("setTeletextListener", () -> teletext.setTeletextListener(new TeletextListener() {
            @Override
            public void onTeletextAvailabilityChanged(boolean available) {
                OUT.println("  available " + available);
            }

            @Override
            public void onTeletextPageNotBroadcasted(int page, int subpage) {
                OUT.println("  page " + page + "/" + subpage + " not broadcast");
            }

            @Override
            public void onTeletextHoldChanged(boolean isOnHold) {
                OUT.println("  hold " + isOnHold);
            }

            @Override
            public void onTeletextSearchingPage(int page, int subpage) {
                OUT.println("  searching " + page + "/" + subpage);
            }

            @Override
            public void onTeletextNewPageDisplayed(int page, int subpage) {
                OUT.println("  displayed " + page + "/" + subpage + ", box shows \"" + box.teletext.screen + "\"");
            }
        }));
        call("enableFullPageTeletext", teletext::enableFullPageTeletext);
        call("selectFullPageTeletextPage(101)", () -> teletext.selectFullPageTeletextPage(101));
        call("goNextSubpage", teletext::goNextSubpage);
        call("onGreenKeyPressed", teletext::onGreenKeyPressed);
        call("selectFullPageTeletextPageAndSubpage(300, 3)", () -> teletext.selectFullPageTeletextPageAndSubpage(300, 3));
        call("selectFullPageTeletextPage(555)", () -> teletext.selectFullPageTeletextPage(555));
        call("useMixMode(true)", () -> teletext.useMixMode(true));
        OUT.println("  getMixModeConfiguration " + teletext.getMixModeConfiguration());
        call("useHoldMode(true)", () -> teletext.useHoldMode(true));
        OUT.println("  getHoldModeConfiguration " + teletext.getHoldModeConfiguration());
        call("disableFullPageTeletext", teletext::disableFullPageTeletext);
    }

    private void teletextController() throws Exception {
        TeletextController.initialize();
        TeletextController controller = TeletextController.getInstance();
        OUT.println("  available " + controller.isTeletextAvailable());
        controller.setTeletextListener(new TeletextListener() {
            @Override
            public void onTeletextAvailabilityChanged(boolean available) {
                OUT.println("  available " + available);
            }

            @Override
            public void onTeletextPageNotBroadcasted(int page, int subpage) {
                OUT.println("  page " + page + "/" + subpage + " not broadcast");
            }

            @Override
            public void onTeletextHoldChanged(boolean isOnHold) {
                OUT.println("  hold " + isOnHold);
            }
        });
        call("startTeletext", controller::startTeletext);
        OUT.println("  running " + controller.isTeletextRunning() + ", box shows \"" + box.teletext.screen + "\"");
        for (String key : new String[]{"2", "0", "0", "PROG_YELLOW", "7", "7", "7"}) {
            call("keyPressed(KEYCODE_" + key + ")",
                    () -> controller.keyPressed(KeyEvent.keyCodeFromString("KEYCODE_" + key)));
            OUT.println("  box shows \"" + box.teletext.screen + "\"");
        }
        call("goPreviousSubPage", controller::goPreviousSubPage);
        OUT.println("  box shows \"" + box.teletext.screen + "\"");
        call("useHoldMode(false)", () -> controller.useHoldMode(false));
        OUT.println("  isHoldModeActive " + controller.isHoldModeActive() + ", isMixModeActive " + controller.isMixModeActive());
        call("stopTeletext", controller::stopTeletext);
        OUT.println("  running " + controller.isTeletextRunning());
    }

    private void ecp() throws Exception {
        call("the box's ECP status becomes 01 2a", () -> box.ecp.report((byte) 0x01, (byte) 0x2a));
        call("setStatusListener", () -> EcpManager.getInstance().setStatusListener(
                status -> OUT.println("  ECP status " + hex(status, status.length))));
        call("the box's ECP status becomes 02 00", () -> box.ecp.report((byte) 0x02, (byte) 0x00));
        call("unsetStatusListener", EcpManager.getInstance()::unsetStatusListener);
        call("the box's ECP status becomes 03 00", () -> box.ecp.report((byte) 0x03, (byte) 0x00));
    }

    private void platformDevice() {
        byte[] in = "obteria".getBytes();
        byte[] out = new byte[8];
        int result = PlatformDevice.getInstance().sysCommand(BoxPlatformService.ECHO, in, out);
        OUT.println("  sysCommand(ECHO, \"obteria\") = " + result + ", out " + hex(out, Math.max(result, 0)));
        result = PlatformDevice.getInstance().sysCommand(BoxPlatformService.CRC32, in, out);
        OUT.println("  sysCommand(CRC32, \"obteria\") = " + result + ", out " + hex(out, Math.max(result, 0)));
        OUT.println("  sysCommand(99, \"obteria\") = " + PlatformDevice.getInstance().sysCommand(99, in, out));
    }

    private void standbyTs() {
        StandbyTsManager.getInstance().setStandbyTsLocator(12, 3);
        OUT.println("  setStandbyTsLocator(12, 3): the box tunes in standby to TS " + box.scan.standbyTsLocator[0]
                + ", locator " + box.scan.standbyTsLocator[1]);
    }

    private void caSystem() throws Exception {
        CAManager ca = CAManager.getInstance();
        CAServiceHandler handler = new CAServiceHandler() {
            @Override
            public void onServiceCreated(CAService service, PMT pmt, int[] caDescriptor, int status) {
                OUT.println("  created " + service.getLocator() + " (handle " + service.getDescramblingHandle() + "), status "
                        + new CAStatus(status).getCASystemStatus() + ", CA descriptor " + hex(caDescriptor));
                OUT.println("  PMT " + hex(pmt.getContent(), pmt.getContent().length));
            }

            @Override
            public void onServiceUpdated(CAService service, PMT pmt, int[] caDescriptor, int status) {
                OUT.println("  updated " + service.getLocator() + ", status " + new CAStatus(status).getCASystemStatus());
            }

            @Override
            public void onServiceClosed(CAService service) {
                OUT.println("  closed " + service.getLocator());
            }
        };
        CAServiceListener listener = event -> OUT.println("  " + event.getType().getName() + ": " + event.getCaService()
                .getLocator() + " " + event.getCaService().getServiceStatus().getStatus().getCASystemStatus());
        call("addServiceListener", () -> ca.addServiceListener(null, listener));
        call("registerCASystem(1575, \"Partner CA\", handler)", () -> {
            caSystemHandle = ca.registerCASystem(1575, "Partner CA", handler);
            OUT.println("  handle " + caSystemHandle);
        });
        call("setServiceStatus(handle, 4098, ALLOWED)",
                () -> ca.setServiceStatus(caSystemHandle, 4098, new CAStatus(CAStatus.ALLOWED)));
        call("the box: an EMM gives the card product 201 for 30 days", () -> box.ca.product("1 201 30"));
        call("registerCASystem(1575, \"Partner CA\", handler) again",
                () -> OUT.println("  handle " + ca.registerCASystem(1575, "Partner CA", handler)));
        call("setServiceStatus(99, 4098, DISALLOWED) on a handle never registered",
                () -> ca.setServiceStatus(99, 4098, new CAStatus(CAStatus.DISALLOWED)));
        call("unregisterCASystem(handle)", () -> ca.unregisterCASystem(caSystemHandle));
        call("registerCASystem(1575, \"Partner CA\", handler) after unregistering",
                () -> OUT.println("  handle " + ca.registerCASystem(1575, "Partner CA", handler)));
        ca.removeServiceListener(listener);
    }

    private void fta() {
        CASystem system = CAManager.getInstance().getCASystem(CASystem.OBTERIA);
        system.disallowFTAServices("E30", CASystem.FLAG_FTA_BLOCKING_FOREIGN_SERVICES);
        OUT.println("  disallowFTAServices(\"E30\", FLAG_FTA_BLOCKING_FOREIGN_SERVICES): the box suspends FTA services, flags "
                + box.ca.ftaBlockingFlags + ", error code prefix " + box.ca.ftaErrorCodePrefix);
        system.allowFTAServices();
        OUT.println("  allowFTAServices: flags " + box.ca.ftaBlockingFlags + ", error code prefix " + box.ca.ftaErrorCodePrefix);
    }

    private void emm() throws Exception {
        ObteriaEMMListener listener = event -> OUT.println("  " + event.getEventType().getName() + " from CA system "
                + event.getCAInstance().getCASystemID() + (event.getPinCode() != null ? ", PIN " + event.getPinCode() : "")
                + (event.getLocator() != null ? ", locator " + event.getLocator() : "")
                + (event.getEmmData() != null ? ", data \"" + new String(event.getEmmData()) + "\"" : ""));
        call("addEMMListener", () -> CAManager.getInstance().addEMMListener(null, listener));
        for (String emm : new String[]{"PARENTAL_PIN_CODE 4321", "SELECT_SERVICE dvb://1.1001.201", "USER_EMM 48656c6c6f"}) {
            call("the box receives the EMM " + emm, () -> box.ca.emmCommand(emm));
        }
        call("removeEMMListener", () -> CAManager.removeEMMListener(listener));
        call("the box receives the EMM RESET", () -> box.ca.emmCommand("RESET"));
    }

    /** Lets the box's clock run on, tuning included. */
    private static void later() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** The name of the int constant of the type with that value. */
    private static String name(Class<?> type, int value) {
        for (Field field : type.getFields()) {
            try {
                if (field.getType() == int.class && field.getInt(null) == value) {
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return String.valueOf(value);
    }

    private void servicePlanEvents() throws Exception {
        SatelliteServicePlanDiscovery sat = SatelliteServicePlanDiscovery.getInstance();
        satelliteKey = sat.createSatellite("Hotbird 13E", sat.createLNBParameters(SatLNBParameters.UNIVERSAL,
                SatLNBParameters.ON, 0, 0)).getServicePlanItemKey();
        transponderKey = sat.createTransponder(satelliteKey, 11727, 27500, SatelliteServicePlanDiscovery.HORIZONTAL, 0, 0, 1, 0x40)
                .getServicePlanItemKey();
        OUT.println("  satellite Hotbird 13E (key " + satelliteKey + "), transponder 11727 MHz H 27500 (key " + transponderKey + ")");
        ServicePlanListener listener = event -> {
            OUT.println("  " + name(ServicePlanEvent.class, event.getEventType()) + " keys "
                    + Arrays.toString(event.getServicePlanItemKeys()));
            if (event instanceof NITLinkageDescriptorUpdatedEvent) {
                NITLinkageDescriptorUpdatedEvent nit = (NITLinkageDescriptorUpdatedEvent) event;
                for (NITLinkageDescriptorInformation info : nit.getNITLinkageDescriptorInformation()) {
                    OUT.println(String.format("  linkage 0x%02x: network %d, TS %d at %d MHz", nit.getLinkageType(),
                            info.getOriginalNetworkId(), info.getTransportStreamId(),
                            info.getTunerTransmissionParameters().getFrequency()));
                }
            }
        };
        call("addServicePlanListener", () -> ServicePlanDiscovery.getInstance().addServicePlanListener(listener));
        call("discoverNetworkServicePlan(transponder, false)", () -> {
            ServicePlanDiscovery.getInstance().discoverNetworkServicePlan(transponderKey, false, event -> {
                if (event instanceof ServicePlanDiscoveryRequestResultEvent) {
                    OUT.println("  discovery result " + name(ServicePlanDiscoveryResult.class,
                            ((ServicePlanDiscoveryRequestResultEvent) event).getResult().getResultCode()));
                }
            });
            later();
        });
        call("the box: the NIT on the transponder updates its linkage descriptors of type 0x90",
                () -> box.scan.nitLinkageUpdated(transponderKey, 0x90));
        ServicePlanDiscovery.getInstance().removeServicePlanListener(listener);
    }

    private void smatv() throws Exception {
        SMATVListener listener = request -> OUT.println("  completed " + request.isCompleted() + ", result "
                + name(SMATVRequest.class, request.getResult()) + ", user data " + request.getUserData());
        OUT.println("  the transponder's channels are in network " + networks());
        call("bindSMATVTransponderToNetwork(transponder, 318, listener, \"first\")", () -> {
            SMATVController.getInstance().bindSMATVTransponderToNetwork(transponderKey, 318, listener, "first");
            later();
            OUT.println("  the transponder's channels are in network " + networks());
        });
        call("bindSMATVTransponderToNetwork(transponder, 319, listener, \"second\"), then abort()", () -> OUT.println("  abort "
                + SMATVController.getInstance().bindSMATVTransponderToNetwork(transponderKey, 319, listener, "second").abort()));
        call("bindSMATVTransponderToNetwork(unknown transponder, 318, listener, null)", () -> {
            try {
                SMATVController.getInstance().bindSMATVTransponderToNetwork(9999, 318, listener, null);
            } catch (IllegalArgumentException e) {
                OUT.println("  " + e.getMessage());
            }
        });
    }

    /** The networks of the transponder's channels, as the box's TV provider has them. */
    private String networks() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Channels.CONTENT_URI,
                new String[]{"DISTINCT original_network_id"}, "transponder_id=CAST(? AS INTEGER)",
                new String[]{String.valueOf(transponderKey)}, null)) {
            StringBuilder networks = new StringBuilder();
            while (c.moveToNext()) {
                networks.append(networks.length() > 0 ? ", " : "").append(c.getInt(0));
            }
            return networks.toString();
        }
    }

    private void satCR() {
        SatCRController satCR = SatCRController.getInstance();
        OUT.println("  before init: isSatCREnabled " + satCR.isSatCREnabled() + ", getSatCRMode " + satCR.getSatCRMode());
        satCR.init();
        OUT.println("  getSupportedSatCRModes(0) " + Arrays.toString(satCR.getSupportedSatCRModes(0)));
        OUT.println("  configure(true, [1210, 1420, 1680], SCD1) " + satCR.configure(true, new int[]{1210, 1420, 1680},
                SatCRController.SATCR_MODE_SCD1));
        OUT.println("  configure(true, [2400], SCD2) " + satCR.configure(true, new int[]{2400}, SatCRController.SATCR_MODE_SCD2));
        OUT.println("  setTunerUserBandIndex(1, 2) " + satCR.setTunerUserBandIndex(1, 2) + ", setTunerUserBandIndex(1, 5) "
                + satCR.setTunerUserBandIndex(1, 5));
        OUT.println("  isSatCREnabled " + satCR.isSatCREnabled() + ", getSatCRMode " + satCR.getSatCRMode()
                + ", getSatCRUserBandFrequencies " + Arrays.toString(satCR.getSatCRUserBandFrequencies())
                + ", getTunerUserBandIndex(1) " + satCR.getTunerUserBandIndex(1));
        satCR.save();
        OUT.println("  save: the box keeps \"" + box.scan.satCR.saved + "\"");
    }

    private void tunerUsage() throws Exception {
        for (int i = 0; i < 2; i++) {
            call("stopTunerUsages(listener)", () -> {
                TunerUsage.getInstance().stopTunerUsages(reason -> OUT.println("  stopped, reason " + reason));
                later();
            });
        }
        call("startTunerUsages", TunerUsage.getInstance()::startTunerUsages);
        OUT.println("  the box's tuner usages running " + box.scan.tunerUsage.running);
    }

    private void signalMonitoring() throws Exception {
        SignalMonitoringManager monitoring = SignalMonitoringManager.getInstance();
        SignalInformationListener listener = event -> {
            SatelliteSignalInformation info = event.getSignalInformation();
            OUT.println("  request " + event.getSignalMonitoringRequest() + ", usage " + event.getTunerOwnerUsage() + ": "
                    + (info == null ? "stopped" : info.getFrequency() + " MHz, strength " + info.getStrength()
                    + "%, quality " + info.getQuality() + "%"));
        };
        int[] ids = new int[2];
        call("startSignalMonitoring(transponder, listener)", () -> ids[0] = monitoring.startSignalMonitoring(transponderKey, listener));
        call("startSignalMonitoring(1 (live tuner usage), listener)", () -> ids[1] = monitoring.startSignalMonitoring(1, listener));
        call("stopSignalMonitoring both", () -> {
            monitoring.stopSignalMonitoring(ids[0]);
            monitoring.stopSignalMonitoring(ids[1]);
        });
        OUT.println("  startSignalMonitoring(unknown transponder, listener) " + monitoring.startSignalMonitoring(9999L, listener));
    }

    private void setupActivity() {
        IMWManager.getInstance().registerSetupActivity(com.op.android.tv.setup.SystemSetupActivity.class);
        OUT.println("  registerSetupActivity(SystemSetupActivity.class): the box's setup activity is " + box.scan.setupActivity);
    }

    private void fsu() throws Exception {
        ObteriaCloakedCALibrary library = CAManager.getInstance().getCASystem(CASystem.OBTERIA).getLibrary();
        FSUListener listener = event -> OUT.println("  " + name(FSUEvent.class, event.getFSUActionType())
                + " from CA system " + event.getCaSystemID());
        library.addFSUListener(listener);
        call("the box: an FSU session starts (FSU INFORM 30 5 60)", () -> box.ca.fsu("INFORM 30 5 60"));
        call("setFSUCASystemId(1575)", () -> library.setFSUCASystemId(1575));
        call("the box: the FSU session ends (FSU RESULT 0)", () -> box.ca.fsu("RESULT 0"));
        library.removeFSUListener(listener);
    }

    /** Prints what a scan's own listener is told: the multiplexes locked, the services found, the result. */
    private static void scanEvent(ServicePlanDiscoveryEvent event) {
        if (event instanceof ServicePlanDiscoveryTransponderLockStatusEvent lock
                && lock.getLockStatus() == ServicePlanDiscoveryTransponderLockStatusEvent.TUNER_LOCKED) {
            OUT.println("  locked " + ((TerrestrialTransponderParameters) lock.getTransponder().getParameters())
                    .getFrequency() / 1000 + " MHz");
        } else if (event instanceof ServicePlanDiscoveryServicesFoundEvent found) {
            StringBuilder names = new StringBuilder();
            for (Service service : found.getFoundServices()) {
                names.append(names.length() > 0 ? ", " : "").append(service.getName());
            }
            OUT.println("  services found: " + names);
        } else if (event instanceof ServicePlanDiscoveryRequestResultEvent done) {
            OUT.println("  result " + ServicePlanDiscoveryResult.getResultAsString(done.getResult().getResultCode()) + ", "
                    + ServicePlanDiscoveryResult.getFailureCauseAsString(done.getResult().getFailureCause()));
        }
    }

    /** How many events the discovery listener heard since last told. */
    private void heard() {
        OUT.println("  the discovery listener heard " + heard.size() + " events");
        heard.clear();
    }

    private void terrestrialScans() throws Exception {
        TerrestrialServicePlanDiscovery terrestrial = TerrestrialServicePlanDiscovery.getInstance();
        call("addDiscoveryListener(discovery listener)",
                () -> ServicePlanDiscovery.getInstance().addDiscoveryListener(discoveryListener));
        call("discoverServicePlanByChannel(474000 kHz, 8 MHz, DVB-T2, 8K, guard interval 0, listener)", () -> {
            terrestrial.discoverServicePlanByChannel(474000, TerrestrialServicePlanDiscovery.BANDWIDTH_8MHZ,
                    TerrestrialServicePlanDiscovery.DVB_T2, TerrestrialServicePlanDiscovery.TRANSMISSION_8K, 0,
                    LibraryExample::scanEvent);
            later();
        });
        heard();
        call("discoverServicePlanByNetwork(network 0x2005, 8 MHz, DVB-T, 8K, 0, 0, 0, listener)", () -> {
            terrestrial.discoverServicePlanByNetwork(0x2005, TerrestrialServicePlanDiscovery.BANDWIDTH_8MHZ,
                    TerrestrialServicePlanDiscovery.DVB_T, TerrestrialServicePlanDiscovery.TRANSMISSION_8K, 0, 0, 0,
                    LibraryExample::scanEvent);
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        });
        heard();
        call("removeDiscoveryListener(discovery listener)",
                () -> ServicePlanDiscovery.getInstance().removeDiscoveryListener(discoveryListener));
    }

    private void servicePlanSettings() throws Exception {
        ServicePlanDiscovery discovery = ServicePlanDiscovery.getInstance();
        long cell7At474 = 7L << 32 | 474000;
        OUT.println("  getNitPid " + discovery.getNitPid() + ", getUserBouquetId " + discovery.getUserBouquetId());
        call("setNITPid(0x0010)", () -> discovery.setNITPid(0x0010));
        OUT.println("  getNitPid " + discovery.getNitPid());
        call("setRegionalChannel(cell 7 at 474000 kHz, 1) with no user bouquet", () -> {
            try {
                discovery.setRegionalChannel(cell7At474, 1);
            } catch (IllegalStateException e) {
                OUT.println("  " + e.getMessage());
            }
        });
        call("setUserBouquetId(25)", () -> discovery.setUserBouquetId(25));
        OUT.println("  getUserBouquetId " + discovery.getUserBouquetId());
        call("setRegionalChannel(cell 7 at 474000 kHz, 1)", () -> discovery.setRegionalChannel(cell7At474, 1));
        call("setSTBRegionId(3)", () -> discovery.setSTBRegionId(3));
        OUT.println("  the box's regional channels " + box.scan.regionalChannels.entrySet().stream()
                .map(e -> "0x" + Long.toHexString(e.getKey()) + "=" + e.getValue()).toList() + ", its STB region "
                + box.scan.stbRegionId);
    }

    /** The number of rows of the box's TV provider table that match. */
    private static int count(Uri table, String selection, String... args) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, selection, args, null)) {
            return c.getCount();
        }
    }

    private static void result(ServicePlanRequestResult result) {
        OUT.println("  " + ServicePlanRequestResult.getResultAsString(result.getResultCode()) + ", "
                + ServicePlanRequestResult.getFailureCauseAsString(result.getFailureCause()));
    }

    private void deletions() throws Exception {
        SatelliteServicePlanDiscovery sat = SatelliteServicePlanDiscovery.getInstance();
        OUT.println("  channels of network 0x2005: " + count(Channels.CONTENT_URI, "original_network_id=?", "8197"));
        call("deleteNetwork(0x2005, listener)", () -> ServicePlanDiscovery.getInstance().deleteNetwork(0x2005,
                LibraryExample::scanEvent));
        OUT.println("  channels of network 0x2005: " + count(Channels.CONTENT_URI, "original_network_id=?", "8197"));
        heard();
        call("deleteSatellite(Hotbird 13E)", () -> result(sat.deleteSatellite(satelliteKey)));
        List<Long> transponders = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Transponders.CONTENT_URI,
                new String[]{"_id"}, "satellite_id=?", new String[]{String.valueOf(satelliteKey)}, null)) {
            while (c.moveToNext()) {
                transponders.add(c.getLong(0));
            }
        }
        for (long key : transponders) {
            String tp = String.valueOf(key);
            call("deleteTransponder(" + key + "), " + count(Channels.CONTENT_URI, "transponder_id=?", tp) + " channels",
                    () -> result(sat.deleteTransponder(key)));
            OUT.println("  channels of transponder " + key + ": " + count(Channels.CONTENT_URI, "transponder_id=?", tp));
        }
        call("deleteSatellite(Hotbird 13E)", () -> result(sat.deleteSatellite(satelliteKey)));
    }

    private void pvrStoragePath() throws Exception {
        File disk = RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-disk").toFile();
        call("setupStorageDevice(<disk>, 1 GiB, 512 MiB, callback)", () -> PvrManager.getInstance().setupStorageDevice(
                disk.getPath(), 1L << 30, 1L << 29, success -> OUT.println("  onSetupResult " + success)));
        OUT.println("  getStoragePath " + PvrManager.getInstance().getStoragePath().replace(disk.getPath(), "<disk>"));
    }

    private void trackInformation() {
        long channel;
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Channels.CONTENT_URI,
                new String[]{"_id", "display_name"}, "type=? AND service_type=?",
                new String[]{"TYPE_DVB_T2", "SERVICE_TYPE_AUDIO_VIDEO"}, null)) {
            c.moveToFirst();
            channel = c.getLong(0);
            OUT.println("  the box's tracks of " + c.getString(1) + ":");
        }
        for (TvTrackInfo track : box.tracks(channel)) {
            String info = track.getId() + ": PID 0x" + Integer.toHexString(TvTrackExtraInfo.getPid(track));
            if (track.getType() == TvTrackInfo.TYPE_VIDEO) {
                info += ", PCR PID 0x" + Integer.toHexString(TvTrackExtraInfo.getPcrPid(track));
            } else if (track.getType() == TvTrackInfo.TYPE_AUDIO) {
                info += ", " + DVBAudioType.getDvbTypeAsString(TvTrackExtraInfo.getDvbAudioType(track))
                        + (TvTrackExtraInfo.isDvbAudioDescription(track) ? ", audio description" : "");
            } else {
                info += ", " + DVBCaptionType.getDvbTypeAsString(TvTrackExtraInfo.getDvbCaptionType(track));
            }
            OUT.println("  " + info);
        }
    }

    private void release() throws Exception {
        call("IMWManager.release()", IMWManager.getInstance()::release);
        OUT.println("  isInitialized " + IMWManager.getInstance().isInitialized());
        OUT.println("  CAManager.getInstance() " + CAManager.getInstance());
    }

    private static String hex(int[] values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return hex(bytes, bytes.length);
    }

    private static String hex(byte[] bytes, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(String.format("%02x ", bytes[i]));
        }
        return text.toString().trim();
    }
}
