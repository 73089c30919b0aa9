/*
 * Feeds conditional-access events from the simulated box into the running MainActivity and checks
 * the dialogs, icons and overlays they produce. These events are fingerprints, software-update
 * sessions, mails, announcements and watermarks. Each check first settles the main looper and then
 * looks up the dialog fragment by its tag. Timed dismissals are tested by advancing the looper's
 * clock rather than sleeping. Dialog arguments are read by their numeric string keys to verify the
 * values derived from the event text.
 */
package com.op.android.tv;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obteria.amw.IMWManager;
import com.obteria.amw.ca.CAManager;
import com.obteria.amw.ca.CASystem;
import com.obteria.amw.ca.ObteriaFingerprintListener;
import com.op.android.tv.dialog.CovertFingerprintDialogFragment;
import com.op.android.tv.dialog.FSUDialogFragment;
import com.op.android.tv.dialog.FingerprintDialogFragment;
import com.op.android.tv.dialog.PopUpMessageDialog;
import com.op.android.tv.ui.TunableTvView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityCAEventsTest {
    @Rule
    public final BoxRule app = new BoxRule();

    /**
     * Settles first so the event's posted UI work has run; returns null when no fragment with that
     * tag is attached.
     */
    private DialogFragment shown(String tag) throws InterruptedException {
        app.settle();
        return (DialogFragment) app.activity.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Advances the main looper's virtual clock, so delayed closes fire without real waiting.
     */
    private static void idle(int seconds) {
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void fingerprintsShowTheCardWithTheirSizeColoursAndDisplayState() throws Exception {
        int width = TunableTvView.getViewWidth();
        app.box.ca.fingerprint("STANDARD 5 20");
        DialogFragment fingerprint = shown(FingerprintDialogFragment.DIALOG_TAG);
        Bundle args = fingerprint.getArguments();
        assertEquals("4711-0815-1234", ((TextView) fingerprint.getDialog().findViewById(R.id.fingerprint_data)).getText());
        // With "STANDARD 5 20", the 20 appears as a fifth of the view width under key "3" and as
        // 0.2 under key "5".
        assertEquals(width / 5, args.getInt("3"));
        assertEquals(0.2, args.getDouble("5"), 1e-9);
        // Turning display off only hides the dialog: the same fragment's dialog is shown again
        // when display is turned back on.
        app.box.ca.fingerprintDisplay(false);
        app.settle();
        assertFalse(fingerprint.getDialog().isShowing());
        app.box.ca.fingerprintDisplay(true);
        app.settle();
        assertTrue(fingerprint.getDialog().isShowing());
        idle(5);
        // Five virtual seconds later the fingerprint fragment has been removed.
        assertNull(shown(FingerprintDialogFragment.DIALOG_TAG));

        app.box.ca.fingerprint("ENHANCED 5 10 100 0 #FFFF00 #80000000");
        args = shown(FingerprintDialogFragment.DIALOG_TAG).getArguments();
        assertEquals(1, args.getByte("6"));
        // For the 10 in this command, key "7" holds the width minus a tenth of it; for a width of
        // 1920 that is 1920 - 192 = 1728.
        assertEquals(width - width / 10, args.getDouble("7"), 1e-9);
        // "#FFFF00" has no alpha digits and is stored fully opaque as 0xFFFFFF00, while the
        // eight-digit "#80000000" keeps its 0x80 alpha.
        assertEquals(0xFFFFFF00, args.getInt("10"));
        assertEquals(0x80000000, args.getInt("11"));

        app.box.ca.fingerprint("COVERT 5 30 FLASH");
        args = shown(CovertFingerprintDialogFragment.DIALOG_TAG).getArguments();
        assertEquals("00305419896", args.getString("1"));
        // FLASH is stored as byte 1 under key "2".
        assertEquals(1, args.getByte("2"));
        // The covert fingerprint uses its own dialog tag, and no standard fingerprint dialog is
        // shown alongside it.
        assertNull(shown(FingerprintDialogFragment.DIALOG_TAG));
    }

    @Test
    public void fingerprintsStillReachTheMainScreenAfterAnotherFingerprintListenerIsRemoved() throws Exception {
        CASystem caSystem = CAManager.getInstance().getCASystem(CASystem.OBTERIA);
        // Adding and then removing a second listener must leave the main screen's own fingerprint
        // listener attached.
        ObteriaFingerprintListener other = event -> { };
        caSystem.addFingerprintListener(null, other);
        caSystem.removeFingerprintListener(other);
        app.box.ca.fingerprint("STANDARD 5 20");
        assertEquals("4711-0815-1234", ((TextView) shown(FingerprintDialogFragment.DIALOG_TAG).getDialog()
                .findViewById(R.id.fingerprint_data)).getText());
    }

    @Test
    public void aTvInputRestartStopsTheMiddlewareAndCAEventsStillReachTheMainScreenAfterIt() throws Exception {
        // The restart leaves the middleware uninitialised until it comes back up; the loop below
        // polls up to 300 settles for that.
        app.box.restartTvInput();
        app.settle();
        assertFalse(IMWManager.getInstance().isInitialized());
        idle(1);
        for (int i = 0; i < 300 && !IMWManager.getInstance().isInitialized(); i++) {
            app.settle();
        }
        assertTrue(IMWManager.getInstance().isInitialized());
        // A fingerprint after the restart still reaches the main screen, so the CA listener is
        // registered again.
        app.box.ca.fingerprint("STANDARD 5 20");
        assertEquals("4711-0815-1234", ((TextView) shown(FingerprintDialogFragment.DIALOG_TAG).getDialog()
                .findViewById(R.id.fingerprint_data)).getText());
    }

    @Test
    public void softwareUpdateDialogsFollowTheSessionAndCancelReachesTheBox() throws Exception {
        app.box.ca.fsu("INFORM 30 10 3600");
        DialogFragment fsu = shown(FSUDialogFragment.class.getName());
        // The 10 is shown in minutes, and the 3600-second repetition is formatted as 01:00:00.
        assertTrue(((TextView) fsu.getDialog().findViewById(R.id.fsu_text_message)).getText().toString()
                .endsWith("for 10 minutes. Repetition: 01:00:00"));
        fsu.getDialog().findViewById(R.id.fsu_cancel_button).performClick();
        // Cancelling is reported to the box, which then holds session 0, and the dialog closes.
        assertEquals(0, app.box.ca.fsuSession);
        assertNull(shown(FSUDialogFragment.class.getName()));

        app.box.ca.fsu("INFORM 30 10 3600 FORCED");
        // FORCED hides the cancel button.
        assertEquals(View.GONE, shown(FSUDialogFragment.class.getName()).getDialog()
                .findViewById(R.id.fsu_cancel_button).getVisibility());
        app.box.ca.fsu("TUNE");
        fsu = shown(FSUDialogFragment.class.getName());
        assertEquals(View.VISIBLE, fsu.getDialog().findViewById(R.id.fsu_progress_bar).getVisibility());
        // During TUNE the dialog shows progress and cannot be dismissed.
        assertFalse(fsu.isCancelable());
        app.box.ca.fsu("RESULT 0x1F");
        fsu = shown(FSUDialogFragment.class.getName());
        // The result code is printed as eight hex digits, so 0x1F becomes 0x0000001F.
        assertEquals("Software update failed (0x0000001F)",
                ((TextView) fsu.getDialog().findViewById(R.id.fsu_text_message)).getText().toString());
        // The result dialog closes by itself after five virtual seconds.
        idle(5);
        assertNull(shown(FSUDialogFragment.class.getName()));
    }

    @Test
    public void aSoftwareUpdateDialogOpenWhenTheScreenIsRecreatedClosesAndTheNextEventShows() throws Exception {
        app.box.ca.fsu("INFORM 30 10 3600 FORCED");
        app.box.ca.fsu("TUNE");
        app.settle();
        app.activity.recreate();
        app.settle();
        // The dialog that was open when the screen was recreated is closed, not restored.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        app.box.ca.fsu("RESULT 0");
        app.settle();
        // The next event still opens a fresh dialog on the new activity.
        assertEquals("Software update succeeded", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.fsu_text_message)).getText().toString());
    }

    @Test
    public void announcementsPopUpAndMailsOnlyLightTheMailIcon() throws Exception {
        // The mail icon is the first child of the TV view.
        View icon = app.activity.getTvView().getChildAt(0);
        app.box.ca.mail("Mail");
        // A mail opens no pop-up and only makes the icon visible.
        assertNull(shown(PopUpMessageDialog.DIALOG_TAG));
        assertEquals(View.VISIBLE, icon.getVisibility());

        app.box.ca.announcement("5 40 FLASH Service down tonight");
        DialogFragment popUp = shown(PopUpMessageDialog.DIALOG_TAG);
        assertEquals("Service down tonight", popUp.getArguments().getString("1"));
        assertEquals(1, popUp.getArguments().getByte("2"));
        // The 40 in "5 40 FLASH" becomes 40 percent of the view height under key "4" and 0.4 under
        // key "5"; key "2" is 1 for FLASH.
        assertEquals(TunableTvView.getViewHeight() * 40 / 100, popUp.getArguments().getInt("4"));
        assertEquals(0.4, popUp.getArguments().getDouble("5"), 1e-9);
        assertEquals(0, popUp.getArguments().getByte("6"));
        idle(5);
        assertNull(shown(PopUpMessageDialog.DIALOG_TAG));
    }

    /** Draws the watermark view and returns the colour of a pixel: the CSSN's fourth bit is set, its first is not. */
    public static int[] watermarkPixels(MainActivity activity) {
        // A 256x8 ARGB bitmap is enough to hold the two sampled points on the watermark's row.
        Bitmap screen = Bitmap.createBitmap(256, 8, Bitmap.Config.ARGB_8888);
        activity.findViewById(R.id.watermark_view).draw(new Canvas(screen));
        return new int[]{screen.getPixel(4, 4), screen.getPixel(28, 4)};
    }

    @Test
    public void watermarkIsDrawnWithItsAlphaAndClearedAfterItsDuration() throws Exception {
        app.box.ca.watermark("3 60");
        app.settle();
        View watermark = app.activity.findViewById(R.id.watermark_view);
        assertEquals(View.VISIBLE, watermark.getVisibility());
        int[] pixels = watermarkPixels(app.activity);
        assertEquals(0, Color.alpha(pixels[0]));
        // The 60 in "3 60" yields an alpha of 153, which is 60 percent of 255.
        assertEquals(153, Color.alpha(pixels[1]));
        idle(3);
        // After three virtual seconds the watermark view is hidden again.
        assertEquals(View.GONE, watermark.getVisibility());
    }
}
