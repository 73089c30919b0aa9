/*
 * Stand-in for an app that uses the middleware library's jobs no screen of the TV app calls: it boots
 * the app on the box under Robolectric (as BoxDriver does), waits for the middleware, then runs each
 * job in turn, a short section each, through its public call against the box and prints what comes
 * back. Run by ./box.sh --example.
 */
package com.obteria.tvinput;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;

import com.obteria.amw.IMWManager;
import com.obteria.amw.ecp.EcpManager;
import com.obteria.amw.ext.ttx.TeletextController;
import com.obteria.amw.platform.PlatformDevice;
import com.obteria.amw.platform.StandbyTsManager;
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

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryExample {
    private static final PrintStream OUT = System.out;
    private TvInputMiddlewareService box;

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

    private static String hex(byte[] bytes, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(String.format("%02x ", bytes[i]));
        }
        return text.toString().trim();
    }
}
