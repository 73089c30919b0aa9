/*
 * Concrete SubtitlesManager that passes listener set and unset calls straight to the
 * SubtitlesServiceCallback singleton. init stores a new instance in the mInstance field from
 * SubtitlesManager, and SubtitlesServiceCallback's constructor calls init.
 */
package com.obteria.amw.subtitles.impl;

import android.util.Log;

import com.obteria.amw.subtitles.DVBSubtitlesListener;
import com.obteria.amw.subtitles.SubtitlesManager;
import com.obteria.amw.subtitles.TextualTeletextSubtitlesListener;

public class SubtitlesManagerImpl extends SubtitlesManager {
    private static final String TAG = "SubtitlesManager";
    private static final boolean DEBUG = true;

    private SubtitlesManagerImpl() {}

    public static void init() {
        mInstance = new SubtitlesManagerImpl();
    }

    @Override
    public void setTextualTeletextSubtitlesListener(TextualTeletextSubtitlesListener listener) {
        if (DEBUG) Log.d(TAG, "setTextualTeletextSubtitlesListener: listener " + listener);
        // Null is rejected here because clearing goes through the unset method, so the callback's
        // register method never receives null.
        if (listener == null){
            throw new NullPointerException("listener is null!");
        }
        // Registering also makes the callback tell the service that teletext display is now
        // handled by the app.
        SubtitlesServiceCallback.getInstance().registerTextualTeletextSubtitlesListener(listener);
    }

    @Override
    public void unsetTextualTeletextSubtitlesListener() {
        if (DEBUG) Log.d(TAG, "unsetTextualTeletextSubtitlesListener");
        // Clearing makes the callback tell the service that no app-side teletext listener remains.
        SubtitlesServiceCallback.getInstance().unregisterTextualTeletextSubtitlesListener();
    }

    @Override
    public void setDVBSubtitlesListener(DVBSubtitlesListener listener) {
        if (DEBUG) Log.d(TAG, "setDVBSubtitlesListener: listener " + listener);
        if (listener == null){
            throw new NullPointerException("listener is null!");
        }
        SubtitlesServiceCallback.getInstance().registerDVBSubtitlesListener(listener);
    }

    @Override
    public void unsetDVBSubtitlesListener() {
        if (DEBUG) Log.d(TAG, "unsetDVBSubtitlesListener");
        SubtitlesServiceCallback.getInstance().unregisterDVBSubtitlesListener();
    }

}
