/*
 * Stand-in for the set-top box that runs the app: boots it under Robolectric, launches MainActivity,
 * follows the activities the app starts, reads remote-control commands (one a line, from the file
 * named by -Dbox.commands or from standard input) and prints what the screen shows after each one.
 *
 * Commands: a key name (MENU, BACK, DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER, a digit,
 * or any KEYCODE_ name without its prefix); TYPE <text> puts the text into the focused field;
 * WAIT <seconds> lets that much time pass. Lines starting with # are skipped.
 * Device events: CI_INSERT <slot> and CI_REMOVE <slot> (a CI module into or out of a slot),
 * CI_APPINFO <slot> <type> <manufacturer> <code> <menu name> (the module's application info),
 * MOUNT <path> and UNMOUNT <path> (a storage device; the DVR storage status is printed after).
 * TVINPUT_RESTART restarts the box's TV input: the middleware is down until it is back (0.5 s of WAIT).
 *
 * Device events (the box's CA service): MESSAGE <text> (a mail arrives); PRODUCT <sector> <id> <days>
 * (an EMM gives the card a product, 0 days: not entitled); CARD_DATA <field> <value> (an EMM changes a
 * field of the card's data, e.g. nationality DEU); CARD_REMOVED; CARD_INSERTED;
 * FINGERPRINT <STANDARD|ENHANCED|COVERT> <seconds> <coverage%> [<x%> <y%> <#font> <#background>] [FLASH];
 * FINGERPRINT_DISPLAY <ON|OFF>; FSU INFORM <seconds> <minutes> <repetition-seconds> [FORCED], FSU TUNE,
 * FSU RESULT <code>; ANNOUNCEMENT <seconds> <coverage%> [FLASH] [BANNER] <text>; WATERMARK <seconds> <alpha%>.
 * TYPE into a focused spinner selects the entry with that text. LONG DPAD_CENTER holds OK down: a
 * long press on the focused view (e.g. deleting a transponder row).
 *
 * SERVE <file> serves the file over HTTP on this machine's loopback address and prints its URL;
 * TYPE $SERVED types the last URL served. JS <interface>.<method> <argument> calls the page's
 * JavaScript interface as a button of the page on screen does (e.g. a stream's Subscribe button:
 * JS android_tvapp_dda_JSI.toggleStreamSubscription news). A web page is printed as its text.
 */
package com.obteria.tvinput;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obteria.amw.IMWManager;
import com.obteria.amw.pvr.PvrManager;
import com.op.android.tv.MainActivity;
import com.op.android.tv.TvApplication;
import com.op.android.tv.dvr.DvrStorageStatusManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoxDriver {
    private static final PrintStream OUT = System.out;
    private static final String[] DVR_STATUS = {"ok", "total capacity too small", "free space insufficient",
            "missing", "not initialized", "initializing", "initialization failed"};
    private final Deque<ActivityController<? extends Activity>> mActivities = new ArrayDeque<>();
    private android.widget.Toast mLastToast;
    private String mServed = "";

    public static void main(String[] args) {
        Result result = new JUnitCore().run(BoxDriver.class);
        result.getFailures().forEach(failure -> OUT.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String file = System.getProperty("box.commands");
        // The app's unclosed cursors would fill the screen output with leak warnings.
        dalvik.system.CloseGuard.setEnabled(false);
        try (BufferedReader in = new BufferedReader(file == null
                ? new InputStreamReader(System.in) : new FileReader(file))) {
            mActivities.push(Robolectric.buildActivity(MainActivity.class).setup());
            settle();
            print();
            String line;
            while ((line = in.readLine()) != null && !mActivities.isEmpty()) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                OUT.println("> " + line);
                try {
                    execute(line);
                } catch (IllegalStateException e) {
                    OUT.println("(" + e.getMessage() + ")");
                }
                settle();
                print();
            }
        }
    }

    private void execute(String line) throws Exception {
        String[] words = line.split(" ", 2);
        TvInputMiddlewareService box = ((BoxTvApplication) RuntimeEnvironment.getApplication()).box;
        switch (words[0]) {
            case "CI_INSERT":
                box.ci.insert(Integer.parseInt(words[1]));
                break;
            case "CI_REMOVE":
                box.ci.remove(Integer.parseInt(words[1]));
                break;
            case "CI_APPINFO":
                String[] info = words[1].split(" ", 5);
                if (!box.ci.appInfo(Integer.parseInt(info[0]), Integer.parseInt(info[1]), Integer.parseInt(info[2]),
                        Integer.parseInt(info[3]), info[4])) {
                    OUT.println("(no module in slot " + info[0] + ")");
                }
                break;
            case "TVINPUT_RESTART":
                box.restartTvInput();
                break;
            case "MOUNT":
            case "UNMOUNT":
                if (words[0].equals("MOUNT")) {
                    box.pvr.mount(words[1]);
                } else {
                    box.pvr.unmount(words[1]);
                }
                settle();
                if (!IMWManager.getInstance().isInitialized()) {
                    // The app's managers are not read while the middleware is down.
                    break;
                }
                DvrStorageStatusManager dvr = ((TvApplication) RuntimeEnvironment.getApplication()).getDvrStorageStatusManager();
                OUT.println("(DVR storage " + DVR_STATUS[dvr.getDvrStorageStatus()] + ", DVR available "
                        + dvr.isDvrAvailable() + (dvr.getDvrStorageStatus() == DvrStorageStatusManager.STORAGE_STATUS_OK
                        ? ", recordings in " + PvrManager.getInstance().getStoragePath() : "") + ")");
                break;
            case "SERVE":
                mServed = BoxHttpServer.serve(Paths.get(words[1]));
                OUT.println("(serving " + words[1] + " at " + mServed + ")");
                break;
            case "JS":
                String[] call = words[1].split("[. ]", 3);
                WebView page = findWebView(topWindow());
                Object bridge = page == null ? null : shadowOf(page).getJavascriptInterface(call[0]);
                if (bridge == null) {
                    OUT.println("(no such page interface)");
                } else {
                    bridge.getClass().getMethod(call[1], String.class).invoke(bridge, call[2]);
                }
                break;
            case "MESSAGE":
                box.ca.mail(words[1]);
                break;
            case "PRODUCT":
                box.ca.product(words[1]);
                break;
            case "CARD_DATA":
                box.ca.cardData(words[1]);
                break;
            case "CARD_REMOVED":
                box.ca.insertCard(false);
                break;
            case "CARD_INSERTED":
                box.ca.insertCard(true);
                break;
            case "FINGERPRINT":
                box.ca.fingerprint(words[1]);
                break;
            case "FINGERPRINT_DISPLAY":
                box.ca.fingerprintDisplay(words[1].equals("ON"));
                break;
            case "FSU":
                box.ca.fsu(words[1]);
                break;
            case "ANNOUNCEMENT":
                box.ca.announcement(words[1]);
                break;
            case "WATERMARK":
                box.ca.watermark(words[1]);
                break;
            case "TYPE":
                View focused = topWindow().findFocus();
                if (focused instanceof EditText) {
                    ((EditText) focused).setText(words.length > 1 ? words[1].replace("$SERVED", mServed) : "");
                    ((EditText) focused).setSelection(((EditText) focused).length());
                } else if (focused instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) focused;
                    for (int i = 0; i < list.getCount(); i++) {
                        if (String.valueOf(list.getItemAtPosition(i)).equals(words[1])) {
                            list.setSelection(i);
                        }
                    }
                } else {
                    OUT.println("(no text field has the focus)");
                }
                break;
            case "LONG":
                View held = topWindow().findFocus();
                if (held == null || !held.performLongClick()) {
                    OUT.println("(no long press taken)");
                }
                break;
            case "WAIT":
                // The app's threads get the time too, a tenth of a second at a time.
                for (long ms = (long) (Double.parseDouble(words[1]) * 1000); ms > 0; ms -= 100) {
                    ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(Math.min(ms, 100)));
                    Thread.sleep(Math.min(ms, 100));
                }
                break;
            default:
                int keyCode = KeyEvent.keyCodeFromString("KEYCODE_" + words[0]);
                if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
                    OUT.println("(unknown command)");
                } else {
                    pressKey(keyCode);
                }
        }
    }

    private void pressKey(int keyCode) {
        Dialog dialog = topDialog();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        boolean handled;
        if (dialog != null) {
            handled = dialog.dispatchKeyEvent(down) | dialog.dispatchKeyEvent(up);
        } else {
            Activity activity = mActivities.peek().get();
            handled = activity.dispatchKeyEvent(down) | activity.dispatchKeyEvent(up);
        }
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        if (!handled && direction != 0) {
            // Moving the focus is the window's job on the box when no view takes the key; with
            // no focus, the window gives it to its default view.
            View focused = topWindow().findFocus();
            View next = focused == null ? null : focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            } else if (focused == null) {
                topWindow().restoreDefaultFocus();
            }
        }
    }

    private Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private View topWindow() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView()
                : mActivities.peek().get().getWindow().getDecorView();
    }

    /** Runs what the app posted, waits for its threads, and follows the activities it starts. */
    private void settle() throws InterruptedException {
        int quiet = 0;
        for (int i = 0; i < 200 && quiet < 5 && !mActivities.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            boolean changed = followActivities();
            quiet = changed || !ShadowLooper.shadowMainLooper().isIdle() ? 0 : quiet + 1;
            Thread.sleep(10);
        }
    }

    private boolean followActivities() {
        Activity current = mActivities.peek().get();
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                mActivities.peek().pause().stop();
                mActivities.push(Robolectric.buildActivity(type, next).setup());
            } catch (ClassNotFoundException e) {
                OUT.println("(no activity for " + next + ")");
            }
            return true;
        }
        if (current.isFinishing()) {
            mActivities.pop().pause().stop().destroy();
            if (!mActivities.isEmpty()) {
                mActivities.peek().restart().start().resume();
            }
            return true;
        }
        return false;
    }

    private void print() {
        if (mActivities.isEmpty()) {
            OUT.println("== the app has closed");
            return;
        }
        Activity activity = mActivities.peek().get();
        Dialog dialog = topDialog();
        OUT.println("== " + activity.getClass().getSimpleName()
                + " | middleware " + (IMWManager.getInstance().isInitialized() ? "up" : "down")
                + (dialog != null ? " | dialog " + dialog.getClass().getSimpleName() : ""));
        dump(topWindow(), "");
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != mLastToast) {
            mLastToast = toast;
            OUT.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            if (page != null) {
                OUT.println(indent + pageText(page.data).replace("\n", "\n" + indent));
            }
        } else if (view instanceof ViewGroup && !(view instanceof AdapterView) && (view.isFocusable() && view.isClickable()
                || view instanceof LinearLayout && ((LinearLayout) view).getOrientation() == LinearLayout.HORIZONTAL
                && !holdsList(view))) {
            StringBuilder row = new StringBuilder();
            collect(view, row);
            if (row.length() > 0) {
                OUT.println(indent + marks(view, view.hasFocus() || view.isSelected()) + row);
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0 || view instanceof EditText) {
                OUT.println(indent + marks(view, view.isFocused() || view.isSelected()
                        && view.getParent() instanceof AbsListView && ((View) view.getParent()).isFocused()) + text);
            }
        } else if (!(view instanceof ViewGroup) && view.getContentDescription() != null) {
            OUT.println(indent + marks(view, view.isFocused()) + "[" + view.getContentDescription() + "]");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent);
            }
        }
    }

    /** The page's text without column headers: a line per heading, division and table row, buttons as [label]. */
    private static String pageText(String html) {
        return html.replaceAll("(?s)<(style|script)>.*?</\\1>|<th>.*?</th>", "")
                .replaceAll("<input[^>]*value='([^']*)'[^>]*>", "[$1]")
                .replaceAll("<(h2|div|tr)>", "\n").replaceAll("<[^>]*>", " ")
                .replaceAll("[ \t]+", " ").replaceAll("\n[ \n]*", "\n").trim();
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A side-by-side layout holding a list (a leanback guided step) is not a row. */
    private static boolean holdsList(View view) {
        if (view instanceof RecyclerView) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holdsList(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View view, StringBuilder row) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            row.append(row.length() > 0 ? " | " : "").append(view.isFocused() && view instanceof Button ? ">" : "")
                    .append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }

    private static String marks(View view, boolean focused) {
        Checkable checkable = findCheckable(view);
        return (focused ? "> " : "  ")
                + (checkable == null ? "" : checkable.isChecked() ? "[x] " : "[ ] ")
                + (view.isEnabled() ? "" : "(disabled) ");
    }

    private static Checkable findCheckable(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof Checkable) {
            return (Checkable) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Checkable found = findCheckable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
