/*
 * Public singleton front for teletext control, passing requests to TeletextManager. initialize
 * must run before getInstance. It also installs an internal listener so the manager's availability
 * callbacks update the flag read here. Availability gates startTeletext and
 * cancelCurrentDigitInput. The running flag gates key presses and sub-page navigation.
 * stopTeletext also clears any partial page number. Hold and mix mode calls pass straight to the
 * manager with no state checks.
 */
package com.obteria.amw.ext.ttx;

import android.util.Log;
import android.view.KeyEvent;

import com.obteria.amw.teletext.TeletextListener;
import com.obteria.amw.teletext.TeletextManager;

public class TeletextController {

    private static final String TAG = "PCMTeletext";

    /**
     * KeyHandler.isValidKey checks membership in this array, so a code absent here is rejected
     * before any dispatch.
     */
    public static Integer[] HANDLED_KEYCODES = {
            KeyEvent.KEYCODE_0,
            KeyEvent.KEYCODE_1,
            KeyEvent.KEYCODE_2,
            KeyEvent.KEYCODE_3,
            KeyEvent.KEYCODE_4,
            KeyEvent.KEYCODE_5,
            KeyEvent.KEYCODE_6,
            KeyEvent.KEYCODE_7,
            KeyEvent.KEYCODE_8,
            KeyEvent.KEYCODE_9,
            KeyEvent.KEYCODE_PROG_RED,
            KeyEvent.KEYCODE_PROG_BLUE,
            KeyEvent.KEYCODE_PROG_YELLOW,
            KeyEvent.KEYCODE_PROG_GREEN
    };

    /**
     * Set by initialize. Each call builds a new controller with fresh flags and key state, and
     * re-registers its listener.
     */
    private static TeletextController _INSTANCE;

    private KeyHandler mKeyHandler;

    /**
     * Kept locally, not read from the manager. It is true only between a startTeletext that
     * reached enableFullPageTeletext and the next stopTeletext.
     */
    private boolean mTeletextRunning;
    /**
     * Written only by setTeletextAvailable, which the internal listener calls. It stays false
     * until the manager first reports availability.
     */
    private boolean mTeletextAvailable;

    private TeletextManagerListener mTeletextManagerListener;

    private TeletextController() {
        mKeyHandler = new KeyHandler();
        mTeletextManagerListener = new TeletextManagerListener();
    }

    public static void initialize() {
        _INSTANCE = new TeletextController();
        // The instance is assigned before the listener is registered, so a callback that reaches
        // getInstance finds it set.
        TeletextManager.getInstance().setTeletextListener(_INSTANCE.mTeletextManagerListener);
    }

    /**
     * Throws IllegalStateException until initialize has run.
     */
    public static TeletextController getInstance() throws IllegalStateException {
        Log.d(TAG, "getInstance() called");
        if (_INSTANCE != null){
            return _INSTANCE;
        } else {
            throw new IllegalStateException("PCM Teletext is not initialized yet.");
        }
    }

    /**
     * Check if Teletext is running or not.
     */
    public boolean isTeletextRunning() {
        Log.d(TAG, "isTeletextRunning() called");
        return mTeletextRunning;
    }

    /**
     * Check if Teletext is available or not.
     */
    public boolean isTeletextAvailable() {
        Log.d(TAG, "isTeletextAvailable() called");
        return mTeletextAvailable;
    }

    void setTeletextAvailable(final boolean pAvailable){
        Log.d(TAG, "setTeletextAvailable() called with: mTeletextAvailable = [" + pAvailable + "]");
        mTeletextAvailable = pAvailable;
    }

    /**
     * Control teletext with keys.
     * Digit Keys should be (0-9)
     *
     * @param key the key code of the pressed key
     */
    public void keyPressed(final int key) {
        Log.d(TAG , "keyPressed() called with: key = [" + key + "]");
        // Keys arriving while teletext is not running are dropped, so no digits pile up before
        // startTeletext.
        if (!mTeletextRunning) {
            Log.w(TAG, "keyPressed: Teletext not currently running. Ignore the request.");
            return;
        }

        mKeyHandler.keyEvent(key);
    }

    /*
       Cancel current digit stream. Only allowed if Teletext is available
     */
    public void cancelCurrentDigitInput() throws IllegalStateException{
        Log.d(TAG, "cancelCurrentInput() called");

        // Checks availability, not the running flag, so pending digits can be cleared even while
        // teletext is stopped.
        if (!mTeletextAvailable) {
            throw new IllegalStateException("Full page teletext is currently not available.");
        }

        mKeyHandler.resetInput();
    }

    /*
        Trigger teletext startup. If Teletext is already running, this request will be ignored
        and a warning will be logged
     */
    public void startTeletext() throws IllegalStateException {
        Log.d(TAG , "startTeletext() called");

        if (!mTeletextAvailable) {
            throw new IllegalStateException("Full page teletext is currently not available.");
        }

        if (mTeletextRunning) {
            Log.w(TAG,"startTeletext: teletext is already running. Ignore the request.");
            return;
        }

        TeletextManager.getInstance().enableFullPageTeletext();
        // Set only after enableFullPageTeletext returns, so if that call throws the controller
        // still reports not running.
        mTeletextRunning = true;
    }

    /*
        Trigger teletext tear down. If the teletext is already stopped, this request will be ignored
        and a warning will be logged
     */
    public void stopTeletext() {
        Log.d(TAG , "stopTeletext() called");

        if (!mTeletextRunning){
            Log.w(TAG,"stopTeletext: Teletext is already stooped. Ignore the request");
            return;
        }

        TeletextManager.getInstance().disableFullPageTeletext();
        mTeletextRunning = false;

        // Clears half-entered digits so the next start begins a fresh page number.
        mKeyHandler.resetInput();
    }

    /*
        Switch to next subPage
     */
    public void goNextSubPage() throws IllegalStateException {
        Log.d(TAG, "goNextSubPage() called");
        // Unlike keyPressed, navigation throws rather than ignoring the request when teletext is
        // not running.
        if (!mTeletextRunning) {
            throw new IllegalStateException("Full page teletext is currently not running.");
        }

        TeletextManager.getInstance().goNextSubpage();
    }

    /*
        Switch to previous subPage
     */
    public void goPreviousSubPage() throws IllegalStateException {
        Log.d(TAG, "goPreviousSubPage() called");
        if (!mTeletextRunning) {
            throw new IllegalStateException("Full page teletext is currently not running.");
        }

        TeletextManager.getInstance().goPreviousSubpage();
    }

    public boolean isMixModeActive() throws IllegalStateException {
        Log.d(TAG, "isMixModeActive() called");
        // Reads the manager's setting directly, whatever the running or available flags say.
        return TeletextManager.getInstance().getMixModeConfiguration();
    }

    public boolean isHoldModeActive() throws IllegalStateException {
        Log.d(TAG, "isHoldModeActive() called");
        return TeletextManager.getInstance().getHoldModeConfiguration();
    }

    public void useHoldMode(boolean use) throws IllegalStateException{
        Log.d(TAG, "useHoldMode() called with: use = [" + use + "]");
        TeletextManager.getInstance().useHoldMode(use);
    }

    public void useMixMode(boolean use) throws IllegalStateException{
        Log.d(TAG, "useMixMode() called with: use = [" + use + "]");
        TeletextManager.getInstance().useMixMode(use);
    }

    /*
        Register a TeletextListener
     */
    public void setTeletextListener(TeletextListener listener) {
        Log.d(TAG, "setTeletextListener() called with: listener = [" + listener + "]");
        // Replaces any earlier external listener; passing null stops forwarding, while the
        // availability flag still updates.
        mTeletextManagerListener.setExternalListener(listener);
    }

}
