/*
 * Receives subtitle callbacks from the subtitles service and hands them to at most one teletext
 * listener and one DVB listener. The service handle arrives through setSubtitlesService.
 * Registering or clearing a listener then calls that service to report whether the app now shows
 * that subtitle kind itself, so setSubtitlesService must run before any listener is set. Incoming
 * events go to the current listener, or are logged and dropped when none is set. When the TV input
 * dies, each registered listener gets a flush-screen event. The single shared instance is created
 * when the class loads, and its constructor also creates the SubtitlesManagerImpl instance.
 */
package com.obteria.amw.subtitles.impl;

import android.os.RemoteException;
import android.util.Log;

import com.obteria.amw.impl.TvInputDeathListener;
import com.obteria.amw.subtitles.DVBSubtitlesListener;
import com.obteria.amw.subtitles.TextualTeletextSubtitlesListener;

public class SubtitlesServiceCallback extends ISubtitlesServiceCallback.Stub implements TvInputDeathListener{
    private static final String TAG = "SubtitlesServiceCallback";
    private static final boolean DEBUG = true;

    /**
     * Service handle set only by setSubtitlesService; configureExternalSubtitlesDisplay calls
     * through it.
     */
    private ISubtitlesService subtitlesService;
    private TextualTeletextSubtitlesListener mTTXListener;
    private DVBSubtitlesListener mDVBListener;
    /**
     * Built when the class loads, which runs the constructor and thus SubtitlesManagerImpl.init.
     */
    private static final SubtitlesServiceCallback sInstance = new SubtitlesServiceCallback();

    public static SubtitlesServiceCallback getInstance() {
        return sInstance;
    }

    private SubtitlesServiceCallback() {
        initializeAPI();
    }

    private void initializeAPI(){
        SubtitlesManagerImpl.init();
    }

    public synchronized void registerTextualTeletextSubtitlesListener(TextualTeletextSubtitlesListener listener) {
        // Only one teletext listener is kept: a new one replaces the old one with a warning
        // instead of being added beside it.
        if (mTTXListener != null){
            Log.w(TAG, "changing textual teletext subtitle listener!");
        }
        mTTXListener = listener;
        configureExternalSubtitlesDisplay(true);
    }

    public synchronized void unregisterTextualTeletextSubtitlesListener() {
        mTTXListener = null;
        // Same call as in register, but with the field now cleared the service is sent false.
        configureExternalSubtitlesDisplay(true);
    }

    @Override
    public synchronized void onTextualTeletextSubtitleEvent(String trackId, TextualTeletextSubtitleEventImpl subtitleEvent) {
        if (DEBUG) Log.d(TAG, "received textual teletext subtitle event: trackId " + trackId + " - event " + subtitleEvent);
        // Copies the field so the null check and the call use the same listener.
        TextualTeletextSubtitlesListener listener = mTTXListener;
        if (listener == null) {
            if (DEBUG) Log.e(TAG, "listener not found!");
        } else {
            listener.onTextualTeletextSubtitleEvent(trackId, subtitleEvent);
        }
    }

    @Override
    public synchronized void onTextualTeletextSubtitleFlushScreenEvent(String trackId) {
        if (DEBUG) Log.d(TAG, "received textual teletext subtitle flush screen event: trackId " + trackId);
        TextualTeletextSubtitlesListener listener = mTTXListener;
        if (listener == null) {
            if (DEBUG) Log.e(TAG, "listener not found!");
        } else {
            listener.onTextualTeletextSubtitleFlushScreenEvent(trackId);
        }
    }

    public synchronized void registerDVBSubtitlesListener(DVBSubtitlesListener listener) {
        if (mDVBListener != null){
            Log.w(TAG, "changing DVB subtitle listener!");
        }
        mDVBListener = listener;
        configureExternalSubtitlesDisplay(false);
    }

    public synchronized void unregisterDVBSubtitlesListener() {
        mDVBListener = null;
        configureExternalSubtitlesDisplay(false);
    }

    // Tells the service whether an app-side listener now handles the subtitles.
    private void configureExternalSubtitlesDisplay(boolean isTTX) {
        try {
            if (isTTX) {
                // The flag comes from the field just changed. For example, registering a listener
                // sends true, and unregistering sends false.
                subtitlesService.handleExternalTeletextSubtitlesDisplay(mTTXListener != null);
            } else {
                subtitlesService.handleExternalDvbSubtitlesDisplay(mDVBListener != null);
            }
        } catch (RemoteException e) {
            // A failed remote call is only logged; the listener field keeps its new value either
            // way.
            if (DEBUG) Log.e(TAG, "Exception while setting external subtitles", e);
        }
    }

    @Override
    public void onDVBSubtitleEvent(String trackId, DVBSubtitleEventImpl subtitleEvent) {
        if (DEBUG) Log.d(TAG, "received DVB subtitle event: trackId " + trackId + " - event " + subtitleEvent);
        // This method isn't synchronized, so copying the field keeps the null check and the call
        // on the same listener even if another thread changes it in between.
        DVBSubtitlesListener listener = mDVBListener;
        if (listener == null) {
            if (DEBUG) Log.e(TAG, "listener not found!");
        } else {
            listener.onDVBSubtitleEvent(trackId, subtitleEvent);
        }
    }

    @Override
    public void onDVBSubtitleFlushScreenEvent(String trackId) {
        if (DEBUG) Log.d(TAG, "received DVB subtitle flush screen event: trackId " + trackId);
        DVBSubtitlesListener listener = mDVBListener;
        if (listener == null) {
            if (DEBUG) Log.e(TAG, "listener not found!");
        } else {
            listener.onDVBSubtitleFlushScreenEvent(trackId);
        }
    }

    @Override
    public void setSubtitlesService(ISubtitlesService subtitlesService) throws RemoteException{
        // Called from the Stub's setSubtitlesService transaction; replaces any earlier handle.
        this.subtitlesService = subtitlesService;
    }

    @Override
    public void onTvInputDied() {
        if (DEBUG) Log.d(TAG, "onTvInputDied");
        // Tells each registered listener to clear its screen; the service isn't contacted and both
        // listeners stay registered.
        TextualTeletextSubtitlesListener ttxListener = mTTXListener;
        if (ttxListener != null) {
            ttxListener.onTextualTeletextSubtitleFlushScreenEvent("");
        }
        DVBSubtitlesListener dvbListener = mDVBListener;
        if (dvbListener != null) {
            dvbListener.onDVBSubtitleFlushScreenEvent("");
        }
    }
}
